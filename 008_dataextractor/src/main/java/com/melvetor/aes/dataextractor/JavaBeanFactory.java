/*
 * Creates a JavaBean from a descriptor. The named class is loaded and instantiated through its
 * no-argument constructor. Each described property is then set through the write method that bean
 * introspection finds.
 */
package com.melvetor.aes.dataextractor;

import com.melvetor.aes.dataextractor.input.JavaBeanPropertyType;
import com.melvetor.aes.dataextractor.input.JavaBeanType;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JavaBeanFactory {

    public Object createJavaBean(JavaBeanType javaBeanType)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException,
        IntrospectionException, InvocationTargetException {
        
        String beanClassName = javaBeanType.getClassname();
        
        // Class.forName uses the class loader of this class, so the bean class must be visible to
        // that loader.
        Class<?> beanClass = Class.forName(beanClassName);
        
        Object javaBean = beanClass.newInstance();
        
        Map<String,PropertyDescriptor> allBeanProperties = getBeanProperties(beanClass);
        
        List<JavaBeanPropertyType> descriptedBeanProperties = javaBeanType.getProperty();
        
        
        // Properties are set in descriptor order. A name with no matching bean property throws
        // IllegalArgumentException, which names the property and the class.
        for (int i=0; i<descriptedBeanProperties.size(); i++) {
            
            JavaBeanPropertyType property = descriptedBeanProperties.get(i);
            
            PropertyDescriptor propertyDescriptor = allBeanProperties.get(property.getName());
            if (propertyDescriptor == null) {
                throw new IllegalArgumentException(
                        "Cannot set property " + 
                        property.getName() + 
                        " for JavaBean " + beanClassName);
            }
            
            Method writeMethod = propertyDescriptor.getWriteMethod(); 
            // The descriptor value is passed unchanged, so its type must fit the setter's
            // parameter, or invoke throws IllegalArgumentException.
            writeMethod.invoke(javaBean, property.getValue());
        }
        return javaBean;
    }
    
    /**
     * Maps each introspected property name to its descriptor, including properties inherited from
     * superclasses.
     */
    private Map<String,PropertyDescriptor> getBeanProperties(Class<?> javaBeanClass)
    throws IntrospectionException {
        Map<String,PropertyDescriptor> propertyMap = new HashMap<String,PropertyDescriptor>();
        
        PropertyDescriptor[] propertyDescriptors = 
            Introspector.getBeanInfo(javaBeanClass).getPropertyDescriptors();
        
        for (int i=0; i<propertyDescriptors.length; i++) {
            propertyMap.put(propertyDescriptors[i].getName(), propertyDescriptors[i]); 
        }
        return propertyMap;
    }
}
