/*
 * Uses a mapper registered from a test XML to map a bean of framework wrappers to plain values and
 * back. It also drives BOIDToStringConverter directly, covering the four-field id string, a
 * malformed string and an unhandled value kind.
 */
package fr.melvetor.beanmapper.pepito.converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fr.melvetor.beanmapper.BeanMappersContainer;
import fr.melvetor.beanmapper.pepito.NotImplementedException;
import fr.melvetor.pepito.fwk.bo.BOId;
import fr.melvetor.pepito.fwk.bo.DefaultIntBOId;
import fr.melvetor.pepito.fwk.collections.FWKIntArray;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKInteger;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKString;

import org.junit.Before;
import org.junit.Test;
import org.ralrera.BeanMapper;

/**
 * Bean mapping through the pepito add-on's converter: framework value wrappers and arrays to plain
 * Java values and back, and BOIds to their string form and back.
 */
public class PepitoBeanConverterTest {

	/** A bean as the object database holds it. */
	public static class Stored {
		FWKString name;
		FWKInteger count;
		FWKIntArray wells;
	}

	/** The same bean with plain Java values. */
	public static class Plain {
		String name;
		Integer count;
		int[] wells;
	}

	private BeanMapper mapper;

	@Before
	public void registerMapper() {
		BeanMappersContainer container = BeanMappersContainer.getInstance();
		// The container is a shared singleton; removing the id first makes each test register the
		// mappers afresh from the XML.
		container.removeBeanMapper("pepito-test");
		container.registerBeanMapper("/fr/melvetor/beanmapper/pepito/pepito-test-mappers.xml");
		mapper = container.getBeanMapper("pepito-test");
	}

	@Test
	public void mapsFrameworkValuesToPlainValuesAndBack() {
		Stored stored = new Stored();
		stored.name = new FWKString("ATB-G");
		stored.count = new FWKInteger(3);
		stored.wells = new FWKIntArray(2);
		// setValueAt takes the value first and the index second, so the array holds 7 at index 0
		// and 9 at index 1.
		stored.wells.setValueAt(7, 0);
		stored.wells.setValueAt(9, 1);

		// The same mapper id serves both directions: a Stored gives a Plain, and a Plain gives a
		// Stored.
		Plain plain = (Plain) mapper.map(stored);
		assertEquals("ATB-G", plain.name);
		assertEquals(Integer.valueOf(3), plain.count);
		assertArrayEquals(new int[] { 7, 9 }, plain.wells);

		Stored back = (Stored) mapper.map(plain);
		assertEquals(new FWKString("ATB-G"), back.name);
		assertEquals(new FWKInteger(3), back.count);
		assertArrayEquals(new int[] { 7, 9 }, back.wells.elements());
	}

	@Test
	public void boIdRoundTripsThroughItsStringForm() {
		DefaultIntBOId id = new DefaultIntBOId(42);
		id.setIdRootIdentifier(3);
		BOIDToStringConverter converter = new BOIDToStringConverter();

		String text = (String) converter.convert(String.class, id, null);
		// Four comma-separated fields: the class name, the root identifier 3, the value kind int
		// and the value 42.
		assertEquals(DefaultIntBOId.class.getName() + ",3,int,42", text);
		BOId back = (BOId) converter.convert(BOId.class, text, null);
		assertEquals(id, back);
		// The root identifier is checked separately from the equals comparison.
		assertEquals(3, back.getIdRootIdentifier());

		// A string without the four fields is no id.
		assertNull(converter.convert(BOId.class, DefaultIntBOId.class.getName() + ",3,42", null));
	}

	@Test(expected = NotImplementedException.class)
	public void boIdOfAnUnknownValueKindIsRefused() {
		// "long" is a value kind the converter does not handle, so it throws, whereas a string
		// with too few fields gives null.
		new BOIDToStringConverter().convert(BOId.class, DefaultIntBOId.class.getName() + ",3,long,42", null);
	}
}
