/*
 * Copies named String and String[] fields between one object and keyed data. extract reads each
 * field into Properties under keys built from the KeyResolver's base key and the field name.
 * inject looks the same keys up in a ResourceBundle and writes the text back into the fields. Both
 * go through transfer, which passes each field's current value to a DataTarget, and through
 * protected hooks that subclasses can override.
 */
package com.melvetor.aes.dataextractor;

import com.melvetor.common.i18n.translator.DefaultKeyResolver;
import com.melvetor.common.i18n.translator.KeyResolver;
import com.melvetor.common.reflect.ClassHelper;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

public class SingleObjectExtractor {

	private KeyResolver keyResolver;

	public Object inject(Object extractableObject, String[] extractableFieldNames,
			ResourceBundle resourceBundle) throws IllegalAccessException {

		if (extractableObject == null) {
			throw new IllegalArgumentException("extractableObject is null");
		}
		
		startExtraction(extractableObject, extractableFieldNames);

		ObjectDataTarget target = null;
		Object dataObject = null;

		try {
			// The data object is the one whose fields are read and written; by default it is the
			// extractable object itself.
			dataObject = getDataObject(extractableObject);
			
			target = new ObjectDataTarget(resourceBundle, dataObject);
			// transfer resolves the data object again and returns it; the caller still receives
			// the original extractable object.
			dataObject = transfer(extractableObject, extractableFieldNames, target);
			stopExtraction(extractableObject, dataObject, extractableFieldNames, target);

		} catch (RuntimeException e) {
			// The default handler rethrows. If a subclass swallows the error, inject returns the
			// object with only the fields set before the failure.
			stopExtractionOnError(e, extractableObject, dataObject, extractableFieldNames, target);
		}
		return extractableObject;
	}

	public Properties extract(Object extractableObject, String[] extractableFieldNames) 
	throws IllegalAccessException {
		
		startExtraction(extractableObject, extractableFieldNames);

		PropertiesDataTarget target = null;
		Object dataObject = null;
		try {
			target = new PropertiesDataTarget();
			dataObject = transfer(extractableObject, extractableFieldNames, target);
			stopExtraction(extractableObject, dataObject, extractableFieldNames, target);
			return target.getProperties();
		} catch (RuntimeException e) {
			stopExtractionOnError(e, extractableObject, dataObject, extractableFieldNames, target);
			// Reached only when an overriding handler does not rethrow; the caller then gets empty
			// Properties for this object.
			return new Properties();
		}
	}
	
	protected Object transfer(Object extractableObject, String[] extractableFieldNames, 
			DataTarget target) throws IllegalAccessException {

		if (extractableObject == null) {
			throw new IllegalArgumentException("extractableObject is null");
		}

		if (extractableFieldNames == null) {
			throw new IllegalArgumentException("extractableFields is null");
		}

		Object dataObject = getDataObject(extractableObject);
		Field[] extractableFields = getExtractableFields(dataObject, extractableFieldNames);
		FullKeyFactory factory = new FullKeyFactory();

		for (int i = 0; i < extractableFields.length; i++) {
			// The base key comes from the KeyResolver for the whole object and is joined with each
			// field name, so base key form and field title give form.title.
			String baseKey = keyResolver.resolveKey(this, "not used", extractableObject, null);
			String key = factory.getResourceKey(baseKey, extractableFields[i]);

			// setAccessible lets private fields be read and, during inject, written.
			extractableFields[i].setAccessible(true);
			Object value = extractableFields[i].get(dataObject);
			target.put(key, value, extractableFields[i]);
		}
		
		return dataObject;
	}
	
	protected void startExtraction(Object extractableObject, String[] extractableFieldNames) 
		throws IllegalAccessException {
	}
	
	protected void stopExtraction(Object extractableObject, Object postObject, 
			String[] extractableFieldNames, DataTarget target) throws IllegalAccessException {
	}
	
	protected void stopExtractionOnError(RuntimeException e, Object extractableObject, Object postObject, 
			String[] extractableFieldNames, DataTarget target) throws IllegalAccessException {
		
		throw e;
	}

