package fr.melvetor.beanmapper.config.rules.mappings;

import fr.melvetor.beanmapper.CallbackProperty;

import org.apache.commons.beanutils.Converter;
import org.ralrera.BeanConverter;
import org.ralrera.BeanMapping;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMapper;
import org.ralrera.PropertyMapping;
import org.ralrera.configurator.Configurator;
import org.ralrera.configurator.DefaultConfigurator;
import org.xml.sax.Attributes;

/**
 * This rule creates and inject the <code>PropertyMapping</code> object in
 * the current <code>BeanMapping</code> in stack.
 */
public class PropertyMappingRule extends CommonRule {
	
	/** Standard error message */
	private static final String COMMON_MESSAGE =
		"Invalid file {0} !\n" +
		"Invalid defintion in <BeanMapping src={1} target={2}>.\n" +
		"The attribute <property-mapping ... [{3}={4}] ...> is invalid !";
		
	/** Error message */
	private static final String ERROR_MESSAGE =
		COMMON_MESSAGE + "\n" +
		"Class cannot be instantiate.";
	
	/** Field error message */
	private static final String FIELD_ERROR_MESSAGE =
		COMMON_MESSAGE + "\n" +
		"Property cannot be accessed !";
	
	
	/**
	 * Creates the rule with the given <code>Configurator</code>.
	 */
	public PropertyMappingRule(Configurator configurator) {
		super(configurator);
	}
	
	/**
	 * Without a configurator, the defaults come from a new DefaultConfigurator.
	 */
	public PropertyMappingRule() {
		this(new DefaultConfigurator());
	}
	

	/**
	 * Creates the <code>PropertyMapping</code> object and fill it with all values
	 * specified in the property-mapping node.
	 * @param namespace
	 * @param name
	 * @param attributes
	 */
	public void begin(String namespace, String name, Attributes attributes) throws Exception {
		// the Attributes
		String srcProperty = attributes.getValue("src");
		String targetProperty = attributes.getValue("target");
		String propertyMapper = attributes.getValue("mapping-class");
		String converter = attributes.getValue("converter");
		// May be null; it is stored unchanged on the PropertyMapping.
		String mapper = attributes.getValue("mapper");
		String callback = attributes.getValue("callback");
		
		// The enclosing BeanMapping must be on top of the stack.
		BeanMapping beanMapping = (BeanMapping)getDigester().peek();
		
		PropertyMapping propertyMapping = new PropertyMapping();
		
		if(srcProperty != null){
			propertyMapping.setSrcProperty(srcProperty);
		} else {
			// A missing src or target always throws, whatever stopOnFailure says.
			throw new BeanMappingException("The 'src' attribute is required for a property-mapping element");
		}

		
		if(targetProperty != null){
			propertyMapping.setTargetProperty(targetProperty);
		} else {
			throw new BeanMappingException("the 'target' attribute is required for a property-mapping element");
		}
		
		// In lenient mode a class that was not found is left null and already reported: nothing to add.
		if(beanMapping.getSourceClass() == null || beanMapping.getTargetClass() == null)
			return;
		
		// These checks run only in lenient mode: throwsException gets a null exception, which it
		// can log but not throw.
		if(! isStopOnFailure()){
			Class<?> srcClass = beanMapping.getSourceClass();
			
			if(! getConfigurator().getReadReflectionUtil().isReadAccessible(srcClass, srcProperty)){
				throwsException(FIELD_ERROR_MESSAGE, null,
					getFileName(), beanMapping.getSourceClass().getName(), beanMapping.getTargetClass().getName(),
					"src", srcProperty);
			}

			Class<?> targetClass = beanMapping.getTargetClass();
			
			if(! getConfigurator().getReadReflectionUtil().isWriteAccessible(targetClass, targetProperty)){
				throwsException(FIELD_ERROR_MESSAGE, null,
					getFileName(), beanMapping.getSourceClass().getName(), beanMapping.getTargetClass().getName(),
					"target", targetProperty);
			}
		}
		
		try {
			// Without mapping-class, the configurator's default PropertyMapper is used.
			if(propertyMapper != null)
				propertyMapping.setPropertyMapper(instantiatePropertyMapper(propertyMapper));
			else
				propertyMapping.setPropertyMapper(getConfigurator().getPropertyMapper());
		} catch (BeanMappingException e) {
			throwsException(ERROR_MESSAGE, e, getFileName(), beanMapping.getSourceClass().getName(), beanMapping.getTargetClass().getName(),
				"mapping-class", propertyMapper);
		}
		
		try {
			// Without converter, the configurator's BeanConverter is used. A commons-beanutils
			// Converter is also accepted and wrapped.
			if(converter != null)
				propertyMapping.setConverter(instantiateConverter(converter));
			else
				propertyMapping.setConverter(getConfigurator().getBeanConverter());
		} catch (BeanMappingException e) {
			throwsException(ERROR_MESSAGE, e, getFileName(), beanMapping.getSourceClass().getName(), beanMapping.getTargetClass().getName(),
				"converter", converter);
		}
		
		if(callback != null){
			try {
				// Only BeanMappingException is handed to throwsException; a class that does not
				// implement CallbackProperty raises ClassCastException straight out of begin().
				CallbackProperty callbackInstance = (CallbackProperty)instantiate(callback);
				propertyMapping.setCallback(callbackInstance);
			} catch (BeanMappingException e) {
				throwsException(ERROR_MESSAGE, e, getFileName(), beanMapping.getSourceClass().getName(), beanMapping.getTargetClass().getName(),
					"callback", callback);
			}
		}
		
		// The mapper name
		propertyMapping.setMapperName(mapper);
		
		// It is added at begin time, so a default-property-mappings element later in the same
		// bean-mapping sees this mapping and skips its source property.
		beanMapping.addPropertyMapping(propertyMapping);
	}


