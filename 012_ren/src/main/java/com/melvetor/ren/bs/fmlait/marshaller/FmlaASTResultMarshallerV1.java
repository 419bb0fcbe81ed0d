/*
 * Supplies the AST hooks of the V1 result marshaller, both reading the susceptibility result
 * array.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;

/**
 * Marshaller of AST result messages.
 */
public class FmlaASTResultMarshallerV1 extends AbstractFmlaResultMarshallerV1 {

    @Override
    protected TestResultInfo getTestResultInfo(DataManagementUpdateInfo data) {
        // Only the first entry is returned; containsDataToSend is false when the array is null or
        // empty.
        return data.getSusceptibilityResults()[0];
    }

    @Override
    protected boolean containsDataToSend(DataManagementUpdateInfo data) {
        return data.getSusceptibilityResults() != null && data.getSusceptibilityResults().length > 0;
    }
}
