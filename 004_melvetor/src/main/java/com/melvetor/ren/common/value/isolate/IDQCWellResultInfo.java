/*
 * Holds one well of an ID QC card as the analysed and the expected reaction, plus an agreement
 * flag that the caller supplies. The class does not compare the two results itself.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.IDWellResultInfo;

/**
 * One well of an ID QC card: the reaction the analysis found (null when none), the reaction
 * expected for the QC organism, and whether they agree.
 */
public class IDQCWellResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDWellResultInfo analysisIDResult;
    private IDWellResultInfo expectedIDResult;
    private boolean iDExpectedResultOK;

    /**
     * analysisIDResult may be null; the flag is stored as given.
     */
    public IDQCWellResultInfo(IDWellResultInfo analysisIDResult, IDWellResultInfo expectedIDResult, boolean iDExpectedResultOK) {
        this.analysisIDResult = analysisIDResult;
        this.expectedIDResult = expectedIDResult;
        this.iDExpectedResultOK = iDExpectedResultOK;
    }

    public IDWellResultInfo getAnalysisIDResult() {
        return analysisIDResult;
    }

    public IDWellResultInfo getExpectedIDResult() {
        return expectedIDResult;
    }

    public boolean isIDExpectedResultOK() {
        return iDExpectedResultOK;
    }
}
