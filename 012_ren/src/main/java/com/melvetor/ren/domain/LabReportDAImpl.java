package com.melvetor.ren.domain;

/**
 * 
 * This class form the main data access implementation for the LabReport object.
 */

public class LabReportDAImpl extends GenericDAImpl<LabReport, Long> implements LabReportDA {

}
