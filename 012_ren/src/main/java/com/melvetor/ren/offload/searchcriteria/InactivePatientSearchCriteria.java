/*
 * Mutable bean that implements InactivePatientSearchCriteriaIntf. It is filled field by field
 * through its setters and then read through the interface. Nothing is checked when a value is set,
 * so any reference field may stay null and the start and end dates are not checked for order.
 */
package com.melvetor.ren.offload.searchcriteria;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.ArchiveStatusSearchEnum;
import java.util.Date;

public class InactivePatientSearchCriteria extends AbstractValueObject implements InactivePatientSearchCriteriaIntf {

    private static final long serialVersionUID = 1L;

    private Date endDate;
    private String labId;
    private String name;
    private String patientId;
    private Date startDate;
    /**
     * A primitive, so it is false until set; the interface reads it as whether the date range
     * applies to the collection date.
     */
    private boolean collectionDateType;
    /**
     * Stays null until set, like every other reference field here.
     */
    private ArchiveStatusSearchEnum archiveStatus;

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getLabId() {
        return labId;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public boolean isCollectionDateType() {
        return collectionDateType;
    }

    public void setCollectionDateType(boolean collectionDateType) {
        this.collectionDateType = collectionDateType;
    }

    public ArchiveStatusSearchEnum getArchiveStatus() {
        return archiveStatus;
    }

    public void setArchiveStatus(ArchiveStatusSearchEnum archiveStatus) {
        this.archiveStatus = archiveStatus;
    }
}
