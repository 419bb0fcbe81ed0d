/*
 * Holds the fields of a patient search, filled through setters, and turns them into an
 * InactivePatientSearchCriteria so the same search can run on inactive patients. Only dateType can
 * be read back here. The other values leave the object only through createInactiveSearch. That
 * method copies the field values current at the moment it runs, so it must be called after the
 * setters.
 */
package com.melvetor.ren.common.value.demographics;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.ArchiveStatusSearchEnum;
import com.melvetor.ren.common.enums.DateTypeEnum;
import com.melvetor.ren.offload.searchcriteria.InactivePatientSearchCriteria;
import java.util.Date;

/**
 * A patient search: patient name, patient id, lab id, a date range on the collection or the
 * completion date, and the archive status of the isolates.
 */
public class PatientSearchCriteria extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private String patientId;
    private String labId;
    private Date startDate;
    private Date endDate;
    /**
     * Chooses which date startDate and endDate apply to. Null is allowed, and createInactiveSearch
     * treats it as a non-collection search.
     */
    private DateTypeEnum dateType;
    private ArchiveStatusSearchEnum archiveStatus;

    public void setName(String name) {
        this.name = name;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /** Which date the range applies to. */
    public DateTypeEnum getDateType() {
        return dateType;
    }

    public void setDateType(DateTypeEnum dateType) {
        this.dateType = dateType;
    }

    public void setArchiveStatus(ArchiveStatusSearchEnum archiveStatus) {
        this.archiveStatus = archiveStatus;
    }

    /** The same search on the inactive (archived) patients. */
    public InactivePatientSearchCriteria createInactiveSearch() {
        InactivePatientSearchCriteria inactive = new InactivePatientSearchCriteria();
        inactive.setName(name);
        inactive.setPatientId(patientId);
        inactive.setLabId(labId);
        inactive.setStartDate(startDate);
        inactive.setEndDate(endDate);
        // The inactive criteria take a boolean instead of the enum. Because equals is called on
        // the constant, a null dateType gives false rather than an exception, and any type other
        // than COLLECTION_DATE also gives false.
        inactive.setCollectionDateType(DateTypeEnum.COLLECTION_DATE.equals(dateType));
        inactive.setArchiveStatus(archiveStatus);
        return inactive;
    }
}
