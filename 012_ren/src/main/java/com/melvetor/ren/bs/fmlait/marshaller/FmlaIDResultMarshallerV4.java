/*
 * Builds a v4 identification-result message from a data-management update for the shared v4 result
 * marshaller. createXTObject delegates to createIDFmlaXT. That method adds patient data only when
 * demographics are enabled, then fills in the specimen, modified test order, test result and
 * identifications using inherited helpers. containsDataToSend reports data to send only when ID
 * results exist and carry a card type name.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyFmlaitIdentResultXT;
import com.melvetor.ren.common.value.bci.entity.CodedCommentInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;

import java.util.Arrays;
import java.util.List;

public class FmlaIDResultMarshallerV4 extends AbstractFmlaResultMarshallerV4 {  
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected List<TestResultInfo> getTestResultInfo(final DataManagementUpdateInfo data) {
        // Arrays.asList wraps the single ID result in a fixed-size list of one element; a null
        // result gives a list holding null, not an empty list.
        return Arrays.asList(data.getIdResults());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object createXTObject(final DataManagementUpdateInfo data) {
        return createIDFmlaXT(data);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessageType() {
        return "fmlait_any_fmlait_IdentResult";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean containsDataToSend(final DataManagementUpdateInfo data) {
        return ((data.getIdResults() != null) && (data.getIdResults().getCardTypeName() != null));
    }
    
    private FmlaitAnyFmlaitIdentResultXT createIDFmlaXT(final DataManagementUpdateInfo data) {
        final FmlaitAnyFmlaitIdentResultXT retval = new FmlaitAnyFmlaitIdentResultXT();
        
        // When demographics are disabled, the patient and visit elements stay unset; the same flag
        // is also passed to createSpecimen.
        if (data.isDemographicsEnabled()) {
            final PatientInfo patientInfo = data.getPatientInfo();
            retval.setPatient(createPatient(patientInfo));
            retval.setPatientVisit(createPatientVisit(patientInfo));
        }
        
        retval.setSpecimen(this.createSpecimen(data.getSpecimenInfo(), data.getCultureInfo(), 
                this.getIsolateNumber(data), data.isDemographicsEnabled()));
        retval.setModifiedTestOrder(createTestOrder(data, data.getIdTestRequestInfo()));
        retval.setTestResult(this.createTestResult(data));
        
        // result is used below without a null check, so this path needs ID results to be present,
        // which containsDataToSend tests.
        final TestResultInfo result = data.getIdResults();

        // Coded comments go with the identifications only when the update has no susceptibility
        // results. If there is at least one AST result, null is passed instead.
        final CodedCommentInfo[] comments = containsASTResults(data) ? null : result.getCodedComments();
        // The cast needs the result payload to be an IDTestResultInfo; any other type throws
        // ClassCastException.
        retval.setIdentifications(createIdentifications((IDTestResultInfo) result.getResult() , comments));
        return retval;
    }
    
    /**
     * A null array and an empty array both count as having no AST results.
     */
    private boolean containsASTResults(final DataManagementUpdateInfo data) {
        final TestResultInfo[] suscResults = data.getSusceptibilityResults();
        return ((suscResults != null) && (suscResults.length > 0));
    }

}
