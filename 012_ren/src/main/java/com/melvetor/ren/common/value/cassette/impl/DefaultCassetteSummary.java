/*
 * Carries the short listing form of a cassette, each part set through a plain setter. The static
 * getLabelOrNumber works only from its arguments, not from the fields. Callers can therefore
 * choose a display name for a cassette without building an instance.
 */
package com.melvetor.ren.common.value.cassette.impl;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.cassette.CassetteSummary;
import com.melvetor.ren.hibernate.IDHandle;
import java.util.Date;

public class DefaultCassetteSummary extends AbstractValueObject implements CassetteSummary {

    private static final long serialVersionUID = 1L;

    /**
     * Handle of the cassette itself, kept apart from instrumentHandle below.
     */
    private IDHandle cassetteHandle;
    private String cassetteNumber;
    private String cassetteLabel;
    private CassetteStyleEnum cassetteStyle;
    private CassetteStatusEnum cassetteStatus;
    private Date cassetteTimeStamp;
    private CassetteTypeEnum type;
    private String bench;
    private UserInfo tech;
    private String instrumentName;
    private boolean reconciliationRequired;
    private IDHandle instrumentHandle;

    public DefaultCassetteSummary() {
    }

    public IDHandle getCassetteHandle() {
        return cassetteHandle;
    }

    public void setCassetteHandle(IDHandle cassetteHandle) {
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

    public void setBench(String bench) {
        this.bench = bench;
    }

    public void setTech(UserInfo tech) {
        this.tech = tech;
    }

    public void setInstrumentName(String instrumentName) {
        this.instrumentName = instrumentName;
    }

    public void setReconciliationRequired(boolean reconciliationRequired) {
        this.reconciliationRequired = reconciliationRequired;
    }

    public void setInstrumentHandle(IDHandle instrumentHandle) {
        this.instrumentHandle = instrumentHandle;
    }

    /**
     * What names a cassette on screen: its label, or its number when it has no label or is a
     * compact 10-card cassette (those carry a number); a virtual cassette shows its label when it
     * has one.
     */
    public static String getLabelOrNumber(String cassetteLabel, String cassetteNumber, CassetteTypeEnum type, CassetteStyleEnum style) {
        // A label or number that is null, empty or only whitespace counts as missing. The value
        // returned is never trimmed, so " A1 " comes back with its spaces.
        boolean hasLabel = cassetteLabel != null && cassetteLabel.trim().length() > 0;
        boolean hasNumber = cassetteNumber != null && cassetteNumber.trim().length() > 0;
        // This check runs first, so a virtual cassette with a label shows the label even when its
        // style is COMPACT_10CARD. Calling equals on the constants means a null type or style is
        // never the receiver.
        if (hasLabel && CassetteTypeEnum.VIRTUAL.equals(type)) {
            return cassetteLabel;
        }
        // For a non-virtual cassette with label "A1" and number "42", this returns "42" when the
        // style is COMPACT_10CARD and falls through otherwise. With label "  " and number "42" it
        // returns "42" whatever the style.
        if (hasNumber && (!hasLabel || CassetteStyleEnum.COMPACT_10CARD.equals(style))) {
            return cassetteNumber;
        }
        // Reached with a label only when the number is missing or the style is not compact, and
        // then gives the label. With neither present it returns cassetteNumber as given, which may
        // be null or blank.
        return hasLabel ? cassetteLabel : cassetteNumber;
    }
}