	/**
	 * Instantiate a new PropertyMapper with the name of the class and return it.<br>
	 * If <code>bean</code> is null or the instance is not isntanceOf <code>PropertyMapper</code>
	 * then, an exception is thrown.
	 * @param bean is the name of the class to instantiate.
	 * @return a new instance of PropertyMapper
	 * @throws BeanMappingException
	 */
	protected PropertyMapper instantiatePropertyMapper(String bean) throws BeanMappingException {
		Class<?> clazz;
		try {
			clazz = getBeanClass(bean);
			
			// Needs an accessible no-arg constructor. Access and instantiation failures are
			// wrapped in BeanMappingException here; getBeanClass already wraps a missing class.
			Object obj = clazz.newInstance();
			
			if(obj instanceof PropertyMapper)
				return (PropertyMapper)obj;
			
			throw new BeanMappingException(
					"The PropertyMapper specified [" + bean + "] does not implement " +
					"the BeanCreator interface");
			
		} catch (IllegalAccessException e) {
			throw new BeanMappingException(e);
		} catch (InstantiationException e) {
			throw new BeanMappingException(e);
		} 
	}
	
	
	/**
	 * Instantiate a new BeanConverter with the name of the class and return it.<br>
	 * If <code>bean</code> is null or the instance is not isntanceOf <code>BeanConverter</code>
	 * then, an exception is thrown.<br>
	 * The class can be also the <code>org.apache.commons.beanutils.Converter</code>.
	 * @param bean is the name of the class to instantiate.
	 * @return a new instance of BeanConverter
	 * @throws BeanMappingException
	 */
	protected BeanConverter instantiateConverter(String bean) throws BeanMappingException {
		Class<?> clazz;
		try {
			clazz = getBeanClass(bean);
			
			Object obj = clazz.newInstance();
			
			if(! (obj instanceof BeanConverter)){
				if (obj instanceof Converter){
					// An object implementing both interfaces is used directly as a BeanConverter
					// and is not wrapped.
					obj = new WrappedBeanUtilsConverter((Converter)obj);
				} else {
					throw new BeanMappingException(
							"The BeanConverter specified [" + bean + "] does not implement " +
							"org.ralrera.BeanConverter or org.apache.commons.beanutils.BeanConverter");
				}
			}
			
			return (BeanConverter)obj;
		} catch (IllegalAccessException e) {
			throw new BeanMappingException(e);
		} catch (InstantiationException e) {
			throw new BeanMappingException(e);
		} 
	}
	
	
	/** 
	 * Wrap an <code>org.apache.commons.beanutils.Converter</code> to look like
	 * a <code>BeanConverter</code>.
	 */
	private class WrappedBeanUtilsConverter implements BeanConverter {
	    /** Serial version number */
		private static final long serialVersionUID = 460006374951231094L;
		private Converter converter = null;
		
		/**
		 * Wrap the given BeanUtil <code>Converter</code> to a <code>BeanConverter</code>.
		 * @param converter is the <code>org.apache.commons.beanutils.Converter</code>
		 * to wrap.
		 */
		public WrappedBeanUtilsConverter(Converter converter){
			this.converter = converter;
		}
		
		public Object convert(Class<?> type, Object value, MappingContext context) {
			// The MappingContext is dropped, since a beanutils Converter takes only the target
			// type and the value.
			return converter.convert(type, value);
		}
	};
}
