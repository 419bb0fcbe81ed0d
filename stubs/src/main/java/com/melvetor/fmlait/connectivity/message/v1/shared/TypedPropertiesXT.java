// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the list of
// typed properties.
package com.melvetor.fmlait.connectivity.message.v1.shared;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_shared_typedPropertiesXT", propOrder = { "typedProperty" })
public class TypedPropertiesXT {

    private List<TypedPropertyXT> typedProperty;

    public List<TypedPropertyXT> getTypedProperty() {
        if (typedProperty == null) {
            typedProperty = new ArrayList<TypedPropertyXT>();
        }
        return typedProperty;
    }
}
