/*
 * One specimen in a PatientSummary: its handle, lab id, link level and type, plus the
 * TestRequestSummary entries of its test requests.
 */
package com.melvetor.ren.common.value.demographics;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;

public class SpecimenSummary extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDHandle handle;
    /**
     * A long, not a String like the patientId that PatientSummary also holds; it therefore has the
     * type of PatientSummary.id rather than that of the patient's id text.
     */
    private long patientId;
    private String labId;
    private SampleLinkLevelEnum linkLevel;
    private String type;
    private TestRequestSummary[] testRequestSummaries;

    public SpecimenSummary(IDHandle handle, long patientId, String labId, SampleLinkLevelEnum linkLevel, String type, TestRequestSummary[] testRequestSummaries) {
        this.handle = handle;
        this.patientId = patientId;
        this.labId = labId;
        this.linkLevel = linkLevel;
        this.type = type;
        this.testRequestSummaries = testRequestSummaries;
    }
}
