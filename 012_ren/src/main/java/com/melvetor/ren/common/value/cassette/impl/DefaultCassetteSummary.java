package com.melvetor.ren.common.value.cassette.impl;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.cassette.CassetteSummary;
import com.melvetor.ren.hibernate.IDHandle;
import java.util.Date;

public class DefaultCassetteSummary extends AbstractValueObject implements CassetteSummary {

    private static final long serialVersionUID = 1L;

    private BOHandle cassetteHandle;
    private String cassetteNumber;
    private String cassetteLabel;
    private CassetteStyleEnum cassetteStyle;
    private CassetteStatusEnum cassetteStatus;
    private Date cassetteTimeStamp;
    private CassetteTypeEnum type;
    private Object bench;
    private UserInfo tech;
    private Object instrumentName;
    private boolean reconciliationRequired;
    private IDHandle instrumentHandle;

    public DefaultCassetteSummary() {
    }

    public BOHandle getCassetteHandle() {
        return cassetteHandle;
    }

    public void setCassetteHandle(BOHandle cassetteHandle) {
        this.cassetteHandle = cassetteHandle;
    }

    public String getCassetteNumber() {
        return cassetteNumber;
    }

    public void setCassetteNumber(String cassetteNumber) {
        this.cassetteNumber = cassetteNumber;
    }

    public String getCassetteLabel() {
        return cassetteLabel;
    }

    public void setCassetteLabel(String cassetteLabel) {
        this.cassetteLabel = cassetteLabel;
    }

    public CassetteStyleEnum getCassetteStyle() {
        return cassetteStyle;
    }

    public void setCassetteStyle(CassetteStyleEnum cassetteStyle) {
        this.cassetteStyle = cassetteStyle;
    }

    public void setCassetteStatus(CassetteStatusEnum cassetteStatus) {
        this.cassetteStatus = cassetteStatus;
    }

    public void setCassetteTimeStamp(Date cassetteTimeStamp) {
        this.cassetteTimeStamp = cassetteTimeStamp;
    }

    public void setType(CassetteTypeEnum type) {
        this.type = type;
    }

    public void setBench(Object bench) {
        this.bench = bench;
    }

    public void setTech(UserInfo tech) {
        this.tech = tech;
    }

    public void setInstrumentName(Object instrumentName) {
        this.instrumentName = instrumentName;
    }

    public void setReconciliationRequired(boolean reconciliationRequired) {
        this.reconciliationRequired = reconciliationRequired;
    }

    public void setInstrumentHandle(IDHandle instrumentHandle) {
        this.instrumentHandle = instrumentHandle;
    }

    public static String getLabelOrNumber(String cassetteLabel, String cassetteNumber, CassetteTypeEnum type, CassetteStyleEnum arg3) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
