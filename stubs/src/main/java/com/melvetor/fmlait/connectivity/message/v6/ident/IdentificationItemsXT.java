// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v6 list of
// identified organisms.
package com.melvetor.fmlait.connectivity.message.v6.ident;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v6_ident_identificationItemsXT", propOrder = { "identItem" })
public class IdentificationItemsXT {

    private List<IdentificationItemXT> identItem;

    public List<IdentificationItemXT> getIdentItem() {
        if (identItem == null) {
            identItem = new ArrayList<IdentificationItemXT>();
        }
        return identItem;
    }
}
