/*
 * Packs the report data of one AST card into a value fixed by its constructor, with no getters or
 * setters. Lab and isolate identity, version, the detailed AST result, parameter set, linked ID
 * card, who entered the organism, the drug lists and the site details all travel together.
 */
package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.isolate.ASTDetailedInfo;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * FIELD access makes JAXB bind every non-static, non-transient field, private ones included,
 * without accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ASTCardDetails extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String labIDNum;
    private String isolateNum;
    private String renaissanceVersion;
    private ASTDetailedInfo astDetail;
    private String aesParameterSetName;
    private String linkedIDCardType;
    private String linkedIDCardBarcode;
    private String organismEnteredBy;
    private List<String> suppressedDrugs;
    private List<String> disabledWithCommentDrugs;
    private String interpretationGuideline;
    private String dilutionMode2;
    private String facilityName;
    private String customerNumber;

    /** For JAXB, which writes the report data from the fields. */
    private ASTCardDetails() {
    }

    /**
     * Stores every argument as given, lists included, so changes the caller makes to those lists
     * afterwards show up here. Null arguments are accepted, and nothing checks them.
     */
    public ASTCardDetails(String labIDNum, String isolateNum, String renaissanceVersion, ASTDetailedInfo astDetail, String aesParameterSetName, String linkedIDCardType, String linkedIDCardBarcode, String organismEnteredBy, List<String> suppressedDrugs, List<String> disabledWithCommentDrugs, String interpretationGuideline, String dilutionMode2, String facilityName, String customerNumber) {
        this.labIDNum = labIDNum;
        this.isolateNum = isolateNum;
        this.renaissanceVersion = renaissanceVersion;
        this.astDetail = astDetail;
        this.aesParameterSetName = aesParameterSetName;
        this.linkedIDCardType = linkedIDCardType;
        this.linkedIDCardBarcode = linkedIDCardBarcode;
        this.organismEnteredBy = organismEnteredBy;
        this.suppressedDrugs = suppressedDrugs;
        this.disabledWithCommentDrugs = disabledWithCommentDrugs;
        this.interpretationGuideline = interpretationGuideline;
        this.dilutionMode2 = dilutionMode2;
        this.facilityName = facilityName;
        this.customerNumber = customerNumber;
    }
}
