/*
 * One row of a patient search result: accession id, completion or collection date, name, patient
 * id, report date and the isolate child handle, all fixed in the constructor, plus an archived
 * flag set later.
 */
package com.melvetor.ren.offload.vo;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import java.util.Date;

public class PatientSearchResultVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Not a constructor argument, so it is false until setArchivedState is called.
     */
    private boolean archivedState;
    private String accessionID;
    private Date formattedCompletionCollectionDate;
    private String name;
    private String patientID;
    private Date formattedReportDate;
    private IsolateChildIDHandle handle;

    public PatientSearchResultVO(String accessionID, Date formattedCompletionCollectionDate, String name, String patientID, Date formattedReportDate, IsolateChildIDHandle handle) {
        this.accessionID = accessionID;
        this.formattedCompletionCollectionDate = formattedCompletionCollectionDate;
        this.name = name;
        this.patientID = patientID;
        this.formattedReportDate = formattedReportDate;
        this.handle = handle;
    }

    public void setArchivedState(boolean archivedState) {
        this.archivedState = archivedState;
    }
}
