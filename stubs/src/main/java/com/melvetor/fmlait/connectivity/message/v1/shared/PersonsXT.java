// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the list of
// persons.
package com.melvetor.fmlait.connectivity.message.v1.shared;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_shared_personsXT", propOrder = { "person" })
public class PersonsXT {

    private List<PersonXT> person;

    public List<PersonXT> getPerson() {
        if (person == null) {
            person = new ArrayList<PersonXT>();
        }
        return person;
    }
}
