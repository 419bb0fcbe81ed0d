package com.melvetor.ren.domain;

/**
 * This interface form the main data access API for the LabReport object.
 */
public interface LabReportDA extends GenericDA<LabReport, Long> {

}
