/*
 * Exercises the strict XML loading of bean mappings in five ways: a full configuration file
 * registered through BeanMappersContainer, a file that breaks the schema, two mappings of one
 * source class, a property mapping that names a property the source bean lacks, and the
 * default-property-mappings rule run on a bare Digester. The register helper wraps each fragment
 * in a bean-mappings root and loads it into a new BeanMapperImpl, so no test sees another test's
 * mappings. Source and Target are the mapped beans and share only the size property. Upper is a
 * callback that upper-cases the target's label after mapping.
 */
package fr.melvetor.beanmapper.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.melvetor.beanmapper.BeanMapperImpl;
import fr.melvetor.beanmapper.BeanMappersContainer;
import fr.melvetor.beanmapper.CallbackProperty;
import fr.melvetor.beanmapper.DuplicateBeanMappingException;
import fr.melvetor.beanmapper.config.rules.mappings.DefaultBeanMappingsRule;

import java.io.StringReader;

import org.apache.commons.digester.Digester;
import org.junit.Test;
import org.ralrera.BeanMapper;
import org.ralrera.BeanMapping;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * The XML formats as the strict loaders read them: the schemas, the profiles and the rules.
 */
public class BeanMappersLoaderTest {

	/**
	 * Fully qualified class names, spliced into the src and target attributes of the inline XML
	 * fragments.
	 */
	private static final String SOURCE = Source.class.getName();
	private static final String TARGET = Target.class.getName();

	@Test
	public void acceptsEveryElementAndAttributeTheRulesRead() {
		BeanMappersContainer container = new BeanMappersContainer(true);
		container.registerBeanMapper("/fr/melvetor/beanmapper/config/full-mappers.xml");

		Source source = new Source();
		source.setName("ann");
		source.setSize(3);
		// "derived" has no mapping of its own: the one of "base" is used through "depends"
		Target target = (Target) container.getBeanMapper("derived").map(source);
		// The expected label is the upper-cased name, which is what Upper.postMapping makes of the
		// label after the mapping.
		assertEquals("ANN", target.getLabel());
		assertEquals(3, target.getSize());
	}

	@Test
	public void rejectsASchemaViolation() {
		try {
			new BeanMappersContainer(true).registerBeanMapper("/fr/melvetor/beanmapper/validation/invalid-mappers.xml");
			fail("inheritance=\"yes\" must be rejected");
		} catch (BeanMappingException e) {
			Throwable cause = e;
			// The loader wraps the parser error, so the loop follows getCause down to the
			// innermost throwable, which must be the SAXParseException quoting the rejected value.
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			assertTrue(cause.toString(), cause instanceof SAXParseException && cause.getMessage().contains("'yes'"));
		}
	}

	@Test(expected = DuplicateBeanMappingException.class)
	public void rejectsASecondMappingOfTheSameSourceClass() throws Throwable {
		try {
			// Both fragments map Source to Target, so registering the second must fail.
			register("<bean-mapping src='" + SOURCE + "' target='" + TARGET + "'/>"
					+ "<bean-mapping src='" + SOURCE + "' target='" + TARGET + "'/>");
		} catch (BeanMappingException e) {
			// The DuplicateBeanMappingException arrives wrapped twice, so the cause of the cause
			// is rethrown for the expected-exception check.
			throw e.getCause().getCause();
		}
	}

	@Test(expected = PropertyMappingException.class)
	public void failsToMapAPropertyTheSourceLacks() {
		// The mapping names colour, which Source does not have. The test passes if either the
		// registration or the map call throws PropertyMappingException.
		BeanMapper mapper = register("<bean-mapping src='" + SOURCE + "' target='" + TARGET + "'>"
				+ "<property-mapping src='colour' target='label'/></bean-mapping>");
		mapper.map(new Source());
	}

	@Test
	public void theDefaultRuleWithoutConfiguratorMapsSameNameProperties() throws Exception {
		BeanMapping mapping = new BeanMapping();
		mapping.setSourceClass(Source.class);
		mapping.setTargetClass(Target.class);
		Digester digester = new Digester();
		digester.addRule("default-property-mappings", new DefaultBeanMappingsRule());
		// The mapping must be on the Digester stack before parsing, so that it is there when the
		// default-property-mappings element fires the rule. No configurator attribute is given.
		digester.push(mapping);
		digester.parse(new StringReader("<default-property-mappings/>"));
		// size is the only property name Source and Target share (Source has name, Target has
		// label), so it is the first default mapping made.
		assertEquals("size", mapping.getPropertyMappings().get(0).getTargetProperty());
	}

	/**
	 * Gives each call a fresh mapper with only the given fragments, wrapped in a bean-mappings
	 * root. Any load error thrown by registerBeanMappings reaches the caller unchanged.
	 */
	private BeanMapper register(String mappings) {
		BeanMapperImpl mapper = new BeanMapperImpl();
		mapper.registerBeanMappings(new InputSource(new StringReader("<bean-mappings>" + mappings + "</bean-mappings>")), "test");
		return mapper;
	}

	/**
	 * The bean mapped from. Its name property has no same-name counterpart in Target, while size
	 * does.
	 */
	public static class Source {
		private String name;
		private int size;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}
	}

	/**
	 * The bean mapped to. label has no same-name property in Source, so only an explicit mapping
	 * fills it.
	 */
	public static class Target {
		private String label;
		private int size;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}
	}

	/**
	 * Casts targetObject to Target and upper-cases its label, so it needs a Target whose label was
	 * already mapped to a non-null value.
	 */
	public static class Upper implements CallbackProperty {
		public void postMapping(Object sourceObject, String srcProperty, Object targetObject, String targetProperty, MappingContext context) {
			Target target = (Target) targetObject;
			target.setLabel(target.getLabel().toUpperCase());
		}
	}
}
