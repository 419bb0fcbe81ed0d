/*
 * Contract for a cassette's full content: summary, bench, dilution type, technician, isolates,
 * reconciliation and source, mostly as get/set pairs.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.config.BenchInfo;

public interface CassetteInfo {

    CassetteSummary getCassetteSummary();
    void setCassetteSummary(CassetteSummary cassetteSummary);
    BenchInfo getBenchInfo();
    void setBenchInfo(BenchInfo benchInfo);
    DilutionTypeEnum getDilutionType();
    void setDilutionType(DilutionTypeEnum dilutionType);
    String getTechFullName();
    void setTechFullName(String techFullName);
    String getTechUserId();
    void setTechUserId(String techUserId);
    /**
     * Typed by the base interface, so one array can hold regular, QC and unassigned isolate
     * definitions together.
     */
    BaseIsolateDefinition[] getIsolates();
    void setIsolates(BaseIsolateDefinition[] isolates);
    ReconciliationInfo getReconciliationInfo();
    void setReconciliationInfo(ReconciliationInfo reconciliationInfo);
    CassetteSourceEnum getCassetteSource();
    void setCassetteSource(CassetteSourceEnum cassetteSource);
    /**
     * With the next method, read-only in this contract; nothing here sets them.
     */
    UserInfo getTechUserInfo();
    boolean isReconciliationRequired();
}
