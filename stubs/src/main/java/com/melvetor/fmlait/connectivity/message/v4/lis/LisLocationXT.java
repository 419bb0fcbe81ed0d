// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4
// location as known by the LIS.
package com.melvetor.fmlait.connectivity.message.v4.lis;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.LocationXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_lis_lisLocationXT", propOrder = { "location" })
public class LisLocationXT {

    private LocationXT location;

    public LocationXT getLocation() {
        return location;
    }

    public void setLocation(LocationXT location) {
        this.location = location;
    }
}
