// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4 list of
// specimen descriptors.
package com.melvetor.fmlait.connectivity.message.v4.specimen;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_specimen_specimenDescriptorsXT", propOrder = { "specimenDescriptor" })
public class SpecimenDescriptorsXT {

    private List<SpecimenDescriptorXT> specimenDescriptor;

    public List<SpecimenDescriptorXT> getSpecimenDescriptor() {
        if (specimenDescriptor == null) {
            specimenDescriptor = new ArrayList<SpecimenDescriptorXT>();
        }
        return specimenDescriptor;
    }
}
