package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.IDWellResultInfo;

public class IDQCWellResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDWellResultInfo expectedIDResult;
    private IDWellResultInfo analysisIDResult;
    private boolean iDExpectedResultOK;
    private IDWellResultInfo analysisWellResult;
    private IDWellResultInfo expectedResult;

    public IDQCWellResultInfo(IDWellResultInfo analysisWellResult, IDWellResultInfo expectedResult, boolean iDExpectedResultOK) {
        this.analysisWellResult = analysisWellResult;
        this.expectedResult = expectedResult;
        this.iDExpectedResultOK = iDExpectedResultOK;
    }

    public IDWellResultInfo getExpectedIDResult() {
        return expectedIDResult;
    }

    public void setExpectedIDResult(IDWellResultInfo expectedIDResult) {
        this.expectedIDResult = expectedIDResult;
    }

    public IDWellResultInfo getAnalysisIDResult() {
        return analysisIDResult;
    }

    public void setAnalysisIDResult(IDWellResultInfo analysisIDResult) {
        this.analysisIDResult = analysisIDResult;
    }

    public boolean isIDExpectedResultOK() {
        return iDExpectedResultOK;
    }
}
