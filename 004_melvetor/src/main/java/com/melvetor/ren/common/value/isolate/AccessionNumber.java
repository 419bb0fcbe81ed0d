/*
 * Names an isolate in one of two ways: by a lab id and an isolate number, or by a QC reference id
 * alone. toString returns the QC id whenever it is set, and otherwise joins the lab id and the
 * number with a hyphen. No constructor sets the parse failure; it is attached afterwards through
 * its setter.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class AccessionNumber extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String labId;
    private String isolateNumber;
    private AccessionNumber.IsolateNumberParseFailure isolateNumberParsingFailure;
    private String qcRefId;

    public AccessionNumber(String labId, String isolateNumber) {
        this.labId = labId;
        this.isolateNumber = isolateNumber;
    }

    public AccessionNumber(String labId, Integer isolateNumber) {
        // A null Integer gives a null isolate number instead of throwing; for example, ("L1", 42)
        // stores "42".
        this(labId, isolateNumber == null ? null : isolateNumber.toString());
    }

    public AccessionNumber(String qcRefId) {
        // labId and isolateNumber stay null, so their getters return null for an accession number
        // made this way.
        this.qcRefId = qcRefId;
    }

    public String getLabId() {
        return labId;
    }

    public String getIsolateNumber() {
        return isolateNumber;
    }

    public AccessionNumber.IsolateNumberParseFailure getIsolateNumberParsingFailure() {
        return isolateNumberParsingFailure;
    }

    public void setIsolateNumberParsingFailure(AccessionNumber.IsolateNumberParseFailure isolateNumberParsingFailure) {
        this.isolateNumberParsingFailure = isolateNumberParsingFailure;
    }

    /** Why an isolate number could not be parsed. */
    public enum IsolateNumberParseFailure {
        EMPTY, NON_NUMERIC, OUT_OF_RANGE
    }

    /** The accession number as shown to the user: "labId-isolateNumber", or the QC reference id. */
    @Override
    public String toString() {
        if (qcRefId != null) {
            return qcRefId;
        }
        // For example, "L1" and "42" give "L1-42"; a null part is printed as "null".
        return labId + "-" + isolateNumber;
    }
}
