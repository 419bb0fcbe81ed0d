package com.melvetor.ren.bs.cassette.mapping;

import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;

import java.util.Date;

/**
 * This class encapsulates the cassette information for mapping to a cassette
 * information object.
 *
 */
public class CassetteMappingInfo {
    /** Type of dilution used for the cassette. */
    private DilutionTypeEnum dilutionType;

    /** Date, Hour & Minutes when the cassette has been entered in the system. */
    private Date cassetteTime;

    /** Cassette ID (number specified on the cassette designation label). */
    private String cassetteID;

    /* Assession Number. */
    private String assessionID;

    /** Organism ID in RMT */
    private String organismID;

    /** Modifier's ID in RMT */
    private String modifierID;

    /** Additional tests performed in cassette (iris, ison, ast...). */
    private String ancTests;

    /** Bench ID where the cassette has been entered into the system. */
    private String benchName;

    /** ID of the setup tech. */
    private String setupTechID;

    /**
     * Plain holder with no validation: every field stays null until set. ancTests keeps all
     * additional tests in one unparsed string.
     */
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

    public String getCassetteID() {
        return cassetteID;
    }

    public void setCassetteID(String cassetteID) {
        this.cassetteID = cassetteID;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this object's cassette
     * time.
     */
    public Date getCassetteTime() {
        return cassetteTime;
    }

    /**
     * Keeps the caller's Date reference without copying it; later changes to that Date show up
     * here.
     */
    public void setCassetteTime(Date cassetteTime) {
        this.cassetteTime = cassetteTime;
    }

    public String getModifierID() {
        return modifierID;
    }

    public void setModifierID(String modifierID) {
        this.modifierID = modifierID;
    }

    /**
     * This is the organism ID in RMT, not the internal ID, and needs translating before internal
     * use.
     */
    public String getOrganismID() {
        return organismID;
    }

    public void setOrganismID(String organismID) {
        this.organismID = organismID;
    }

    public String getAssessionID() {
        return assessionID;
    }

    public void setAssessionID(String assessionID) {
        this.assessionID = assessionID;
    }

    public String getSetupTechID() {
        return setupTechID;
    }

    public void setSetupTechID(String setupTechID) {
        this.setupTechID = setupTechID;
    }

    /**
     * @return the dilutionType
     */
    public DilutionTypeEnum getDilutionType() {
        return dilutionType;
    }

    /**
     * @param dilutionType the dilutionType to set
     */
    public void setDilutionType(DilutionTypeEnum dilutionType) {
        this.dilutionType = dilutionType;
    }
}
