/*
 * Holds one instance of each collaborator declared by Configurator. The constructor fills every
 * slot with a default, so a fresh instance works without any setter call. Setters replace a slot
 * without a null check, so passing null leaves that slot empty for every later getter call.
 * createPropertyMapping builds a PropertyMapping from a source and a target property name. It
 * attaches the converter and property mapper current at call time. toString prints the class
 * followed by all five collaborators.
 */
package org.ralrera.configurator;

import fr.melvetor.beanmapper.AttributePropertyMapper;
import fr.melvetor.beanmapper.util.MethodReflectionUtil;
import fr.melvetor.beanmapper.util.ReflectionUtil;

import java.beans.IntrospectionException;
import java.text.MessageFormat;

import org.ralrera.BeanConverter;
import org.ralrera.DefaultBeanConverter;
import org.ralrera.PropertyMapper;
import org.ralrera.PropertyMapping;
import org.ralrera.creator.BeanCreator;
import org.ralrera.creator.DefaultBeanCreator;

public class DefaultConfigurator implements Configurator {
	private static final long serialVersionUID = -5077903492984429387L;

	private PropertyMapper propertyMapper ;
	private BeanConverter beanConverter ;
	private BeanCreator beanCreator ;
	private ReflectionUtil readReflectionUtil;
	private ReflectionUtil writeReflectionUtil;
	
	public DefaultConfigurator() {
		super();
		this.propertyMapper = new AttributePropertyMapper();
		this.beanConverter = new DefaultBeanConverter();
		this.beanCreator = new DefaultBeanCreator();
		// Read and write use two distinct MethodReflectionUtil objects, not one shared instance.
		this.readReflectionUtil = new MethodReflectionUtil();
		this.writeReflectionUtil = new MethodReflectionUtil();
	}

    /**
     * A mapping keeps the references taken here, so a later setter call does not change mappings
     * already built. Values are read through the getters, so a subclass overriding them changes
     * what gets attached.
     */
    protected PropertyMapping createPropertyMapping(String srcPropertyName,
            String targetPropertyName) throws IntrospectionException {
    	PropertyMapping mapping= new PropertyMapping();

        mapping.setSrcProperty(srcPropertyName);
        mapping.setTargetProperty(targetPropertyName);

        mapping.setConverter(getBeanConverter());
        mapping.setPropertyMapper(getPropertyMapper());
        
        return mapping;
    }

	public BeanConverter getBeanConverter() {
		return beanConverter;
	}

	public void setBeanConverter(BeanConverter beanConverter) {
		this.beanConverter = beanConverter;
	}

	public BeanCreator getBeanCreator() {
		return beanCreator;
	}

	public void setBeanCreator(BeanCreator beanCreator) {
		this.beanCreator = beanCreator;
	}

	public PropertyMapper getPropertyMapper() {
		return propertyMapper;
	}

	public void setPropertyMapper(PropertyMapper propertyMap) {
		this.propertyMapper = propertyMap;
	}

	public ReflectionUtil getWriteReflectionUtil() {
		return writeReflectionUtil;
	}

	public void setWriteReflectionUtil(ReflectionUtil reflection) {
		this.writeReflectionUtil = reflection;
	}

	public ReflectionUtil getReadReflectionUtil() {
		return readReflectionUtil;
	}

	public void setReadReflectionUtil(ReflectionUtil reflection) {
		this.readReflectionUtil = reflection;
	}

	@Override
	public String toString() {
		String dump = this.getClass()+
		"\ndefault converter={0}\n"+
		"default creator={1}\n"+
		"default property mapper={2}\n"+
		"read reflection={3}\n"+
		"write reflection={4}";
		
		// Placeholders {0} to {4} follow the argument order. Replacing each newline with a newline
		// plus tab indents every line after the class name by one tab.
		return MessageFormat.format(dump, getBeanConverter(), getBeanCreator(), getPropertyMapper(), getReadReflectionUtil(), getWriteReflectionUtil()).replaceAll("\n", "\n\t");
	}
	
	
}
