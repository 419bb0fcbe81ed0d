package com.melvetor.ren.bs.testrequest;

import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.hls.HlsUploadMessageManagerBS;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.bci.entity.TestRequestInfo;
import com.melvetor.ren.common.value.demographics.TestRequestSummary;
import com.melvetor.ren.domain.TestRequest;
import com.melvetor.ren.domain.hls.TestRequestTypeEncoding;
import com.melvetor.ren.domain.hls.TestRequestTypeEncodingDA;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.testrequest.TestRequestDA;
import com.melvetor.ren.hibernate.IDHandle;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.hibernate.exception.ConstraintViolationException;

/*DUP_DETECTION_OK*/
public interface TestRequestBS extends BS {

    /**
     * Adds a new Test Request.
     *
     * @param testRequestInfo
     * @param communicationOption
     * @throws ConstraintViolationException
     */
    void addTestRequest(TestRequestInfo testRequestInfo, ExtCommunicationOptionEnum communicationOption) throws ConstraintViolationException;


    /**
     * Cancel the specified Test Request.
     *
     * @param testRequestInfo
     * @throws DeleteBSException
     */
    SystemMessage cancelTestRequest(TestRequestInfo testRequestInfo) throws DeleteBSException;


    /**
     * Delete the specified Test Request.
     *
     * @param testRequest
     * @throws DeleteBSException, RenSessionAuditBSException
     */
    void deleteTestRequest(TestRequest testRequest) throws DeleteBSException, RenSessionAuditBSException;


    /**
     * Gets all idTestRequests associated with the specified Lab id.
     *
     * @param labId
     * @return List collection of idTestRequests for specified Lab id.
     */
    List<TestRequest> getTestRequestByLabId(String labId);


    /**
     * Gets all idTestRequests associated with the specified Lab id and isolate
     * number.
     *
     * @param labId
     * @param isolateNumber
     *
     * @return Collection of idTestRequest for specified Lab id and isolate
     * number.
     */
    List<TestRequest> getTestRequestByLabIdIsolateNumber(String labId, String isolateNumber);


    /**
     * Gets all idTestRequests associated with the specified Lab id.
     *
     * @param labId
     *
     * @return List collection of idTestRequestInfo for specified Lab id.
     */
    List<TestRequestInfo> getTestRequestInfoByLabId(String labId);


    /**
     * Gets the specified AST Test Request by the specimen id and isolate id.
     *
     * @param isolate
     * @return TestRequest object.
     */
    TestRequest getAstTestRequestBySpecimenIdIsolateId(Isolate isolate);


    /**
     * Gets the specified AST Test Request by the Lab id and isolate number.
     *
     * @param labId
     * @param isolateNumber
     * @return AstTestRequest object.
     */
    TestRequest getAstTestRequestByLabIdIsolateNumber(String labId, String isolateNumber);


    /**
     * Gets the specified Test Request by the specimen id and isolate id.
     *
     * @param isolate
     * @return TestRequest object.
     */
    TestRequest getIdTestRequestBySpecimenIdIsolateId(Isolate isolate);


    /**
     * Gets the specified ID Test Request by the Lab id and isolate number.
     *
     * @param labId
     * @param isolateNumber
     * @return IdTestRequest object.
     */
    TestRequest getIdTestRequestByLabIdIsolateNumber(String labId, String isolateNumber);


    /**
     * Gets specified Test Request by Order Number
     *
     * @param orderNumber
     *
     * @return Unique idTestRequest by order number
     *
     */
    TestRequest getTestRequestByOrderNumber(String orderNumber);


    /**
     * Gets the specified Test Request by the handle.
     *
     * @param handle
     * @return TestRequest object.
     */
    TestRequest getTestRequestByHandle(IDHandle handle);


    /**
     * Check whether the download info duplicates an Identification test.
     *
     * @param downloadInfo
     * @return TRUE if the test is a duplicate, FALSE otherwise.
     */
    boolean checkForDuplicateIdTest(DataManagementDownloadInfo downloadInfo);


    /**
     * Check if specified Test Request is a duplicate.
     *
     * @param testRequestInfo
     *
     * @return TRUE if test request is duplicate , FALSE otherwise.
     */
    boolean isDuplicateIdTest(TestRequestInfo testRequestInfo);


    /**
     * Check whether the download info duplicates an AST test.
     *
     * @param downloadInfo
     * @return TRUE if the test is a duplicate, FALSE otherwise.
     */
    boolean checkForDuplicateAstTest(DataManagementDownloadInfo downloadInfo);

    /**
     * Check if specified Test Request is a duplicate.
     *
     * @param testRequestInfo
     *
     * @return TRUE if test request is duplicate , FALSE otherwise.
     */
    boolean isDuplicateAstTest(TestRequestInfo testRequestInfo);

    /**
     * Receives the data-access object for test requests.
     */
    void setTestRequestDA(TestRequestDA testRequestDA);

    /**
     * Receives the HLS upload message manager.
     */
    void setHlsUploadMessageManagerBS(HlsUploadMessageManagerBS handle);

    /**
     * Receives the general configuration service.
     */
    void setGeneralConfigBS(GeneralConfigBS generalConfigBS);

    // Creates summaries for the given test requests.
    TestRequestSummary[] createTestRequestSummaries(Collection<TestRequest> testRequests);

    /**
     * Takes the last run date as a cut-off for selecting test requests.
     */
    List<TestRequest> getAllUnAssociatedSpecimenAndIssolateTestRequests(Date lastRunDate);

    List<TestRequest> getAllUndecoratedTestRequestByIsolate(Isolate originatedSpecimen);

    /**
     * Tests an existing test request for expiry.
     */
    boolean isTestRequestExpired(TestRequest existingTR);

    /**
     * Decides from the incoming info whether a test request can be accepted.
     */
    public boolean isTestRequestAcceptable(TestRequestInfo testRequestInfo);

    /**
     * Looks up the type encoding that matches the given test order message.
     */
    public TestRequestTypeEncoding getTestRequestTypeEncodingByOrderXT(TestOrderXT orderXT);

    /**
     * Receives the data-access object used for type encoding lookups.
     */
    public void setTestRequestTypeEncodingDA(TestRequestTypeEncodingDA testRequestTypeEncodingDA);

    /**
     * Sets a test request into a failed state
     * @param tr
     */
    public void failTestRequest(TestRequest tr);

    /**
     * Delete the test request described by the given info.
     *
     * @param ord
     * @throws DeleteBSException
     */
    void deleteTestRequest(TestRequestInfo ord)
            throws DeleteBSException;
}
