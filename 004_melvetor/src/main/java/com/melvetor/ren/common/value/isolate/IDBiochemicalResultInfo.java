/*
 * Holds the outcome of one biochemical identification: the biopattern, the call time, a confidence
 * level with its code, and one OrganismResultInfo per candidate organism. Every value comes from
 * the constructor.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class IDBiochemicalResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String confidenceLevel;
    private String bioPattern;
    private OrganismResultInfo[] organismResults;
    private String callTime;
    private String confidenceLevelCode;

    /**
     * The parameters run in a different order from the fields, with organismResults last. The
     * array is stored as given, and its getter returns that same array, so element changes made
     * through either reference are shared.
     */
    public IDBiochemicalResultInfo(String bioPattern, String callTime, String confidenceLevel, String confidenceLevelCode, OrganismResultInfo[] organismResults) {
        this.bioPattern = bioPattern;
        this.callTime = callTime;
        this.confidenceLevel = confidenceLevel;
        this.confidenceLevelCode = confidenceLevelCode;
        this.organismResults = organismResults;
    }

    public String getConfidenceLevel() {
        return confidenceLevel;
    }

    public String getBioPattern() {
        return bioPattern;
    }

    public OrganismResultInfo[] getOrganismResults() {
        return organismResults;
    }

    public String getCallTime() {
        return callTime;
    }
}