	protected Object getDataObject(Object extractableObject) {
		return extractableObject;
	}

	public SingleObjectExtractor() {
		this(new DefaultKeyResolver());
	}

	public SingleObjectExtractor(KeyResolver keyResolver) {
		if (keyResolver == null) {
			throw new IllegalArgumentException("KeyResolver cannot be null");
		}
		
		this.keyResolver = keyResolver;
	}

	public void setKeyResolver(KeyResolver keyResolver) {
		this.keyResolver = keyResolver;
	}

	public KeyResolver getKeyResolver() {
		return keyResolver;
	}

	/**
	 * Fields are found by name among those that ClassHelper collects for the data object's class.
	 * The result follows the order of extractableFieldNames, and an unknown name throws
	 * IllegalArgumentException. If two collected fields share a name, the later one wins.
	 */
	protected Field[] getExtractableFields(Object dataObject, String[] extractableFieldNames) {
		
        ClassHelper helper = new ClassHelper(dataObject.getClass());
        Field[] allFields = helper.getAllFields();

        Map<String,Field> fieldMap = new HashMap<String,Field>();
        for (int i=0; i<allFields.length; i++) {
            fieldMap.put(allFields[i].getName(), allFields[i]);
        }

        Field[] fields = new Field[extractableFieldNames.length];
        for (int i=0; i<fields.length; i++) {
            fields[i] = fieldMap.get(extractableFieldNames[i]);
            if (fields[i] == null) {
               throw new IllegalArgumentException("No such field \"" +
                       extractableFieldNames[i] + "\" for class " + dataObject.getClass());
            }
        }
        return fields;
	}

	public interface DataTarget {

		public void put(String key, Object value, Field field)
		throws IllegalAccessException;
	}
	
	public static class PropertiesDataTarget implements DataTarget {
		private Properties properties = new Properties();
		
		
		public void put(String key, Object value, Field field)
		throws IllegalAccessException {
			
	        // A String[] becomes one key per index: key f with {"a", null} gives f.0=a and an
	        // empty f.1. A null String or null value is stored as an empty string, and any other
	        // type throws.
	        if (value instanceof String []) {
	            String [] values = (String []) value;
	            for (int j=0; j<values.length; j++) {
	            	String indexedValue = values[j];
	                indexedValue = (indexedValue == null) ? "" : indexedValue;
	                properties.put(key + "." + j, indexedValue);
	            }
	        } else if (value instanceof String) {
	            properties.put(key, value);
	        } else if (value == null) {
	        	properties.put(key, "");
	        } else {
	        	throw new IllegalArgumentException(value +
	        			" must be a String or String[] for key" + key);
	        }			
		}
		
		public Properties getProperties() {
			return properties;
		}
	}
	
	public static class ObjectDataTarget implements DataTarget {
		
		private ResourceBundle resourceBundle;
		private Object dataObject;
		
		public ObjectDataTarget(ResourceBundle resourceBundle, Object dataObject) {
			this.resourceBundle = resourceBundle;
			this.dataObject = dataObject;
		}
		
		public void put(String key, Object value, Field field)
		throws IllegalAccessException {
			// For a String[], the existing array's elements are overwritten in place, reading
			// key.0 up to the array's current length, so the length at inject time decides which
			// keys are read. A missing key makes getString throw MissingResourceException.
			Class<?> fieldType = field.getType();
			if (value instanceof String []) {
				String [] values = (String []) value;
				for (int j=0; j<values.length; j++) {
					String newValue = new MessageFormat(resourceBundle.getString(
							key + "." + j)).format(null);
					values[j] = newValue;
				}
			} else if (value instanceof String || String.class.isAssignableFrom(fieldType)) {
				String newValue = new MessageFormat(resourceBundle.getString(key)).
				format(null);
				field.set(dataObject, newValue);
			} else {
				throw new IllegalArgumentException(value.getClass().getName() + "." + field.getName() + " must be a String or String[]");
			}			
		}		
	}
}
