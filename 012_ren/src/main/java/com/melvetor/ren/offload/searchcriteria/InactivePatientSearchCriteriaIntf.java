/*
 * Read-only view of inactive patient search criteria, so search code can take the criteria without
 * the setters of InactivePatientSearchCriteria, which implements it here.
 */
package com.melvetor.ren.offload.searchcriteria;

import com.melvetor.ren.common.enums.ArchiveStatusSearchEnum;
import java.util.Date;

/**
 * What a search of inactive (archived) patients asks for: name, patient id, lab id, the date range
 * and whether it applies to the collection date, and the archive status.
 */
public interface InactivePatientSearchCriteriaIntf {

    String getName();

    String getPatientId();

    String getLabId();

    Date getStartDate();

    Date getEndDate();

    boolean isCollectionDateType();

    ArchiveStatusSearchEnum getArchiveStatus();
}
