/*
 * Builds the FMLA-IT identification result message from a DataManagementUpdateInfo by filling the
 * inherited marshaller hooks, with createXTObject delegating to createIDFmlaXT. The single ID
 * result supplies the test order, the organism encoding scheme, the identifications and the
 * McFarland traceability data. Identification comments are included only when the same update
 * carries no susceptibility results; the AST message sends its identifications without them.
 */
package com.melvetor.ren.bs.hls.marshaller;

import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyFmlaitIdentResultXT;
import com.melvetor.fmlait.connectivity.message.v4.ident.IdentificationItemXT;
import com.melvetor.fmlait.connectivity.message.v4.ident.IdentificationsXT;
import com.melvetor.fmlait.connectivity.message.v4.testresult.TestResultXT;
import com.melvetor.fmlait.connectivity.message.v4.testresult.TracabilityResultXT;
import com.melvetor.ren.common.enums.TestStatusCodeEnum;
import com.melvetor.ren.common.value.bci.entity.CodedCommentInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Marshals an ID result into an HLS XMLString with FMLA-IT ID Result XML
 */
public class HlsIDResultMarshallerV4 extends AbstractHlsResultMarshallerV4 {

    @Override
    protected List<TestResultInfo> getTestResultInfo(DataManagementUpdateInfo data) {
        // Wraps the single ID result in a one-element list, so get(0) always exists even when the
        // result itself is null.
        return Arrays.asList(data.getIdResults());
    }

    @Override
    protected Object createXTObject(DataManagementUpdateInfo data) {
        return createIDFmlaXT(data);
    }

    @Override
    public String getMessageType() {
        return "fmlait_any_fmlait_IdentResult";
    }

    @Override
    protected boolean containsDataToSend(DataManagementUpdateInfo data) {
        // Any non-null ID result is sent, whatever its status.
        return data.getIdResults() != null;
    }

    private FmlaitAnyFmlaitIdentResultXT createIDFmlaXT(DataManagementUpdateInfo data) {
        // Build XT Message
        FmlaitAnyFmlaitIdentResultXT retval = new FmlaitAnyFmlaitIdentResultXT();

        if (data.isDemographicsEnabled()) {
            PatientInfo patientInfo = data.getPatientInfo();
            retval.setPatient(createPatient(patientInfo));
            retval.setPatientVisit(createPatientVisit(patientInfo));
        }

        List<TestResultInfo> idTestResultInfoList = getTestResultInfo(data);
        // Because the list always has one entry, this yields the ID result itself; the encoding
        // scheme falls back to empty text only when that result is null.
        TestResultInfo testResultInfo = null != idTestResultInfoList && idTestResultInfoList.size() > 0 ? idTestResultInfoList.get(0) : null;
        final String encodingScheme = null != testResultInfo ? testResultInfo.getEncodingScheme() : "";

        retval.setSpecimen(createSpecimen(data.getSpecimenInfo(), data.getCultureInfo(), getIsolateNumber(data),
            data.isDemographicsEnabled()));

        // Failed ID tests send no identifications, while a null status code still lets them
        // through.
        if (!TestStatusCodeEnum.FAILED.getCode().equals(data.getIdResults().getTestStatusCode())) {
            final TestResultInfo result = data.getIdResults();
            // Comments are only added when there are no AST results
            final CodedCommentInfo[] comments = containsASTResults(data) ? null : result.getCodedComments();
            final IdentificationsXT identifications = createIdentifications((IDTestResultInfo) result.getResult(), comments);
            for (IdentificationItemXT ident : identifications.getIdents().getIdentItem()) {
                ident.getOrganism().setUri(encodingScheme);
            }
            retval.setIdentifications(identifications);
        }

        // Missing instrument info gives an empty serial number instead of a failure.
        String serialNumber = null != data.getInstrumentInfo() ? data.getInstrumentInfo().getSerialNumber() : "";
        retval.setModifiedTestOrder(
            createTestOrder(serialNumber, data.getIdTestRequestInfo(), testResultInfo));

        TestResultXT createTestResult = createTestResult(data);
        retval.setTestResult(createTestResult);

        // Must follow setTestResult, since the token reads the test result back from the message;
        // the ID test request must be present because its id is read without a check.
        createHl7Token(data.getIdTestRequestInfo().getID(),
            retval.getTestResult(),
            data.getIsolateRunNumber());

        return retval;
    }

    private boolean containsASTResults(DataManagementUpdateInfo data) {
        TestResultInfo[] suscResults = data.getSusceptibilityResults();
        // True only for a non-null, non-empty susceptibility array, the same test the AST
        // marshaller uses to decide whether it has data to send.
        return suscResults != null && suscResults.length > 0;
    }

    @Override
    protected TracabilityResultXT createTracabilityResult(DataManagementUpdateInfo data) {
        TracabilityResultXT tracabilityResult = new TracabilityResultXT();

        IDTestResultInfo idTestResultInfo = (IDTestResultInfo) getTestResultInfo(data).get(0).getResult();

        // The single list entry always exists, but its result may be null; in that case no
        // McFarland text is set and only the disposables are filled.
        if (null != idTestResultInfo) {
            String mcFarland = (null == idTestResultInfo.getMcFarland()) ? "" : idTestResultInfo.getMcFarland().toString();
            String mcFarlandMax = (null == idTestResultInfo.getMcFarlandRangeMax()) ? "" : idTestResultInfo.getMcFarlandRangeMax().toString();
            String mcFarlandMin = (null == idTestResultInfo.getMcFarlandRangeMin()) ? "" : idTestResultInfo.getMcFarlandRangeMin().toString();
            String mcFarlandValues
                = "mcf:" + mcFarland + ",mcfMax:" + mcFarlandMax + ",mcfMin:" + mcFarlandMin;

            tracabilityResult.setExtraResultData(mcFarlandValues);
        }
        // Disposables come from the ID result alone.
        tracabilityResult.setDisposables(createDisposableUsages(getTestResultInfo(data)));
        return tracabilityResult;
    }
}
