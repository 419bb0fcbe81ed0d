// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1
// specimen source and type.
package com.melvetor.fmlait.connectivity.message.v1.specimen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_specimen_specimenDescriptorXT", propOrder = { "specimenSource", "specimenType" })
public class SpecimenDescriptorXT {

    private CodeNameXT specimenSource;
    private CodeNameXT specimenType;

    public CodeNameXT getSpecimenSource() {
        return specimenSource;
    }

    public void setSpecimenSource(CodeNameXT specimenSource) {
        this.specimenSource = specimenSource;
    }

    public CodeNameXT getSpecimenType() {
        return specimenType;
    }

    public void setSpecimenType(CodeNameXT specimenType) {
        this.specimenType = specimenType;
    }
}
