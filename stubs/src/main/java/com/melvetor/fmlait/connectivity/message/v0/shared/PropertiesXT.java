// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the list of
// key/value properties.
package com.melvetor.fmlait.connectivity.message.v0.shared;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v0_shared_propertiesXT", propOrder = { "property" })
public class PropertiesXT {

    private List<PropertyXT> property;

    public List<PropertyXT> getProperty() {
        if (property == null) {
            property = new ArrayList<PropertyXT>();
        }
        return property;
    }
}
