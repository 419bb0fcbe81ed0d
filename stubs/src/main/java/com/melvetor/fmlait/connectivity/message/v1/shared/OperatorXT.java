// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the person who
// did an activity.
package com.melvetor.fmlait.connectivity.message.v1.shared;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_shared_operatorXT", propOrder = { "person", "activity" })
public class OperatorXT {

    private PersonXT person;
    private String activity;

    public PersonXT getPerson() {
        return person;
    }

    public void setPerson(PersonXT person) {
        this.person = person;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }
}
