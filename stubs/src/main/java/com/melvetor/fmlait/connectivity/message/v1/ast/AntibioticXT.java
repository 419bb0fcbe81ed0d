// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 result
// for one antibiotic.
package com.melvetor.fmlait.connectivity.message.v1.ast;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.kb.DrugXT;
import com.melvetor.fmlait.connectivity.message.v1.kb.MicXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_ast_antibioticXT", propOrder = { "deducedDrug", "suppressedDrug", "suppressedMic", "basicCategory", "expertCategory", "drug", "mic" })
public class AntibioticXT {

    private String deducedDrug;
    private String suppressedDrug;
    private String suppressedMic;
    private String basicCategory;
    private String expertCategory;
    private DrugXT drug;
    private MicXT mic;

    public String getDeducedDrug() {
        return deducedDrug;
    }

    public void setDeducedDrug(String deducedDrug) {
        this.deducedDrug = deducedDrug;
    }

    public String getSuppressedDrug() {
        return suppressedDrug;
    }

    public void setSuppressedDrug(String suppressedDrug) {
        this.suppressedDrug = suppressedDrug;
    }

    public String getSuppressedMic() {
        return suppressedMic;
    }

    public void setSuppressedMic(String suppressedMic) {
        this.suppressedMic = suppressedMic;
    }

    public String getBasicCategory() {
        return basicCategory;
    }

    public void setBasicCategory(String basicCategory) {
        this.basicCategory = basicCategory;
    }

    public String getExpertCategory() {
        return expertCategory;
    }

    public void setExpertCategory(String expertCategory) {
        this.expertCategory = expertCategory;
    }

    public DrugXT getDrug() {
        return drug;
    }

    public void setDrug(DrugXT drug) {
        this.drug = drug;
    }

    public MicXT getMic() {
        return mic;
    }

    public void setMic(MicXT mic) {
        this.mic = mic;
    }
}
