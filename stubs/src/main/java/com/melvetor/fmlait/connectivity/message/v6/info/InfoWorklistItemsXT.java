// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v6 list of
// work list items.
package com.melvetor.fmlait.connectivity.message.v6.info;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v6_info_infoWorklistItemsXT", propOrder = { "worklistItem" })
public class InfoWorklistItemsXT {

    private List<InfoWorklistItemXT> worklistItem;

    public List<InfoWorklistItemXT> getWorklistItem() {
        if (worklistItem == null) {
            worklistItem = new ArrayList<InfoWorklistItemXT>();
        }
        return worklistItem;
    }
}
