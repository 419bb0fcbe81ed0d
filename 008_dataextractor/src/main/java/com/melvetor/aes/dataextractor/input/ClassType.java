package com.melvetor.aes.dataextractor.input;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/*
 * <p>
 * Java class for ClassType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="ClassType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="key-resolver" minOccurs="0"/>
 *         &lt;element ref="object-filter" minOccurs="0"/>
 *         &lt;element ref="data-writer" minOccurs="0"/>
 *         &lt;element ref="extractable-object-factory" minOccurs="0"/>
 *         &lt;element ref="single-object-extractor" minOccurs="0"/>
 *         &lt;element name="field" type="FieldType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClassType", propOrder = { "keyResolver", "objectFilter", "dataWriter", "extractableObjectFactory",
		"singleObjectExtractor", "field" })
public class ClassType {

	// Optional per the schema, so this stays null when key-resolver is absent. Every name in
	// propOrder must match one of these fields; renaming a field without updating propOrder makes
	// JAXBContext creation fail.
	@XmlElement(name = "key-resolver")
	protected JavaBeanType keyResolver;
	// Optional, so this is null when absent. InputDescriptorType declares no default object
	// filter, unlike the other four beans in this class.
	@XmlElement(name = "object-filter")
	protected JavaBeanType objectFilter;
	@XmlElement(name = "data-writer")
	protected JavaBeanType dataWriter;
	@XmlElement(name = "extractable-object-factory")
	protected JavaBeanType extractableObjectFactory;
	@XmlElement(name = "single-object-extractor")
	protected JavaBeanType singleObjectExtractor;
	// No element name is given, so the element is "field" in the package namespace. When
	// unmarshalling without a schema, required=true does not make JAXB reject a class entry that
	// has no fields.
	@XmlElement(required = true)
	protected List<FieldType> field;
	// Attributes are unqualified regardless of elementFormDefault. This is null when the attribute
	// is omitted.
	@XmlAttribute(name = "name")
	protected String name;

	/**
	 * Gets the value of the keyResolver property.
	 * 
	 * @return possible object is {@link JavaBeanType }
	 * 
	 */
	public JavaBeanType getKeyResolver() {
		return keyResolver;
	}

	/**
	 * Sets the value of the keyResolver property.
	 * 
	 * @param value
	 *        allowed object is {@link JavaBeanType }
	 * 
	 */
	public void setKeyResolver(JavaBeanType value) {
		this.keyResolver = value;
	}

	/**
	 * Gets the value of the objectFilter property.
	 * 
	 * @return possible object is {@link JavaBeanType }
	 * 
	 */
	public JavaBeanType getObjectFilter() {
		return objectFilter;
	}

	/**
	 * Sets the value of the objectFilter property.
	 * 
	 * @param value
	 *        allowed object is {@link JavaBeanType }
	 * 
	 */
	public void setObjectFilter(JavaBeanType value) {
		this.objectFilter = value;
	}

	/**
	 * Gets the value of the dataWriter property.
	 * 
	 * @return possible object is {@link JavaBeanType }
	 * 
	 */
	public JavaBeanType getDataWriter() {
		return dataWriter;
	}

	/**
	 * Sets the value of the dataWriter property.
	 * 
	 * @param value
	 *        allowed object is {@link JavaBeanType }
	 * 
	 */
	public void setDataWriter(JavaBeanType value) {
		this.dataWriter = value;
	}

	/**
	 * Gets the value of the extractableObjectFactory property.
	 * 
	 * @return possible object is {@link JavaBeanType }
	 * 
	 */
	public JavaBeanType getExtractableObjectFactory() {
		return extractableObjectFactory;
	}

	/**
	 * Sets the value of the extractableObjectFactory property.
	 * 
	 * @param value
	 *        allowed object is {@link JavaBeanType }
	 * 
	 */
	public void setExtractableObjectFactory(JavaBeanType value) {
		this.extractableObjectFactory = value;
	}

	/**
	 * Gets the value of the singleObjectExtractor property.
	 * 
	 * @return possible object is {@link JavaBeanType }
	 * 
	 */
	public JavaBeanType getSingleObjectExtractor() {
		return singleObjectExtractor;
	}

	/**
	 * Sets the value of the singleObjectExtractor property.
	 * 
	 * @param value
	 *        allowed object is {@link JavaBeanType }
	 * 
	 */
	public void setSingleObjectExtractor(JavaBeanType value) {
		this.singleObjectExtractor = value;
	}

	/**
	 * Gets the value of the field property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the field property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getField().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link FieldType }
	 * 
	 * 
	 */
	public List<FieldType> getField() {
		// The list is created on first access so callers never see null. Calling this getter alone
		// leaves an empty list behind, which marshals to no field elements.
		if (field == null) {
			field = new ArrayList<FieldType>();
		}
		return this.field;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *        allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

}
