package fr.melvetor.beanmapper;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.ralrera.BeanMapper;
import org.ralrera.BeanMappers;

/**
 * The job: register the mappers of a bean-mappers file, then map beans with them.
 */
public class BeanMappersContainerTest {

	@Test
	public void registersTheExampleMapperAndMapsBeans() {
		BeanMappersContainer container = new BeanMappersContainer(true);
		List<BeanMapper> mappers = container.registerBeanMapper("/examples/beanmapper/geometry-mappers.xml");
		assertEquals(1, mappers.size());

		BeanMapper geometry = container.getBeanMapper("geometry");
		// explicit property mappings width -> x, height -> y
		assertEquals(new Point(3, 4), geometry.map(new Dimension(3, 4)));
		// default property mappings: the same-name fields x and y
		assertEquals(new Rectangle(5, 6, 0, 0), geometry.map(new Point(5, 6)));
	}

	@Test(expected = UnsupportedOperationException.class)
	public void theUnmodifiableViewRefusesNewProperties() {
		BeanMappers.unmodifiableBeanMapper(new BeanMapperImpl()).setProperties(new Properties());
	}
}
