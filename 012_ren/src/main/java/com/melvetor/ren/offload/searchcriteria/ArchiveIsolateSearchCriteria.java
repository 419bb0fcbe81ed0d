/*
 * Filters for a search of archived isolates: lab id, isolate number, QC reference id and a date
 * range. All are set in the constructor and exposed only by getters, with no setters.
 */
package com.melvetor.ren.offload.searchcriteria;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

public class ArchiveIsolateSearchCriteria extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String labId;
    private String isolateNumber;
    private String qcRefId;
    private Date from;
    private Date to;

    /**
     * Every argument is stored as given, nulls included. The Date objects are not copied, so
     * changing them later changes the criteria.
     */
    public ArchiveIsolateSearchCriteria(String labId, String isolateNumber, String qcRefId, Date from, Date to) {
        this.labId = labId;
        this.isolateNumber = isolateNumber;
        this.qcRefId = qcRefId;
        this.from = from;
        this.to = to;
    }

    public String getLabId() {
        return labId;
    }

    public String getIsolateNumber() {
        return isolateNumber;
    }

    public String getQcRefId() {
        return qcRefId;
    }

    public Date getFrom() {
        return from;
    }

    public Date getTo() {
        return to;
    }
}
