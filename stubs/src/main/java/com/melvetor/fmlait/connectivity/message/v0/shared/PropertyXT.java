// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the one
// key/value property.
package com.melvetor.fmlait.connectivity.message.v0.shared;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v0_shared_propertyXT", propOrder = { "key", "value" })
public class PropertyXT {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
