/*
 * Reads a JAXB-bound descriptor once, at construction, and answers every later question from that
 * in-memory tree. For each extractable class, a getter finds that class's entry and takes its bean
 * spec, or falls back to a descriptor-wide default. It then turns the spec into an object through
 * JavaBeanFactory. The object factory is given the class's object filter, and the extractor gets a
 * key resolver chosen the same way. Class-loading and reflection failures surface as
 * IllegalArgumentException with the original exception as cause.
 */
package com.melvetor.aes.dataextractor;

import com.melvetor.aes.dataextractor.input.ClassType;
import com.melvetor.aes.dataextractor.input.FieldType;
import com.melvetor.aes.dataextractor.input.InputDescriptorType;
import com.melvetor.aes.dataextractor.input.JavaBeanType;
import com.melvetor.common.i18n.translator.KeyResolver;

import java.beans.IntrospectionException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLInput implements Input {

	/**
	 * Set once by either constructor; every lookup below reads from it and none of them changes
	 * it.
	 */
	private InputDescriptorType descriptor;
	/**
	 * Turns each JavaBeanType from the descriptor into an object; createJavaBean rewraps its
	 * checked reflection failures.
	 */
	private JavaBeanFactory beanFactory = new JavaBeanFactory();
	
	public XMLInput(URL inputPath) throws JAXBException {
		// The URL is given as a system id in external form so the parser opens it itself; the root
		// comes back wrapped in a JAXBElement whose value is the descriptor.
		JAXBElement<InputDescriptorType> rootObj = (JAXBElement<InputDescriptorType>) unmarshalSafely(new InputSource(inputPath.toExternalForm()));
		this.descriptor = (InputDescriptorType) rootObj.getValue();
	}
	
	public XMLInput(InputStream input) throws JAXBException {
		// Same path as the URL constructor, but the parser reads from the caller's already open
		// stream.
		JAXBElement<InputDescriptorType> rootObj = (JAXBElement<InputDescriptorType>) unmarshalSafely(new InputSource(input));
		this.descriptor = (InputDescriptorType) rootObj.getValue();
	}

	/**
	 * Unmarshals the descriptor with a parser that does not resolve external entities.
	 */
	private Object unmarshalSafely(InputSource source) throws JAXBException {
		try {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// JAXB binds elements by namespace-qualified name, so the reader must report
			// namespaces.
			parserFactory.setNamespaceAware(true);
			// setFeature throws a SAX or parser-configuration exception on a parser that does not
			// support the feature; both are rewrapped below as JAXBException, so the constructors
			// declare a single exception type.
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = parserFactory.newSAXParser().getXMLReader();
			// Passing a SAXSource built on this configured reader makes JAXB parse through it
			// rather than through a reader of its own.
			return getUnmarshaller().unmarshal(new SAXSource(reader, source));
		} catch (ParserConfigurationException e) {
			throw new JAXBException(e);
		} catch (SAXException e) {
			throw new JAXBException(e);
		}
	}

	private Validator getValidator() throws JAXBException {
		JAXBContext jaxbContext = JAXBContext.newInstance("com.melvetor.aes.dataextractor.input", this.getClass().getClassLoader());
		Validator validator = jaxbContext.createValidator();
		return validator;
	}
	
	private Unmarshaller getUnmarshaller() throws JAXBException {
		// The context is built for the generated input package with this class's loader, so the
		// bound classes are found where this class was loaded.
		JAXBContext jaxbContext = JAXBContext.newInstance("com.melvetor.aes.dataextractor.input", this.getClass().getClassLoader());
		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
		return unmarshaller;
	}
	
	public Initializer getInitObject() {
		JavaBeanType initObjectType = descriptor.getInitClass();
		// With no init class in the descriptor, callers receive null rather than an initializer.
		if (initObjectType == null) {
			return null;
		}
		return (Initializer) createJavaBean(initObjectType);
	}

	public DataWriter getDataWriter(Class<?> clazz) {
		// getClassType returns null for a class with no entry, so the class passed in must be one
		// listed by the descriptor.
		ClassType classType = getClassType(clazz);
		JavaBeanType writerType = classType.getDataWriter();
		if (writerType == null) {
			writerType = descriptor.getDefaultDataWriter();
		}
		return (DataWriter) createJavaBean(writerType);
	}
	
	public Class<?>[] getExtractableClasses() {
		List<ClassType> classTypeList = descriptor.getExtractableClass();
		List<Class<?>> classList = new ArrayList<Class<?>>();
		Iterator<ClassType> iterator = classTypeList.iterator();
		String className = "uninitialized";
		while (iterator.hasNext()) {
			try {
				ClassType classType = iterator.next();
				className = classType.getName();
				// Classes are loaded in descriptor order; the first unknown name aborts the whole
				// call.
				classList.add(Class.forName(className));
			} catch (ClassNotFoundException e) {
				throw createException("Error loading unknown class: " + className, e);
			}
		}
		return classList.toArray(new Class[0]);
	}
	
	public String[] getFieldNames(Class<?> extractableClass) {
		ClassType classType = getClassType(extractableClass);
		List<FieldType> fieldTypes = classType.getField();
		// Names keep the order of the field entries; a class with no fields yields an empty array.
		String[] fieldNames = new String[fieldTypes.size()];
		String fieldName = "unknown field";
		for (int i = 0; i < fieldTypes.size(); i++) {
			FieldType fieldType = fieldTypes.get(i);
			fieldName = fieldType.getName();
			fieldNames[i] = fieldName;
		}
		return fieldNames;
	}

	public ClassType getClassType(Class<?> clazz) {
		List<ClassType> classTypeList = descriptor.getExtractableClass();
		for (int i = 0; i < classTypeList.size(); i++) {
			ClassType classType = classTypeList.get(i);
			// Matching is on the fully qualified name string, and the first matching entry wins if
			// a name is listed twice.
			if (classType.getName().equals(clazz.getName())) {
				return classType;
			}
		}
		return null;
	}
	
	public ExtractableObjectFactory getExtractableObjectFactory(Class<?> clazz) {
		ClassType classType = getClassType(clazz);
		JavaBeanType factoryType = classType.getExtractableObjectFactory();
		if (factoryType == null) {
			factoryType = descriptor.getDefaultExtractableObjectFactory();
		}
		ExtractableObjectFactory factory = (ExtractableObjectFactory) createJavaBean(factoryType);
		// The filter comes only from the class entry; a null filter is passed through, and the
		// factory decides how to treat it.
		factory.setFilter(getObjectFilter(clazz));
		return factory;
	}
	
	public SingleObjectExtractor getSingleObjectExtractor(Class<?> clazz) {
		ClassType classType = getClassType(clazz);
		JavaBeanType extractorType = classType.getSingleObjectExtractor();
		if (extractorType == null) {
			extractorType = descriptor.getDefaultSingleObjectExtractor();
		}
		SingleObjectExtractor extractor = (SingleObjectExtractor) createJavaBean(extractorType);
		// Each call builds a separate resolver, from the class entry or else the descriptor
		// default.
		extractor.setKeyResolver(getKeyResolver(clazz));
		return extractor;
	}

	protected KeyResolver getKeyResolver(Class<?> resolvableClass) {
		ClassType classType = getClassType(resolvableClass);
		JavaBeanType keyResolverType = classType.getKeyResolver();
		if (keyResolverType == null) {
			keyResolverType = descriptor.getDefaultKeyResolver();
		}
		return (KeyResolver) createJavaBean(keyResolverType);
	}

	protected ObjectFilter getObjectFilter(Class<?> extractableClass) {
		ClassType classType = getClassType(extractableClass);
		JavaBeanType objectFilterType = classType.getObjectFilter();
		// Unlike the other beans, a filter has no descriptor-wide default.
		if (objectFilterType == null) {
			return null;
		}
		return (ObjectFilter) createJavaBean(objectFilterType);
	}
	
	private Object createJavaBean(JavaBeanType javaBeanType) {
		try {
			// All five reflection failures become IllegalArgumentException naming the configured
			// class.
			return beanFactory.createJavaBean(javaBeanType);
		} catch (ClassNotFoundException cnfe) {
			throw createException("Error loading class: " + javaBeanType.getClassname(), cnfe);
		} catch (InstantiationException ie) {
			throw createException("Error instantiating class: " + javaBeanType.getClassname(), ie);
		} catch (IllegalAccessException iae) {
			throw createException("Illegal access class: " + javaBeanType.getClassname(), iae);
		} catch (IntrospectionException e) {
			throw createException("Error creating javabean " + javaBeanType.getClassname(), e);
		} catch (InvocationTargetException e) {
			throw createException("Error creating javabean " + javaBeanType.getClassname(), e);
		}
	}
	
	private IllegalArgumentException createException(String message, Throwable cause) {
		// The message carries the class name and initCause attaches the underlying error, so both
		// reach the caller.
		IllegalArgumentException ex = new IllegalArgumentException(message);
		ex.initCause(cause);
		return ex;
	}
}
