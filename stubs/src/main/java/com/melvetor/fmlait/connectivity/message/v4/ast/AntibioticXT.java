// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4 result
// for one antibiotic.
package com.melvetor.fmlait.connectivity.message.v4.ast;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CommentXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_ast_antibioticXT", propOrder = { "drug", "basicCategory", "expertCategory", "micSign", "micValue", "rawResult", "deducedDrug", "suppressedDrug", "suppressedMic", "disabledWithComment", "astComment" })
public class AntibioticXT {

    private CodeNameXT drug;
    private CodeNameXT basicCategory;
    private CodeNameXT expertCategory;
    private String micSign;
    private String micValue;
    private String rawResult;
    private String deducedDrug;
    private String suppressedDrug;
    private String suppressedMic;
    private String disabledWithComment;
    private CommentXT astComment;

    public CodeNameXT getDrug() {
        return drug;
    }

    public void setDrug(CodeNameXT drug) {
        this.drug = drug;
    }

    public CodeNameXT getBasicCategory() {
        return basicCategory;
    }

    public void setBasicCategory(CodeNameXT basicCategory) {
        this.basicCategory = basicCategory;
    }

    public CodeNameXT getExpertCategory() {
        return expertCategory;
    }

    public void setExpertCategory(CodeNameXT expertCategory) {
        this.expertCategory = expertCategory;
    }

    public String getMicSign() {
        return micSign;
    }

    public void setMicSign(String micSign) {
        this.micSign = micSign;
    }

    public String getMicValue() {
        return micValue;
    }

    public void setMicValue(String micValue) {
        this.micValue = micValue;
    }

    public String getRawResult() {
        return rawResult;
    }

    public void setRawResult(String rawResult) {
        this.rawResult = rawResult;
    }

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

    public String getDisabledWithComment() {
        return disabledWithComment;
    }

    public void setDisabledWithComment(String disabledWithComment) {
        this.disabledWithComment = disabledWithComment;
    }

    public CommentXT getAstComment() {
        return astComment;
    }

    public void setAstComment(CommentXT astComment) {
        this.astComment = astComment;
    }
}
