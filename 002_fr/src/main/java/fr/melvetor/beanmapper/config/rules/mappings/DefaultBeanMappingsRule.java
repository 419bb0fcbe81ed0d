package fr.melvetor.beanmapper.config.rules.mappings;

import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.ralrera.BeanMapping;
import org.ralrera.PropertyMapping;
import org.ralrera.configurator.Configurator;
import org.ralrera.configurator.DefaultConfigurator;
import org.xml.sax.Attributes;

/**
 * This rule add <code>PropertyMapping</code> for properties with the same name.
 * Creates <code>PropertyMapping</code> for each property owned by the target
 * class if the same property is present in the source class.<br>
 * The excludes property can be used to ignore a property automatically matched.
 */
public class DefaultBeanMappingsRule extends CommonRule {

	/** Error message */
	private static final String ERROR_MESSAGE =
		"Invalid file {0} !\n" +
		"Invalid defintion in <BeanMapping src={1} target={2}>.\n" +
		"The attribute <default-property-mappings excludes= ...,{3}, .../> is invalid !\n" +
		"Property cannot be accessed !";

	
	/**
	 * Creates the rule with the given <code>Configurator</code>.
	 */
	public DefaultBeanMappingsRule(Configurator configurator) {
		super(configurator);
	}
	
	/**
	 * Without a configurator, the defaults come from a new DefaultConfigurator.
	 */
	public DefaultBeanMappingsRule() {
		this(new DefaultConfigurator());
	}
	
	
	/**
	 * Create all <code>PropertyMapping</code> for similar properties.
	 * @param namespace
	 * @param name
	 * @param attributes
	 * @throws Exception
	 */
	public void begin(String namespace, String name, Attributes attributes) throws Exception {
		// A BeanMapping must be on top of the stack, pushed by BeanMappingRule.
		BeanMapping beanMapping = (BeanMapping)getDigester().peek();
		// In lenient mode a class that was not found is left null and already reported: nothing to add.
		if(beanMapping.getSourceClass() == null || beanMapping.getTargetClass() == null)
			return;
		
		Set<?> srcProperties = getConfigurator().getReadReflectionUtil().getAllProperties(beanMapping.getSourceClass());
		
		List<PropertyMapping> explicitlyMapped = beanMapping.getPropertyMappings();

		// Only property mappings already added, meaning those declared before this element, are
		// removed. Removal goes by source property name.
		if(explicitlyMapped != null){
			for(PropertyMapping propertyMapping : explicitlyMapped){
				srcProperties.remove(propertyMapping.getSrcProperty());
			}
		}
		
		// Attributes are matched by local name, falling back to the qualified name when the parser
		// is not namespace aware.
		for (int i=0; i<attributes.getLength(); i++) {
			String localName = attributes.getLocalName(i);
			if ("".equals(localName)) {
				localName = attributes.getQName(i);
			}

			if ("excludes".equals(localName)) {
				// The list is comma separated and trimmed, and empty tokens are skipped: "a, b,,c"
				// gives "a", "b" and "c".
				StringTokenizer stringTokenizer = new StringTokenizer(attributes.getValue(i), ",");

				while(stringTokenizer.hasMoreTokens()){
					String excludeProperty = stringTokenizer.nextToken().trim();
					srcProperties.remove(excludeProperty);
					beanMapping.getExcludes().add(excludeProperty);
					
					// The check runs only in lenient mode, because throwsException is given no
					// exception to throw.
					if(! isStopOnFailure() &&
						! getConfigurator().getReadReflectionUtil().isReadAccessible(beanMapping.getSourceClass(), excludeProperty)){
						throwsException(ERROR_MESSAGE, null,
							getFileName(), beanMapping.getSourceClass().getName(), beanMapping.getTargetClass().getName(),
							excludeProperty);
					}
				}
			}
		}
		
		
		Class<?> targetClass = beanMapping.getTargetClass();
		Set<String> targetProperties = getConfigurator().getWriteReflectionUtil().getAllProperties(targetClass);

		// Each writable target property whose name is still in the source set gets a same-name
		// mapping that uses the configurator defaults.
		for(String targetPropertyName : targetProperties){
			if(srcProperties.contains(targetPropertyName)){
				// The target property is available in source Bean, insert into mapping
				PropertyMapping mapping = new PropertyMapping();
				mapping.setDefaultProperty(true);
				mapping.setSrcProperty(targetPropertyName);
				mapping.setTargetProperty(targetPropertyName);
				mapping.setPropertyMapper(getConfigurator().getPropertyMapper());
				mapping.setConverter(getConfigurator().getBeanConverter());
				
				beanMapping.addPropertyMapping(mapping);
			}
		}
	}
}
