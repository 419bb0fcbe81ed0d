/*
 * Data-management entity holding an identification result. It covers the isolate number,
 * confidence code and text, bionumber, probability, final and other organisms, an organism
 * modifier, a McFarland reading with its range and enabled flag, the AOL code and name, and the
 * organism origin. Values are set through setters after the no-argument constructor, other
 * organisms can be added one at a time, and accept routes visitors to visit(IDTestResultInfo).
 */
package com.melvetor.ren.common.value.bci.entity;

import com.melvetor.ren.common.enums.OrganismSourceEnum;
import java.util.ArrayList;
import java.util.List;

public class IDTestResultInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private String isolateNumber;
    private String idConfidenceText;
    private String finalBionumber;
    /**
     * Boxed, so null means no probability was set, where a primitive would report 0.
     */
    private Float percentProbability;
    private OrganismInfo finalOrganism;
    private OrgModifierInfo orgModifier;
    /**
     * Defaults to false and is kept apart from the McFarland value and range, which stay null when
     * unset.
     */
    private boolean mcFarlandEnabled;
    /**
     * The McFarland value and its range bounds are nullable Floats, and nothing here checks that
     * the value lies between min and max.
     */
    private Float mcFarland;
    private Float mcFarlandRangeMin;
    private Float mcFarlandRangeMax;
    private String idConfidenceCode;
    /**
     * Null until setOtherOrganisms or addOtherOrganism runs, so getOtherOrganisms may return null
     * rather than an empty list.
     */
    private List<OrganismInfo> otherOrganisms;
    private String aolCode;
    private String aolOrgName;
    private OrganismSourceEnum orgOrigin;

    public IDTestResultInfo() {
    }

    public String getIsolateNumber() {
        return isolateNumber;
    }

    public void setIsolateNumber(String isolateNumber) {
        this.isolateNumber = isolateNumber;
    }

    public String getIdConfidenceText() {
        return idConfidenceText;
    }

    public void setIdConfidenceText(String idConfidenceText) {
        this.idConfidenceText = idConfidenceText;
    }

    public String getFinalBionumber() {
        return finalBionumber;
    }

    public void setFinalBionumber(String finalBionumber) {
        this.finalBionumber = finalBionumber;
    }

    public Float getPercentProbability() {
        return percentProbability;
    }

    public void setPercentProbability(Float percentProbability) {
        this.percentProbability = percentProbability;
    }

    public OrganismInfo getFinalOrganism() {
        return finalOrganism;
    }

    public void setFinalOrganism(OrganismInfo finalOrganism) {
        this.finalOrganism = finalOrganism;
    }

    public OrgModifierInfo getOrgModifier() {
        return orgModifier;
    }

    public void setOrgModifier(OrgModifierInfo orgModifier) {
        this.orgModifier = orgModifier;
    }

    public boolean isMcFarlandEnabled() {
        return mcFarlandEnabled;
    }

    public void setMcFarlandEnabled(boolean mcFarlandEnabled) {
        this.mcFarlandEnabled = mcFarlandEnabled;
    }

    public Float getMcFarland() {
        return mcFarland;
    }

    public void setMcFarland(Float mcFarland) {
        this.mcFarland = mcFarland;
    }

    public Float getMcFarlandRangeMin() {
        return mcFarlandRangeMin;
    }

    public void setMcFarlandRangeMin(Float mcFarlandRangeMin) {
        this.mcFarlandRangeMin = mcFarlandRangeMin;
    }

    public Float getMcFarlandRangeMax() {
        return mcFarlandRangeMax;
    }

    public void setMcFarlandRangeMax(Float mcFarlandRangeMax) {
        this.mcFarlandRangeMax = mcFarlandRangeMax;
    }

    public String getIdConfidenceCode() {
        return idConfidenceCode;
    }

    public void setIdConfidenceCode(String idConfidenceCode) {
        this.idConfidenceCode = idConfidenceCode;
    }

    public List<OrganismInfo> getOtherOrganisms() {
        return otherOrganisms;
    }

    /**
     * Keeps the given list itself, so later addOtherOrganism calls append to that same list. A
     * null argument brings the lazy creation back into play.
     */
    public void setOtherOrganisms(List<OrganismInfo> otherOrganisms) {
        this.otherOrganisms = otherOrganisms;
    }

    public String getAolCode() {
        return aolCode;
    }

    public void setAolCode(String aolCode) {
        this.aolCode = aolCode;
    }

    public String getAolOrgName() {
        return aolOrgName;
    }

    public void setAolOrgName(String aolOrgName) {
        this.aolOrgName = aolOrgName;
    }

    public void setOrgOrigin(OrganismSourceEnum orgOrigin) {
        this.orgOrigin = orgOrigin;
    }



    public void addOtherOrganism(OrganismInfo value) {
        // Creates the list on first use. A null value and duplicates are appended like any other,
        // e.g. two adds of the same organism leave two entries.
        if (otherOrganisms == null) {
            otherOrganisms = new ArrayList<OrganismInfo>();
        }
        otherOrganisms.add(value);
    }

    /**
     * Routes the visitor to visit(IDTestResultInfo) instead of the base class's empty accept.
     */
    @Override
    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }
}
