/*
 * Holds the full description of a cassette as a mutable bean: summary, bench, dilution type,
 * technologist, isolate definitions, reconciliation details and source. Every accessor only stores
 * or returns its field, with no checks or derived values, so callers can fill it through the
 * setters in any order. DefaultCassetteVOFactory.createCassetteInfo hands out new, empty
 * instances.
 */
package com.melvetor.ren.common.value.cassette.impl;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.CassetteSummary;
import com.melvetor.ren.common.value.cassette.ReconciliationInfo;
import com.melvetor.ren.common.value.config.BenchInfo;

public class DefaultCassetteInfo extends AbstractValueObject implements CassetteInfo {

    private static final long serialVersionUID = 1L;

    private CassetteSummary cassetteSummary;
    private BenchInfo benchInfo;
    private DilutionTypeEnum dilutionType;
    /**
     * The technologist is kept three ways: full name, user id and techUserInfo. Nothing here keeps
     * them in step, so a caller changing one must set the others too.
     */
    private String techFullName;
    private String techUserId;
    /**
     * The array is stored and returned as the same reference, so changes to its elements by the
     * caller or by a reader show up in this object.
     */
    private BaseIsolateDefinition[] isolates;
    private ReconciliationInfo reconciliationInfo;
    private CassetteSourceEnum cassetteSource;
    private UserInfo techUserInfo;
    /**
     * Set apart from reconciliationInfo and from the summary's own reconciliationRequired flag,
     * and no setter here updates the others.
     */
    private boolean reconciliationRequired;

    public DefaultCassetteInfo() {
    }

    public CassetteSummary getCassetteSummary() {
        return cassetteSummary;
    }

    public void setCassetteSummary(CassetteSummary cassetteSummary) {
        this.cassetteSummary = cassetteSummary;
    }

    public BenchInfo getBenchInfo() {
        return benchInfo;
    }

    public void setBenchInfo(BenchInfo benchInfo) {
        this.benchInfo = benchInfo;
    }

    public DilutionTypeEnum getDilutionType() {
        return dilutionType;
    }

    public void setDilutionType(DilutionTypeEnum dilutionType) {
        this.dilutionType = dilutionType;
    }

    public String getTechFullName() {
        return techFullName;
    }

    public void setTechFullName(String techFullName) {
        this.techFullName = techFullName;
    }

    public String getTechUserId() {
        return techUserId;
    }

    public void setTechUserId(String techUserId) {
        this.techUserId = techUserId;
    }

    public BaseIsolateDefinition[] getIsolates() {
        return isolates;
    }

    public void setIsolates(BaseIsolateDefinition[] isolates) {
        this.isolates = isolates;
    }

    public ReconciliationInfo getReconciliationInfo() {
        return reconciliationInfo;
    }

    public void setReconciliationInfo(ReconciliationInfo reconciliationInfo) {
        this.reconciliationInfo = reconciliationInfo;
    }

    public CassetteSourceEnum getCassetteSource() {
        return cassetteSource;
    }

    public void setCassetteSource(CassetteSourceEnum cassetteSource) {
        this.cassetteSource = cassetteSource;
    }

    public UserInfo getTechUserInfo() {
        return techUserInfo;
    }

    public void setTechUserInfo(UserInfo techUserInfo) {
        this.techUserInfo = techUserInfo;
    }

    public boolean isReconciliationRequired() {
        return reconciliationRequired;
    }

    public void setReconciliationRequired(boolean reconciliationRequired) {
        this.reconciliationRequired = reconciliationRequired;
    }
}
