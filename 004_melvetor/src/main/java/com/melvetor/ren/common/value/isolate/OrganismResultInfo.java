/*
 * Holds one candidate organism of an identification result: its source, confidence level,
 * organism, probability as text and as numbers, the slashline organisms that share the call,
 * messages, contraindicating results and supplemental tests. The constructor takes everything
 * except the two numeric probabilities, which callers set afterwards. The slashline list is copied
 * into a new array, so later changes to the caller's list do not show here.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import java.util.List;

public class OrganismResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String confidenceLevel;
    /**
     * Null until setPercentProbability is called; the constructor receives only the text form,
     * pctProbability.
     */
    private Float percentProbability;
    /**
     * Also null until set; nothing here derives it from percentProbability.
     */
    private Float normalizedPercentProbability;
    private SlashlineOrg[] slashlineOrgs;
    private String[] orgMessages;
    private ContraTestInfo[] contraindicatingResults;
    private SupplementalTestInfo[] supplementalTests;
    private String pctProbability;
    private OrganismSourceEnum orgSource;
    private OrganismInfo theOrganismInfo;

    public OrganismResultInfo(OrganismSourceEnum orgSource, String confidenceLevel, OrganismInfo theOrganismInfo, String pctProbability, List<SlashlineOrg> slashlineOrgs, String[] orgMessages, ContraTestInfo[] contraindicatingResults, SupplementalTestInfo[] supplementalTests) {
        this.orgSource = orgSource;
        this.confidenceLevel = confidenceLevel;
        this.theOrganismInfo = theOrganismInfo;
        this.pctProbability = pctProbability;
        // A null list stays null rather than becoming an empty array, so readers of
        // getSlashlineOrgs must check for null, as SupplementalTestExtractor does; a list of 2
        // gives a 2-element array.
        this.slashlineOrgs = slashlineOrgs == null ? null : slashlineOrgs.toArray(new SlashlineOrg[slashlineOrgs.size()]);
        // This array and the two below are stored as passed, not copied.
        this.orgMessages = orgMessages;
        this.contraindicatingResults = contraindicatingResults;
        this.supplementalTests = supplementalTests;
    }

    public OrganismInfo getOrgInfo() {
        return theOrganismInfo;
    }

    public String getConfidenceLevel() {
        return confidenceLevel;
    }

    public void setConfidenceLevel(String confidenceLevel) {
        this.confidenceLevel = confidenceLevel;
    }

    public OrganismSourceEnum getOrgSourceEnum() {
        return orgSource;
    }

    public Float getPercentProbability() {
        return percentProbability;
    }

    public void setPercentProbability(Float percentProbability) {
        this.percentProbability = percentProbability;
    }

    public Float getNormalizedPercentProbability() {
        return normalizedPercentProbability;
    }

    public void setNormalizedPercentProbability(Float normalizedPercentProbability) {
        this.normalizedPercentProbability = normalizedPercentProbability;
    }

    public SlashlineOrg[] getSlashlineOrgs() {
        return slashlineOrgs;
    }

    public String[] getOrgMessages() {
        return orgMessages;
    }

    public ContraTestInfo[] getContraindicatingResults() {
        return contraindicatingResults;
    }

    public SupplementalTestInfo[] getSupplementalTests() {
        return supplementalTests;
    }

    public String getPctProbability() {
        return pctProbability;
    }
}
