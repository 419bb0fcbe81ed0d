/*
 * Mutable bean describing one card's setup on top of the barcode message base: the cassette it
 * sits in (id, time, slot), who set it up and modified it, dilution and barcode source, and test,
 * bench, organism and sample identifiers. Every field is stored and returned as given by a plain
 * getter and setter, with no checks or derived values.
 */
package com.melvetor.ren.common.value.instrument.message;

import java.util.Date;

public class CardInfoMessage extends AbstractBarcodeMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive fields default to false or 0; the String and Date fields stay null until set.
     */
    private boolean retransmitted;
    private String cassetteID;
    private Date cassetteTime;
    private int cassetteSlot;
    private String setupTechID;
    /**
     * Boxed so it can be null, meaning never set, apart from true and false; unboxing it without a
     * null check throws NullPointerException.
     */
    private Boolean diluteFlag;
    /**
     * BarcodeSourceEnum declares only FROM_SCS, so this holds that constant or null.
     */
    private BarcodeSourceEnum barcodeSource;
    private String ancTests;
    private String benchName;
    private String modifierID;
    private String organismID;
    private String sampleID;

    public boolean isRetransmitted() {
        return retransmitted;
    }

    public void setRetransmitted(boolean retransmitted) {
        this.retransmitted = retransmitted;
    }

    public String getCassetteID() {
        return cassetteID;
    }

    public void setCassetteID(String cassetteID) {
        this.cassetteID = cassetteID;
    }

    /**
     * Returns the stored Date reference itself; mutating it through the caller changes this
     * message too.
     */
    public Date getCassetteTime() {
        return cassetteTime;
    }

    public void setCassetteTime(Date cassetteTime) {
        this.cassetteTime = cassetteTime;
    }

    public int getCassetteSlot() {
        return cassetteSlot;
    }

    public void setCassetteSlot(int cassetteSlot) {
        this.cassetteSlot = cassetteSlot;
    }

    /**
     * serialNum comes from AbstractBarcodeMessage; only its accessors are declared here.
     */
    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getSetupTechID() {
        return setupTechID;
    }

    public void setSetupTechID(String setupTechID) {
        this.setupTechID = setupTechID;
    }

    public Boolean getDiluteFlag() {
        return diluteFlag;
    }

    public void setDiluteFlag(Boolean diluteFlag) {
        this.diluteFlag = diluteFlag;
    }

    public BarcodeSourceEnum getBarcodeSource() {
        return barcodeSource;
    }

    public void setBarcodeSource(BarcodeSourceEnum barcodeSource) {
        this.barcodeSource = barcodeSource;
    }

    public String getAncTests() {
        return ancTests;
    }

    public void setAncTests(String ancTests) {
        this.ancTests = ancTests;
    }

    public String getBenchName() {
        return benchName;
    }

    public void setBenchName(String benchName) {
        this.benchName = benchName;
    }

    public String getModifierID() {
        return modifierID;
    }

    public void setModifierID(String modifierID) {
        this.modifierID = modifierID;
    }

    public String getOrganismID() {
        return organismID;
    }

    public void setOrganismID(String organismID) {
        this.organismID = organismID;
    }

    public String getSampleID() {
        return sampleID;
    }

    public void setSampleID(String sampleID) {
        this.sampleID = sampleID;
    }
}
