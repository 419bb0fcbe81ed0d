// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4 work
// list.
package com.melvetor.fmlait.connectivity.message.v4.info;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_info_infoWorklistXT", propOrder = { "worklistItem" })
public class InfoWorklistXT {

    private List<InfoWorklistItemXT> worklistItem;

    public List<InfoWorklistItemXT> getWorklistItem() {
        if (worklistItem == null) {
            worklistItem = new ArrayList<InfoWorklistItemXT>();
        }
        return worklistItem;
    }
}
