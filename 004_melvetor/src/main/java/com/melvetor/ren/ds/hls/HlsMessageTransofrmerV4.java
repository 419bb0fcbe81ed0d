/*
 * Converts a v4 connectivity request into a DataManagementDownloadInfo made of patient, isolate
 * and test request parts, reusing the parent transformer's conversion helpers. The specimen
 * supplies the lab id and isolate number, which both the isolate part and the test request part
 * share. The isolate part is built only when an isolate number is present, but the test request
 * part is always built from the test order. Every result is flagged to update duplicate
 * demographics.
 */
package com.melvetor.ren.ds.hls;

import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyAnyRequestXT;
import com.melvetor.fmlait.connectivity.message.v4.offlinetest.OfflineTestsXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.bci.entity.DownloadIsolateInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;
import com.melvetor.ren.common.value.bci.entity.TestRequestInfo;
import com.melvetor.ren.ds.fmlait.FmlaItMessageTransformerV4;

/**
 * HLS message transformer for v4 requests.
 */
public class HlsMessageTransofrmerV4 extends FmlaItMessageTransformerV4 {

    /**
     * Default constructor.
     */
    public HlsMessageTransofrmerV4() {

    }

    @Override
    public DataManagementDownloadInfo transform(
            final FmlaitAnyAnyRequestXT fmlaitFmlaitV2CRequest)
    throws InvalidFieldValueException {
        final PatientInfo patientInfo = toPatientInfo(fmlaitFmlaitV2CRequest.getPatient(),
                fmlaitFmlaitV2CRequest.getPatientVisit());
        // The specimen is attached only to a non-null patient. When patient conversion yields
        // null, the specimen is not carried into the result.
        if (patientInfo != null) {
            final SpecimenInfo specimenInfo = toSpecimenInfo(fmlaitFmlaitV2CRequest.getSpecimen());
            if (specimenInfo != null) {
                // The request holds a single specimen, so the patient gets a one-element specimen
                // array.
                patientInfo.setSpecimens(new SpecimenInfo[] {specimenInfo});
            }
        }

        // Both values stay null when the request has no specimen, and are then passed on as null
        // to the builders below.
        String labId = null;
        String isolateNumber = null;
        if (fmlaitFmlaitV2CRequest.getSpecimen() != null) {
            labId = fmlaitFmlaitV2CRequest.getSpecimen().getSpecimenID();
            isolateNumber = fmlaitFmlaitV2CRequest.getSpecimen().getIsolateNumber();
        }

        DownloadIsolateInfo downloadIsolateInfo = null;
        // Without an isolate number, the result gets null for its isolate part. For example, a
        // specimen with id S1 and no isolate number yields only patient and test request data.
        if (isolateNumber != null) {
            downloadIsolateInfo = toDownloadIsolateInfo(fmlaitFmlaitV2CRequest.getOfflineTests(),
                    labId, isolateNumber);
        }

        // Built even when the lab id or isolate number is null, so a request without a specimen
        // still produces a test request.
        final TestRequestInfo testRequestInfo =
                toTestRequestInfo(fmlaitFmlaitV2CRequest.getTestOrder(), labId, isolateNumber,
                        fmlaitFmlaitV2CRequest.getOfflineTests());

        final DataManagementDownloadInfo info = new DataManagementDownloadInfo(
                patientInfo,
                downloadIsolateInfo,
                testRequestInfo
        );
        // Set unconditionally, so every download produced by this transformer asks for duplicate
        // demographics to be updated.
        info.setUpdateDuplicateDemographics(true);
        return info;
    }

    /**
     * Fills a TestRequestInfo from the test order plus the specimen-derived lab id and isolate
     * number. The test order and its universal test id and test are dereferenced directly, so they
     * must be non-null.
     */
    private TestRequestInfo toTestRequestInfo(final TestOrderXT testOrderXT,
            final String labId, final String isolateNumber, final OfflineTestsXT offlineTests)
            throws InvalidFieldValueException {
        final TestRequestInfo testRequestInfo = new TestRequestInfo();
        testRequestInfo.setLabId(labId);
        testRequestInfo.setIsolateNumber(isolateNumber);
        testRequestInfo.setPlacerOrderNumber(getPlacerOrderNumber(testOrderXT));
        testRequestInfo.setServiceId(getServiceId(testOrderXT));
        // The coding system is taken from the URI of the universal test id's test.
        testRequestInfo.setCodingSystem(testOrderXT.getUniversalTestID().getTest().getUri());
        testRequestInfo.setServiceName(getServiceName(testOrderXT));

        // The ordered date-time is truncated and checked as a DATE_TIME field before ASTM-string
        // conversion. The declared InvalidFieldValueException propagates through transform to its
        // caller.
        final String cleanedDateData = truncateAndCheckInvalidChars(testOrderXT.getRequestOrderedDateTime(),
                BciEnums.BciFieldEnum.DATE_TIME);
        testRequestInfo.setRequestDate(convertAstmStringToDateTimeVO(cleanedDateData));
        testRequestInfo.setActionCode(getActionCode(testOrderXT));
        // True only when an offline test list exists and holds entries. A null list or zero
        // entries gives false, and one entry gives true.
        testRequestInfo.setOfflineTestsAvailable(offlineTests != null &&
                offlineTests.getOfflineTest().size() > 0);
        return testRequestInfo;
    }

}
