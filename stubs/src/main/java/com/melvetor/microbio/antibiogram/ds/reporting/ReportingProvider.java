// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): what the host program provides to the library's reports.
package com.melvetor.microbio.antibiogram.ds.reporting;

/**
 * What the host program provides to the reports of the antibiogram library.
 */
public interface ReportingProvider {

    String getFacilityName();
}
