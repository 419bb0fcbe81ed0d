/*
 * Holds the outcome of analysing an ID QC card: the organism called, the other analysis organisms,
 * the QC biopattern and one IDQCWellResultInfo per well. The well results can be replaced after
 * construction. The pass flag is set separately and reads false until then.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class IDQCResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private OrganismInfo analysisCall;
    private String qcBiopattern;
    private IDQCWellResultInfo[] idQCWellResults;
    private boolean doesOrganismPass;
    private OrganismInfo[] analysisOrgs;

    /**
     * doesOrganismPass is not a parameter, so it starts false.
     */
    public IDQCResultInfo(String qcBiopattern, OrganismInfo analysisCall, OrganismInfo[] analysisOrgs, IDQCWellResultInfo[] idQCWellResults) {
        this.qcBiopattern = qcBiopattern;
        this.analysisCall = analysisCall;
        this.analysisOrgs = analysisOrgs;
        this.idQCWellResults = idQCWellResults;
    }

    public OrganismInfo getAnalysisCall() {
        return analysisCall;
    }

    public String getQcBiopattern() {
        return qcBiopattern;
    }

    public IDQCWellResultInfo[] getIdQCWellResults() {
        return idQCWellResults;
    }

    public void setIdQCWellResults(IDQCWellResultInfo[] idQCWellResults) {
        this.idQCWellResults = idQCWellResults;
    }

    /**
     * Returns false until setDoesOrganismPass(true) is called, so a caller that reads it before
     * the check is set sees false.
     */
    public boolean getDoesOrganismPass() {
        return doesOrganismPass;
    }

    public void setDoesOrganismPass(boolean doesOrganismPass) {
        this.doesOrganismPass = doesOrganismPass;
    }
}
