package com.melvetor.aes.dataextractor.input;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/*
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.melvetor.aes.dataextractor.input package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in
 * this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _InputDescriptor_QNAME = new QName("http://com.melvetor.dataextractor/config/descriptor", "input-descriptor");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
	 * com.melvetor.aes.dataextractor.input
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link InputDescriptorType }
	 * 
	 */
	public InputDescriptorType createInputDescriptorType() {
		return new InputDescriptorType();
	}

	/**
	 * Create an instance of {@link JavaBeanType }
	 * 
	 */
	public JavaBeanType createJavaBeanType() {
		return new JavaBeanType();
	}

	/**
	 * Create an instance of {@link FieldType }
	 * 
	 */
	public FieldType createFieldType() {
		return new FieldType();
	}

	/**
	 * Create an instance of {@link ClassType }
	 * 
	 */
	public ClassType createClassType() {
		return new ClassType();
	}

	/**
	 * Create an instance of {@link JavaBeanPropertyType }
	 * 
	 */
	public JavaBeanPropertyType createJavaBeanPropertyType() {
		return new JavaBeanPropertyType();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link InputDescriptorType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://com.melvetor.dataextractor/config/descriptor", name = "input-descriptor")
	public JAXBElement<InputDescriptorType> createInputDescriptor(InputDescriptorType value) {
		// InputDescriptorType has no @XmlRootElement, so the root element binds only through this
		// declaration. Unmarshalling returns a JAXBElement whose getValue holds the descriptor. A
		// null scope makes it a global element.
		return new JAXBElement<InputDescriptorType>(_InputDescriptor_QNAME, InputDescriptorType.class, null, value);
	}

}
