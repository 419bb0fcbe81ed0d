package com.melvetor.ren.offload.searchcriteria;

public interface InactivePatientSearchCriteriaIntf {

    boolean getName();
    boolean getPatientId();
    boolean getLabId();
    Object getEndDate();
    boolean isCollectionDateType();
    Object getStartDate();
    Object getArchiveStatus();
}
