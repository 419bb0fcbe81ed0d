/*
 * Mutable set of filters for the export reports search: record kinds, workspaces, report types,
 * patient and isolate text fields, card types, benches and a date range. Every field has a plain
 * getter and setter, starts null, or false for the bench flag, and is stored exactly as passed,
 * lists and dates included.
 */
package com.melvetor.ren.common.value.exportreports;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.DateTypeEnum;
import com.melvetor.ren.common.enums.ReportEnum;
import com.melvetor.ren.common.enums.isolate.IsolateQCTypeEnum;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.CardConfigInfo;
import com.melvetor.ren.common.value.config.IdCardConfigInfo;
import java.util.Date;
import java.util.List;

public class ReportSearchCriteriaInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Kept together with fromDate and toDate below; the three are set independently of one
     * another.
     */
    private DateTypeEnum dateType;
    /**
     * These three lists are null until set; an empty list and null are distinct values here.
     */
    private List<IsolateQCTypeEnum> isolateQCTypes;
    private List<DataWorkspaceEnum> dataWorkspaces;
    private List<ReportEnum> reports;
    /**
     * Free-text fields, kept as entered with no trimming or case change.
     */
    private String patientName;
    private String patientId;
    private String labId;
    private String isolateNumber;
    private String qcReferenceId;
    /**
     * ID cards and AST cards use different config types, so they are held in two separate lists.
     */
    private List<IdCardConfigInfo> idCardTypes;
    private List<CardConfigInfo> astCardTypes;
    /**
     * Held apart from benches, so the flag can be false while a bench list is still present.
     */
    private boolean benchEnabled;
    private List<BenchInfo> benches;
    /**
     * The range bounds are independent Dates; nothing here keeps fromDate before toDate, and
     * either may be null.
     */
    private Date fromDate;
    private Date toDate;

    public DateTypeEnum getDateType() {
        return dateType;
    }

    public void setDateType(DateTypeEnum dateType) {
        this.dateType = dateType;
    }

    public List<IsolateQCTypeEnum> getIsolateQCTypes() {
        return isolateQCTypes;
    }

    public void setIsolateQCTypes(List<IsolateQCTypeEnum> isolateQCTypes) {
        this.isolateQCTypes = isolateQCTypes;
    }

    public List<DataWorkspaceEnum> getDataWorkspaces() {
        return dataWorkspaces;
    }

    public void setDataWorkspaces(List<DataWorkspaceEnum> dataWorkspaces) {
        this.dataWorkspaces = dataWorkspaces;
    }

    public List<ReportEnum> getReports() {
        return reports;
    }

    public void setReports(List<ReportEnum> reports) {
        this.reports = reports;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getLabId() {
        return labId;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public String getIsolateNumber() {
        return isolateNumber;
    }

    public void setIsolateNumber(String isolateNumber) {
        this.isolateNumber = isolateNumber;
    }

    public String getQcReferenceId() {
        return qcReferenceId;
    }

    public void setQcReferenceId(String qcReferenceId) {
        this.qcReferenceId = qcReferenceId;
    }

    public List<IdCardConfigInfo> getIdCardTypes() {
        return idCardTypes;
    }

    public void setIdCardTypes(List<IdCardConfigInfo> idCardTypes) {
        this.idCardTypes = idCardTypes;
    }

    public List<CardConfigInfo> getAstCardTypes() {
        return astCardTypes;
    }

    public void setAstCardTypes(List<CardConfigInfo> astCardTypes) {
        this.astCardTypes = astCardTypes;
    }

    public boolean isBenchEnabled() {
        return benchEnabled;
    }

    public void setBenchEnabled(boolean benchEnabled) {
        this.benchEnabled = benchEnabled;
    }

    public List<BenchInfo> getBenches() {
        return benches;
    }

    public void setBenches(List<BenchInfo> benches) {
        this.benches = benches;
    }

    public Date getFromDate() {
        return fromDate;
    }

    /**
     * Stores the Date object itself, so changing it afterwards changes these criteria too.
     */
    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }
}
