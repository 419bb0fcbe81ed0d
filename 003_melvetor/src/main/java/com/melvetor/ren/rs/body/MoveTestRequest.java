package com.melvetor.ren.rs.body;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.hibernate.Id;

public class MoveTestRequest extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object srcIsolateId;
    private Object targetIsolateId;
    private Float mcFarland;
    private BOHandle benchId;
    private BOHandle organismModifierId;
    private Id organismId;
    private OrganismSourceEnum orgOrigin;
    private OfflineResultInfo[] offlineResults;
    private Object targetIsolateNum;
    private String targetIsolateLabId;
    private Object duplicate;
    private String changeComment;

    public Object getSrcIsolateId() {
        return srcIsolateId;
    }

    public void setSrcIsolateId(Object srcIsolateId) {
        this.srcIsolateId = srcIsolateId;
    }

    public Object getTargetIsolateId() {
        return targetIsolateId;
    }

    public void setTargetIsolateId(Object targetIsolateId) {
        this.targetIsolateId = targetIsolateId;
    }

    public Float getMcFarland() {
        return mcFarland;
    }

    public void setMcFarland(Float mcFarland) {
        this.mcFarland = mcFarland;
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

    public Object getTargetIsolateNum() {
        return targetIsolateNum;
    }

    public void setTargetIsolateNum(Object targetIsolateNum) {
        this.targetIsolateNum = targetIsolateNum;
    }

    public String getTargetIsolateLabId() {
        return targetIsolateLabId;
    }

    public void setTargetIsolateLabId(String targetIsolateLabId) {
        this.targetIsolateLabId = targetIsolateLabId;
    }

    public Object getDuplicate() {
        return duplicate;
    }

    public void setDuplicate(Object duplicate) {
        this.duplicate = duplicate;
    }

    public String getChangeComment() {
        return changeComment;
    }

    public void setChangeComment(String changeComment) {
        this.changeComment = changeComment;
    }
}
