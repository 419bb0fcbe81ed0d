/*
 * JAXB binding for a property element of the descriptor. It holds a bean property name and its
 * string value, both optional attributes bound straight to the fields; the test descriptor uses it
 * to configure writers and filters.
 */
package com.melvetor.aes.dataextractor.input;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/*
 * <p>
 * Java class for JavaBeanPropertyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="JavaBeanPropertyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JavaBeanPropertyType")
public class JavaBeanPropertyType {

	// The bean property to set, e.g. "filepath" for setFilepath. Null when the attribute is
	// omitted.
	@XmlAttribute(name = "name")
	protected String name;
	// Passed as is to the property's setter, so the setter must take a String.
	@XmlAttribute(name = "value")
	protected String value;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		// Returns the attribute as unmarshalled, or null when it is absent.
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
		// Stored without checking that such a bean property exists.
		this.name = value;
	}

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValue() {
		// Returns the raw text; nothing here converts it.
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *        allowed object is {@link String }
	 * 
	 */
	public void setValue(String value) {
		// Any string, null included, is stored.
		this.value = value;
	}

}
