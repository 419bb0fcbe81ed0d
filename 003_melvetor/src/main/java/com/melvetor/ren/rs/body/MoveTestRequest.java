/*
 * Value object for moving one card: where it comes from, where it goes, and the result data that
 * travels with it. It is filled property by property and read back unchanged. Nothing in it checks
 * that the fields agree with one another, for instance that only one form of target is given, or
 * that a lab id comes together with an isolate number. Every field starts null, so a caller sees
 * exactly which values the request supplied.
 */
package com.melvetor.ren.rs.body;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.hibernate.Id;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

/**
 * JSON RS request to move a card (test) out of its isolate: into an existing isolate (target
 * isolate given) or into a new user-defined isolate (lab id and isolate number given), with the
 * bench, organism quantity, McFarland, organism, offline results and comment of the result.
 */
public class MoveTestRequest extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IsolateChildIDHandle srcIsolateId;
    /**
     * A BOHandle, like the bench and the organism modifier. The organism, by contrast, uses Id,
     * and the source isolate uses IsolateChildIDHandle, so each reference keeps its own handle
     * type.
     */
    private BOHandle targetIsolateId;
    private String targetIsolateLabId;
    /**
     * Boxed, as are mcFarland and duplicate, so a value missing from the body stays null rather
     * than becoming 0 or false.
     */
    private Integer targetIsolateNum;
    private BOHandle benchId;
    private BOHandle organismModifierId;
    private Float mcFarland;
    private Id organismId;
    private OrganismSourceEnum orgOrigin;
    /**
     * The setter keeps the array it is given and the getter returns that same array. Later changes
     * to it by any holder therefore show through the request.
     */
    private OfflineResultInfo[] offlineResults;
    private Boolean duplicate;
    private String changeComment;

    /** The isolate the card is in now, with its version. */
    public IsolateChildIDHandle getSrcIsolateId() {
        return srcIsolateId;
    }

    public void setSrcIsolateId(IsolateChildIDHandle srcIsolateId) {
        this.srcIsolateId = srcIsolateId;
    }

    public BOHandle getTargetIsolateId() {
        return targetIsolateId;
    }

    public void setTargetIsolateId(BOHandle targetIsolateId) {
        this.targetIsolateId = targetIsolateId;
    }

    public String getTargetIsolateLabId() {
        return targetIsolateLabId;
    }

    public void setTargetIsolateLabId(String targetIsolateLabId) {
        this.targetIsolateLabId = targetIsolateLabId;
    }

    public Integer getTargetIsolateNum() {
        return targetIsolateNum;
    }

    public void setTargetIsolateNum(Integer targetIsolateNum) {
        this.targetIsolateNum = targetIsolateNum;
    }

    public BOHandle getBenchId() {
        return benchId;
    }

    public void setBenchId(BOHandle benchId) {
        this.benchId = benchId;
    }

    public BOHandle getOrganismModifierId() {
        return organismModifierId;
    }

    public void setOrganismModifierId(BOHandle organismModifierId) {
        this.organismModifierId = organismModifierId;
    }

    public Float getMcFarland() {
        return mcFarland;
    }

    public void setMcFarland(Float mcFarland) {
        this.mcFarland = mcFarland;
    }

    public Id getOrganismId() {
        return organismId;
    }

    public void setOrganismId(Id organismId) {
        this.organismId = organismId;
    }

    public OrganismSourceEnum getOrgOrigin() {
        return orgOrigin;
    }

    public void setOrgOrigin(OrganismSourceEnum orgOrigin) {
        this.orgOrigin = orgOrigin;
    }

    public OfflineResultInfo[] getOfflineResults() {
        return offlineResults;
    }

    public void setOfflineResults(OfflineResultInfo[] offlineResults) {
        this.offlineResults = offlineResults;
    }

    /** Whether the new isolate keeps a duplicate of the original (null means no). */
    public Boolean getDuplicate() {
        return duplicate;
    }

    public void setDuplicate(Boolean duplicate) {
        this.duplicate = duplicate;
    }

    public String getChangeComment() {
        return changeComment;
    }

    public void setChangeComment(String changeComment) {
        this.changeComment = changeComment;
    }
}
