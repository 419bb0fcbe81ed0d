/*
 * Collects every value the AES detail report prints for one isolate in a mutable bean, filled
 * through setters and read through the AESDetailReportInfoIF getters. Most accessors store and
 * return their value unchanged, including the arrays and the card list, which are kept by
 * reference. The alternate organism label is different: it is stored as an object but handed out
 * only as its label text, with "" as the default. Origin, batch name and the AST card list can
 * also be set through the interface, after the rest has been filled.
 */
package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.common.value.aes.AESParameterSet;
import com.melvetor.ren.common.value.aes.DeducedDrugInfo;
import com.melvetor.ren.common.value.aes.InterpretationCorrection;
import com.melvetor.ren.common.value.aes.MICPatternDiscrepancy;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.common.value.config.bioart.AlternateOrganismLabelInfo;
import com.melvetor.ren.common.value.isolate.GeneralCardInfo;
import java.util.Date;
import java.util.List;

/**
 * The data of the AES detail report, filled by the report extractor (and, for virtual cards, by
 * the virtual isolate printer, which adds origin, batch name and cards).
 */
public class AESDetailReportInfo extends AbstractValueObject implements AESDetailReportInfoIF {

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
    /**
     * An int, so a probability that was never set reads as 0.
     */
    private int pctProbability;
    /**
     * Identification confidence is kept as text, apart from the AES confidence object below.
     */
    private String iDConfidence;
    private RenAesConfidence aESConfidence;
    /**
     * False until set.
     */
    private boolean userRequestedPreliminary;
    private AESParameterSet parameterSet;
    /**
     * The four result arrays stay null when never set, and their getters return the stored arrays
     * themselves.
     */
    private Phenotype[] phenotypeInfos;
    private InterpretationCorrection[] corrections;
    private MICPatternDiscrepancy[] mICDiscrepancies;
    private DeducedDrugInfo[] deducedDrugInfos;
    /**
     * Null until set; the getter returns this same list.
     */
    private List<GeneralCardInfo> astCards;
    private String origin;
    private String batchName;

    /**
     * All fields start at their defaults: null objects, false flags and a probability of 0.
     */
    public AESDetailReportInfo() {
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getSystemNumber() {
        return systemNumber;
    }

    public void setSystemNumber(String systemNumber) {
        this.systemNumber = systemNumber;
    }

    public String getRequesterId() {
        return requesterId;
    }

    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }

    public boolean isAutoPrint() {
        return autoPrint;
    }

    public void setAutoPrint(boolean autoPrint) {
        this.autoPrint = autoPrint;
    }

    public String getLabID() {
        return labID;
    }

    public void setLabID(String labID) {
        this.labID = labID;
    }

    public String getIsolateNumber() {
        return isolateNumber;
    }

    public void setIsolateNumber(String isolateNumber) {
        this.isolateNumber = isolateNumber;
    }

    public Date getDateTested() {
        return dateTested;
    }

    public void setDateTested(Date dateTested) {
        this.dateTested = dateTested;
    }

    public String getSelectedOrganismName() {
        return selectedOrganismName;
    }

    public void setSelectedOrganismName(String selectedOrganismName) {
        this.selectedOrganismName = selectedOrganismName;
    }

    /** The text of the alternate organism label, "" if the isolate has none. */
    public String getAlternateOrganismLabel() {
        // Both a missing label object and a label object whose text is null give "", so the report
        // prints a blank there and never the word null.
        if (alternateOrganismLabel == null || alternateOrganismLabel.getLabel() == null) {
            return "";
        }
        return alternateOrganismLabel.getLabel();
    }

    /**
     * Keeps the whole label object; only its text is ever returned through the getter.
     */
    public void setAlternateOrganismLabel(AlternateOrganismLabelInfo alternateOrganismLabel) {
        this.alternateOrganismLabel = alternateOrganismLabel;
    }

    public String getBreakpointCategory() {
        return breakpointCategory;
    }

    public void setBreakpointCategory(String breakpointCategory) {
        this.breakpointCategory = breakpointCategory;
    }

    public int getPctProbability() {
        return pctProbability;
    }

    /**
     * No range check is made; any int is stored as given.
     */
    public void setPctProbability(int pctProbability) {
        this.pctProbability = pctProbability;
    }

    public String getIDConfidence() {
        return iDConfidence;
    }

    public void setIDConfidence(String iDConfidence) {
        this.iDConfidence = iDConfidence;
    }

    public RenAesConfidence getAESConfidence() {
        return aESConfidence;
    }

    public void setAESConfidence(RenAesConfidence aESConfidence) {
        this.aESConfidence = aESConfidence;
    }

    public boolean isUserRequestedPreliminary() {
        return userRequestedPreliminary;
    }

    public void setUserRequestedPreliminary(boolean userRequestedPreliminary) {
        this.userRequestedPreliminary = userRequestedPreliminary;
    }

    public AESParameterSet getParameterSet() {
        return parameterSet;
    }

    public void setParameterSet(AESParameterSet parameterSet) {
        this.parameterSet = parameterSet;
    }

    public Phenotype[] getPhenotypeInfos() {
        return phenotypeInfos;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show up in the report data.
     */
    public void setPhenotypeInfos(Phenotype[] phenotypeInfos) {
        this.phenotypeInfos = phenotypeInfos;
    }

    public InterpretationCorrection[] getCorrections() {
        return corrections;
    }

    public void setCorrections(InterpretationCorrection[] corrections) {
        this.corrections = corrections;
    }

    public MICPatternDiscrepancy[] getMICDiscrepancies() {
        return mICDiscrepancies;
    }

    public void setMICDiscrepancies(MICPatternDiscrepancy[] mICDiscrepancies) {
        this.mICDiscrepancies = mICDiscrepancies;
    }

    public DeducedDrugInfo[] getDeducedDrugInfos() {
        return deducedDrugInfos;
    }

    public void setDeducedDrugInfos(DeducedDrugInfo[] deducedDrugInfos) {
        this.deducedDrugInfos = deducedDrugInfos;
    }

    public List<GeneralCardInfo> getAstCards() {
        return astCards;
    }

    /**
     * Stores the caller's list itself; changes made to it afterwards show up here too.
     */
    public void setAstCards(List<GeneralCardInfo> astCards) {
        this.astCards = astCards;
    }

    public String getOrigin() {
        return origin;
    }

    /**
     * Also declared in the interface, so code that holds only the interface can set it.
     */
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }
}
