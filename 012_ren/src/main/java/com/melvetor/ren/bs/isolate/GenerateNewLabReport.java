package com.melvetor.ren.bs.isolate;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.domain.isolate.Isolate;

/**
 * Creates a new lab report version of the given isolate when required.
 */
public class GenerateNewLabReport {

    private IsolateBS isolateBS;
    private GeneralConfigBS generalConfigBS;

    /**
     * Constructor for an GenerateNewLabReport object.
     * 
     * @param isolateBSIn <code>IsolateBS</code> implementation through which Isolate data can be retrieved.
     * @param generalConfigBSIn <code>GeneralConfigBS</code> implementation providing the configuration
     * 
     */
    public GenerateNewLabReport(IsolateBS isolateBSIn, GeneralConfigBS generalConfigBSIn) {
        this.isolateBS = isolateBSIn;
        this.generalConfigBS = generalConfigBSIn;
    }

    /**
     * Creates a new lab report version of the given isolate if 21CFR is enabled and the isolate state is beyond PRELIMINARY_QUALIFIED.
     * @param isolateBO the isolate
     * @return Isolate the new lab report version, or null if none was created
     * @throws CreateBSException if the new version can't be created
     * 
     */
    public Isolate generateNewLabReport(final Isolate isolateBO) throws CreateBSException {
       
        // Both conditions are required. The state must be strictly greater, so an isolate still at
        // PRELIMINARY_QUALIFIED gets no new version. With 21CFR disabled the isolate is never
        // read, so a null isolate fails only when 21CFR is enabled.
        if (generalConfigBS.getEnable21CFR() && isolateBO.getState().isGreaterThan(IsolateStateEnum.PRELIMINARY_QUALIFIED)) {
            return isolateBS.createNewLabReportVersion(isolateBO);
        }
        return null;
    }

}
