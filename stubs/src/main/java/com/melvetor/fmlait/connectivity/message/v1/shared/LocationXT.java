// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the location
// of a patient visit.
package com.melvetor.fmlait.connectivity.message.v1.shared;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_shared_locationXT", propOrder = { "room" })
public class LocationXT {

    private FunctionalUnitXT room;

    public FunctionalUnitXT getRoom() {
        return room;
    }

    public void setRoom(FunctionalUnitXT room) {
        this.room = room;
    }
}
