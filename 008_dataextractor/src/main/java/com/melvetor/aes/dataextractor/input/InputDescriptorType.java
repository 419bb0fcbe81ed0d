package com.melvetor.aes.dataextractor.input;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/*
 * <p>
 * Java class for InputDescriptorType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="InputDescriptorType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="init-class" minOccurs="0"/>
 *         &lt;element ref="default-key-resolver"/>
 *         &lt;element ref="default-data-writer"/>
 *         &lt;element ref="default-extractable-object-factory"/>
 *         &lt;element ref="default-single-object-extractor"/>
 *         &lt;element name="extractable-class" type="ClassType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InputDescriptorType", propOrder = { "initClass", "defaultKeyResolver", "defaultDataWriter",
		"defaultExtractableObjectFactory", "defaultSingleObjectExtractor", "extractableClass" })
public class InputDescriptorType {

	// This is the only optional bean of the descriptor and is null when init-class is absent.
	// propOrder names these fields, so a rename must be mirrored there or JAXBContext creation
	// fails.
	@XmlElement(name = "init-class")
	protected JavaBeanType initClass;
	// The schema requires all four default beans. When unmarshalling without a schema, JAXB leaves
	// a missing one null instead of failing, so readers should not assume these are set.
	@XmlElement(name = "default-key-resolver", required = true)
	protected JavaBeanType defaultKeyResolver;
	@XmlElement(name = "default-data-writer", required = true)
	protected JavaBeanType defaultDataWriter;
	@XmlElement(name = "default-extractable-object-factory", required = true)
	protected JavaBeanType defaultExtractableObjectFactory;
	@XmlElement(name = "default-single-object-extractor", required = true)
	protected JavaBeanType defaultSingleObjectExtractor;
	// Each extractable-class element binds to one ClassType, kept in document order. The schema
	// requires at least one, but an unvalidated document may have none.
	@XmlElement(name = "extractable-class", required = true)
	protected List<ClassType> extractableClass;

	/**
	 * Gets the value of the initClass property.
	 * 
	 * @return possible object is {@link JavaBeanType }
	 * 
	 */
	public JavaBeanType getInitClass() {
		return initClass;
	}

	/**
	 * Sets the value of the initClass property.
	 * 
	 * @param value
	 *        allowed object is {@link JavaBeanType }
	 * 
	 */
	public void setInitClass(JavaBeanType value) {
		this.initClass = value;
	}

	/**
	 * Gets the value of the defaultKeyResolver property.
	 * 
	 * @return possible object is {@link JavaBeanType }
	 * 
	 */
	public JavaBeanType getDefaultKeyResolver() {
		return defaultKeyResolver;
	}

	/**
	 * Sets the value of the defaultKeyResolver property.
	 * 
	 * @param value
	 *        allowed object is {@link JavaBeanType }
	 * 
	 */
	public void setDefaultKeyResolver(JavaBeanType value) {
		this.defaultKeyResolver = value;
	}

	/**
	 * Gets the value of the defaultDataWriter property.
	 * 
	 * @return possible object is {@link JavaBeanType }
	 * 
	 */
	public JavaBeanType getDefaultDataWriter() {
		return defaultDataWriter;
	}

	/**
	 * Sets the value of the defaultDataWriter property.
	 * 
	 * @param value
	 *        allowed object is {@link JavaBeanType }
	 * 
	 */
	public void setDefaultDataWriter(JavaBeanType value) {
		this.defaultDataWriter = value;
	}

	/**
	 * Gets the value of the defaultExtractableObjectFactory property.
	 * 
	 * @return possible object is {@link JavaBeanType }
	 * 
	 */
	public JavaBeanType getDefaultExtractableObjectFactory() {
		return defaultExtractableObjectFactory;
	}

	/**
	 * Sets the value of the defaultExtractableObjectFactory property.
	 * 
	 * @param value
	 *        allowed object is {@link JavaBeanType }
	 * 
	 */
	public void setDefaultExtractableObjectFactory(JavaBeanType value) {
		this.defaultExtractableObjectFactory = value;
	}

	/**
	 * Gets the value of the defaultSingleObjectExtractor property.
	 * 
	 * @return possible object is {@link JavaBeanType }
	 * 
	 */
	public JavaBeanType getDefaultSingleObjectExtractor() {
		return defaultSingleObjectExtractor;
	}

	/**
	 * Sets the value of the defaultSingleObjectExtractor property.
	 * 
	 * @param value
	 *        allowed object is {@link JavaBeanType }
	 * 
	 */
	public void setDefaultSingleObjectExtractor(JavaBeanType value) {
		this.defaultSingleObjectExtractor = value;
	}

	/**
	 * Gets the value of the extractableClass property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the extractableClass property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getExtractableClass().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ClassType }
	 * 
	 * 
	 */
	public List<ClassType> getExtractableClass() {
		// The list is created on first access, so a descriptor with no extractable-class elements
		// yields an empty list, never null.
		if (extractableClass == null) {
			extractableClass = new ArrayList<ClassType>();
		}
		return this.extractableClass;
	}

}
