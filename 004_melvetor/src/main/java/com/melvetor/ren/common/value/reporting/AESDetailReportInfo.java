package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.common.value.config.bioart.AlternateOrganismLabelInfo;
import com.melvetor.ren.common.value.isolate.GeneralCardInfo;
import java.util.Date;
import java.util.List;

public class AESDetailReportInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String productVersion;
    private String facilityName;
    private String customerNumber;
    private String systemNumber;
    private String requesterId;
    private boolean autoPrint;
    private String labID;
    private String isolateNumber;
    private Date dateTested;
    private String selectedOrganismName;
    private AlternateOrganismLabelInfo alternateOrganismLabel;
    private String breakpointCategory;
    private int pctProbability;
    private String iDConfidence;
    private RenAesConfidence aESConfidence;
    private boolean userRequestedPreliminary;
    private Object parameterSet;
    private Object phenotypeInfos;
    private Object corrections;
    private Object mICDiscrepancies;
    private Object deducedDrugInfos;
    private List<GeneralCardInfo> astCards;

    public AESDetailReportInfo() {
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setSystemNumber(String systemNumber) {
        this.systemNumber = systemNumber;
    }

    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }

    public void setAutoPrint(boolean autoPrint) {
        this.autoPrint = autoPrint;
    }

    public void setLabID(String labID) {
        this.labID = labID;
    }

    public void setIsolateNumber(String isolateNumber) {
        this.isolateNumber = isolateNumber;
    }

    public void setDateTested(Date dateTested) {
        this.dateTested = dateTested;
    }

    public void setSelectedOrganismName(String selectedOrganismName) {
        this.selectedOrganismName = selectedOrganismName;
    }

    public void setAlternateOrganismLabel(AlternateOrganismLabelInfo alternateOrganismLabel) {
        this.alternateOrganismLabel = alternateOrganismLabel;
    }

    public void setBreakpointCategory(String breakpointCategory) {
        this.breakpointCategory = breakpointCategory;
    }

    public void setPctProbability(int pctProbability) {
        this.pctProbability = pctProbability;
    }

    public void setIDConfidence(String iDConfidence) {
        this.iDConfidence = iDConfidence;
    }

    public void setAESConfidence(RenAesConfidence aESConfidence) {
        this.aESConfidence = aESConfidence;
    }

    public void setUserRequestedPreliminary(boolean userRequestedPreliminary) {
        this.userRequestedPreliminary = userRequestedPreliminary;
    }

    public void setParameterSet(Object parameterSet) {
        this.parameterSet = parameterSet;
    }

    public void setPhenotypeInfos(Object phenotypeInfos) {
        this.phenotypeInfos = phenotypeInfos;
    }

    public void setCorrections(Object corrections) {
        this.corrections = corrections;
    }

    public void setMICDiscrepancies(Object mICDiscrepancies) {
        this.mICDiscrepancies = mICDiscrepancies;
    }

    public void setDeducedDrugInfos(Object deducedDrugInfos) {
        this.deducedDrugInfos = deducedDrugInfos;
    }

    public void setAstCards(List<GeneralCardInfo> astCards) {
        this.astCards = astCards;
    }
}
