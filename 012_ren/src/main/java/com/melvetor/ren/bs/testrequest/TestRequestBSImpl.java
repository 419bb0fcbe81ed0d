/*
 * Manages test requests. It checks incoming requests, stores them, looks them up through the
 * data-access object, deletes or cancels them and builds summaries. addTestRequest rejects
 * duplicates before anything is stored: AST and ID requests are matched by lab id and isolate
 * number, and for HL7 requests also by placer order number. It then resolves the type encoding and
 * saves the request. Deletion detaches the isolate and specimen, runs failTestRequest so a FAILED
 * result can be uploaded for requests not sent by HL7, deletes the entity and writes a session
 * audit entry. Collaborators arrive through setters, apart from the marshaller factory, which is
 * taken from its shared instance when the object is created.
 */
package com.melvetor.ren.bs.testrequest;

import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.fmlait.marshaller.AbstractFmlaMarshaller;
import com.melvetor.ren.bs.hls.HlsSystemMessageCode;
import com.melvetor.ren.bs.hls.HlsUploadMessageManagerBS;
import com.melvetor.ren.bs.hls.TestRequestInfoAdapter;
import com.melvetor.ren.bs.hls.marshaller.HlsMarshallerFactory;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.TestStatusCodeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.InstrumentInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.TestRequestInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;
import com.melvetor.ren.common.value.demographics.TestRequestSummary;
import com.melvetor.ren.domain.HlsTestRequest;
import com.melvetor.ren.domain.TestRequest;
import com.melvetor.ren.domain.hls.TestRequestTypeEncoding;
import com.melvetor.ren.domain.hls.TestRequestTypeEncodingDA;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.testrequest.TestRequestDA;
import com.melvetor.ren.hibernate.IDHandle;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.hibernate.exception.ConstraintViolationException;

public class TestRequestBSImpl extends RenBaseBS implements TestRequestBS {

    private TestRequestDA testRequestDA;

    private GeneralConfigBS generalConfigBS;

    private HlsUploadMessageManagerBS hlsUploadMessageManagerBS;

    private TestRequestTypeEncodingDA testRequestTypeEncodingDA;

    private TestRequestInfoAdapter testRequestInfoAdapter;

    /**
     * Fetched once per instance and used only by failTestRequest, which picks the AST or ID result
     * marshaller from it.
     */
    private HlsMarshallerFactory hlsMarshallerFactory = HlsMarshallerFactory.getInstance();

    /**
     * Receives the alarm raised when a FAILED-result upload throws; see addAlarm.
     */
    private AlarmBS alarmBS;

    private RenSessionAuditBS renSessionAuditBS;

    private static final Logger LOGGER = Logger.getLogger(TestRequestBSImpl.class.getName());

    /**
     * Both rejections are thrown as ConstraintViolationException, with an SQLException that
     * carries the lab id. The acceptability check runs before any entity is built, so a rejected
     * request never reaches save.
     */
    @Override
    public void addTestRequest( TestRequestInfo requestInfo, ExtCommunicationOptionEnum extCommunicationOption )
    			throws ConstraintViolationException {
        if ( !isTestRequestAcceptable( requestInfo, extCommunicationOption ) ) {
            throw new ConstraintViolationException("Test Request is unacceptable. " +
            		"Either test request is duplicate or its not a valid type of test request.",
                    new SQLException("Test Request LabId: " + requestInfo.getLabId()),
                    "Unacceptable test request");
        }

        // The entity's own factory builds the request from the communication option; the fields
        // below are then copied from the incoming info.
        TestRequest testRequest = TestRequest.createTestRequest( extCommunicationOption );
        testRequest.setLabId( requestInfo.getLabId() );

        // An empty or whitespace-only isolate number is stored as null, so "" and "  " behave the
        // same as an absent isolate number in later lab-id/isolate lookups.
        testRequest.setIsolateNum( ( StringUtils.isBlank( requestInfo.getIsolateNumber() ) ? null
                : requestInfo.getIsolateNumber() ) );
        testRequest.setPlacerOrderNumber( requestInfo.getPlacerOrderNumber() );
        // The service id is used as the code and the coding system as the encoding scheme; the
        // lookup result may be absent, and the entity decides below whether it is usable.
        TestRequestTypeEncoding testRequestTypeEncoding = testRequestTypeEncodingDA.getByCodeAndEncodingScheme(
                requestInfo.getServiceId(), requestInfo.getCodingSystem() );

        // If the encoding is not valid, the request is rejected with a message naming the code and
        // system, and nothing is saved.
        if ( !testRequest.isEncodingValid( testRequestTypeEncoding ) ) {
            String msg = String.format(
            		"Test Request is unacceptable. Type encoding not found for code: %s, and system: %s",
                    requestInfo.getServiceId(), requestInfo.getCodingSystem() );

            throw new ConstraintViolationException(msg, new SQLException("Test Request LabId: "
                    + requestInfo.getLabId()), "Unacceptable test request");
        }
        testRequest.setTestRequestTypeEncoding( testRequestTypeEncoding );
        // The received date is stamped here; isTestRequestExpired later measures the request's age
        // from this value.
        testRequest.setReceivedDate( new LocalizedDate() );

        // Reached only after both the duplicate check and the encoding check have passed.
        this.testRequestDA.save( testRequest );
    }


    /**
     * The public overload always assumes HL7, so the placer-order-number duplicate check always
     * applies to it.
     */
    @Override
    public boolean isTestRequestAcceptable(TestRequestInfo testRequestInfo) {
        return this.isTestRequestAcceptable(testRequestInfo, ExtCommunicationOptionEnum.OPTION_HL7);
    }

    /**
     * The AST and ID duplicate checks always run, while the order-number check runs only for HL7.
     * For example, a non-HL7 request that reuses an existing placer order number is still accepted
     * as long as it has no lab-id/isolate clash.
     */
    protected boolean isTestRequestAcceptable(TestRequestInfo testRequestInfo,
            ExtCommunicationOptionEnum extCommunicationOption) {
        return ( !isDuplicateAstTest( testRequestInfo ) && !isDuplicateIdTest( testRequestInfo )
                && ( !ExtCommunicationOptionEnum.OPTION_HL7.equals( extCommunicationOption ) || !isDuplicateAwos( testRequestInfo ) ) );
    }


    /**
     * Any stored request with the same placer order number counts as a duplicate, whatever its
     * type.
     */
    private boolean isDuplicateAwos(TestRequestInfo testRequestInfo) {
        return null != this.testRequestDA.getTestRequestByOrderNumber( testRequestInfo.getPlacerOrderNumber() );
    }


    @Override
    public List<TestRequest> getTestRequestByLabId(String labId) {
        return this.testRequestDA.getTestRequestByLabId( labId );
    }


    @Override
    public void setTestRequestDA( TestRequestDA testRequestDA ) {
		this.testRequestDA = testRequestDA;
	}


    @Override
    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }


    /**
     * The info's ID string is parsed as a long handle. Any exception along the way, such as a
     * non-numeric or null id, or a failure in the lookup, upload or delete, is logged and rethrown
     * as a DeleteBSException with UNABLE_TO_DELETE_TEST_ORDER.
     */
    @Override
    public void deleteTestRequest( TestRequestInfo testRequestInfo ) throws DeleteBSException {
        try {
            TestRequest testRequest = this.getTestRequestByHandle( new IDHandle( Long
                    .parseLong( testRequestInfo.getID() ) ) );
            deleteTestRequest( testRequest );
        } catch ( Exception e ) {
            LOGGER.log( Level.WARNING, "Unable to delete test request.", e );
            throw new DeleteBSException(
                    new SystemMessage( HlsSystemMessageCode.UNABLE_TO_DELETE_TEST_ORDER ), e );
        }
    }

    @Override
    public void deleteTestRequest( TestRequest testRequest ) throws DeleteBSException,
            RenSessionAuditBSException {

        // A null request, for example from a handle that matched nothing, is ignored without any
        // audit entry.
        if ( testRequest == null ) {
            return;
        }
        // The links are cleared before failTestRequest, so the info converted there is built from
        // a request that no longer references an isolate or specimen.
        testRequest.setIsolate( null );
        testRequest.setSpecimen( null );

        // This must run before the delete. It may send a FAILED result upload, but a send error
        // only raises an alarm and does not stop the deletion.
        failTestRequest( testRequest );
        this.testRequestDA.delete( testRequest );

        // The order number is read from the in-memory entity after the delete and recorded in the
        // TEST_REQUEST_DELETED audit entry.
        final String placerOrder = testRequest.getPlacerOrderNumber();
        final String auditComment = "Order: " + placerOrder + " was deleted";
        this.renSessionAuditBS.addApplicationEntry( ApplicationEventEnum.TEST_REQUEST_DELETED,
                placerOrder, "", auditComment );
    }

    @Override
    public TestRequest getAstTestRequestBySpecimenIdIsolateId(Isolate isolate) {
        return this.testRequestDA.getAstTestRequestByIsolate( isolate );
    }

    @Override
    public TestRequest getIdTestRequestBySpecimenIdIsolateId(Isolate isolate) {
        return this.testRequestDA.getIdTestRequestByIsolate( isolate );
    }

    @Override
    public TestRequest getTestRequestByHandle(IDHandle testRequestHandle) {
        return this.testRequestDA.getById( testRequestHandle.getId() );
    }


    @Override
    public List<TestRequest> getTestRequestByLabIdIsolateNumber(String labId, String isolateNumber) {
        return this.testRequestDA.getTestRequestByLabIdIsolateNumber( labId, isolateNumber );
    }


    @Override
    public List<TestRequestInfo> getTestRequestInfoByLabId(String labId) {
        List<TestRequest> testRequestList = testRequestDA.getTestRequestByLabId( labId );
        return convertToInfoList(testRequestList);
    }

    /**
     * Each request is converted with a null second argument. An empty input list gives an empty
     * result.
     */
    private List<TestRequestInfo> convertToInfoList(List<TestRequest> testRequestList) {
        List<TestRequestInfo> testRequestInfoList = new ArrayList<>();
        for ( TestRequest testRequest : testRequestList ) {
            testRequestInfoList.add(testRequestInfoAdapter.convertToInfo( testRequest, null ));
        }
        return testRequestInfoList;
    }

    @Override
    public TestRequest getTestRequestByOrderNumber( String placerOrderNumber ) {
        TestRequest testRequest = this.testRequestDA.getTestRequestByOrderNumber( placerOrderNumber );
        return testRequest;
    }


    @Override
    public void setHlsUploadMessageManagerBS( HlsUploadMessageManagerBS hlsUploadMessageManagerBS ) {
        this.hlsUploadMessageManagerBS = hlsUploadMessageManagerBS;
    }
    
    public RenSessionAuditBS getRenSessionAuditBS() {
        return this.renSessionAuditBS;
    }
    
    public void setRenSessionAuditBS( final RenSessionAuditBS renSessionAuditBS ) {
        this.renSessionAuditBS = renSessionAuditBS;
    }

    @Override
    public TestRequest getAstTestRequestByLabIdIsolateNumber(String labId, String isolateNumber) {
        return this.testRequestDA.getAstTestRequestByLabIdIsolateNumber( labId, isolateNumber );
    }

    @Override
    public TestRequest getIdTestRequestByLabIdIsolateNumber(String labId, String isolateNumber) {
        return this.testRequestDA.getIdTestRequestByLabIdIsolateNumber( labId, isolateNumber );
    }

    @Override
    public boolean checkForDuplicateIdTest(DataManagementDownloadInfo info) {
        return this.isDuplicateIdTest( info.getTestRequestInfo() );
    }

    @Override
    public boolean isDuplicateIdTest(TestRequestInfo testRequestInfo) {
        // The classification is logged at WARNING level on every call, including calls for
        // requests that are not ID requests.
        LOGGER.log( Level.WARNING, "isDuplicateIdTest classification: "
                + testRequestInfo.getClassification() );
        // The match is exact and case-sensitive, so a null or "id" classification returns false
        // without a lookup.
        if ( !"ID".equals( testRequestInfo.getClassification() ) ) {
            return false;
        }
        final String labId = testRequestInfo.getLabId();
        final String isolateNumber = testRequestInfo.getIsolateNumber();
        // The request counts as a duplicate if an ID request already exists for the same lab id
        // and isolate number.
        final TestRequest testRequest = this.getIdTestRequestByLabIdIsolateNumber( labId,
                isolateNumber );
        return null != testRequest;
    }

    @Override
    public boolean checkForDuplicateAstTest(DataManagementDownloadInfo info) {
        return this.isDuplicateAstTest( info.getTestRequestInfo() );
    }

    @Override
    public boolean isDuplicateAstTest(TestRequestInfo testRequestInfo) {
        // The classification is logged at WARNING level on every call, as in isDuplicateIdTest.
        LOGGER.log( Level.WARNING, "isDuplicateAstTest classification: "
                + testRequestInfo.getClassification() );

        // Only the exact string "AST" triggers the lookup; any other value, including null,
        // returns false.
        if ( !"AST".equals( testRequestInfo.getClassification() ) ) {
            return false;
        }
        final String labId = testRequestInfo.getLabId();
        final String isolateNumber = testRequestInfo.getIsolateNumber();
        final TestRequest testRequest = this.getAstTestRequestByLabIdIsolateNumber( labId,
                isolateNumber );
        return null != testRequest;
    }

    /**
     * Returns null on success and a message otherwise. Unlike deleteTestRequest, this path sends
     * no FAILED upload and writes no audit entry.
     */
    @Override
    public SystemMessage cancelTestRequest( TestRequestInfo testInfo ) throws DeleteBSException {
        final String orderNumber = testInfo.getPlacerOrderNumber();
        final TestRequest testRequest = this.testRequestDA
                .getTestRequestByOrderNumber( orderNumber );

        if ( testRequest == null ) {
            return new SystemMessage(
                    HlsSystemMessageCode.UNABLE_TO_CANCEL_TEST_ORDER_NOT_FOUND );
        }

        // A request that already has an isolate attached is treated as in process and is not
        // cancelled.
        if ( testRequest.getIsolate() != null ) {
            return new SystemMessage(
                    HlsSystemMessageCode.UNABLE_TO_CANCEL_TEST_ORDER_IN_PROCESS );
        }

        this.testRequestDA.delete( testRequest );
        return null;
    }

    /**
     * Null entries are skipped, so the array length equals the number of non-null requests. For
     * example, [a, null, b] gives 2 summaries.
     */
    @Override
    public TestRequestSummary[] createTestRequestSummaries(
            Collection<TestRequest> testRequests) {

        Collection<TestRequestSummary> testRequestSummaries = new ArrayList<>();

        for ( TestRequest testRequest : testRequests ) {
            if ( testRequest != null ) {
                testRequestSummaries
                        .add( createTestRequestSummary( testRequest ) );
            }
        }
        return testRequestSummaries.toArray( new TestRequestSummary[testRequestSummaries
                .size()] );
    }


    @Override
    public List<TestRequest> getAllUnAssociatedSpecimenAndIssolateTestRequests( Date date ) {
        return this.testRequestDA.getAllUnAssociatedSpecimenAndIssolateTestRequests( date );
    }


    @Override
    public List<TestRequest> getAllUndecoratedTestRequestByIsolate( Isolate isolate ) {
        return this.testRequestDA.getAllUndecoratedTestRequestByIsolate( isolate );
    }


    /**
     * A request is expired when it was received at or before the cutoff. For example, with a
     * configured age of 7 days the cutoff is now minus 7 × 86,400,000 = 604,800,000 ms.
     */
    @Override
    public boolean isTestRequestExpired( final TestRequest testRequest ) {
        final long MILLIS_IN_DAYS = (long)86400000;
        final int age = this.generalConfigBS.getSpecimenAge();
        // MILLIS_IN_DAYS is a long, so age is widened and the product is computed in long
        // arithmetic.
        long cutoffDateMillis = System.currentTimeMillis() - age * MILLIS_IN_DAYS;
        Date removeDate = new Date( cutoffDateMillis );

        return (testRequest.getReceivedDate().before( removeDate ) || testRequest.getReceivedDate().equals( removeDate ));
    }


    /**
     * A missing specimen gives specimen id 0, and a missing type encoding leaves the scheme code
     * and name null.
     */
    private TestRequestSummary createTestRequestSummary(TestRequest testRequest) {
        final long specimenId = ( null == testRequest.getSpecimen() ) ? 0 : testRequest
                .getSpecimen().getId();
        String schCode = null;
        String schName = null;

        if ( null != testRequest.getTestRequestTypeEncoding() ) {
            schCode = testRequest.getTestRequestTypeEncoding().getSchemeCode();
            schName = testRequest.getTestRequestTypeEncoding().getSchemeName();
        }
        return new TestRequestSummary( new IDHandle( testRequest.getId() ), specimenId, schCode,
                schName, testRequest.getIsolateNum(), testRequest.getPlacerOrderNumber(),
                testRequest.getReceivedDate() );
    }


    @Override
    public TestRequestTypeEncoding getTestRequestTypeEncodingByOrderXT( TestOrderXT testOrderXT ) {

        // Code, name and URI must all be non-blank before the lookup runs. The name is only
        // checked, not used; the URI serves as the encoding scheme. Any missing part returns null.
        if ( null != testOrderXT && null != testOrderXT.getUniversalTestID()
                && null != testOrderXT.getUniversalTestID().getTest()
                && !StringUtils.isBlank( testOrderXT.getUniversalTestID().getTest().getCode() )
                && !StringUtils.isBlank( testOrderXT.getUniversalTestID().getTest().getName() )
                && !StringUtils.isBlank( testOrderXT.getUniversalTestID().getTest().getUri() ) ) {

            final CodeNameXT test = testOrderXT.getUniversalTestID().getTest();
            return this.testRequestTypeEncodingDA.getByCodeAndEncodingScheme( test.getCode(),
                    test.getUri() );
        }

        return null;
    }


    @Override
    public void setTestRequestTypeEncodingDA(
            TestRequestTypeEncodingDA testRequestTypeEncodingDA) {
        this.testRequestTypeEncodingDA = testRequestTypeEncodingDA;
    }


    public void setTestRequestInfoAdapter(TestRequestInfoAdapter testRequestInfoAdapter) {
        this.testRequestInfoAdapter = testRequestInfoAdapter;
    }


    /**
     * Only HlsTestRequest instances not sent by HL7 get an upload; every other request is left
     * untouched. The message reports FAILED status, uses the lab id as the culture id, turns
     * demographics off, carries an ID result with the isolate number, and sets the card dates to
     * now.
     */
    @Override
    public void failTestRequest( TestRequest testRequest ) {
        if ( testRequest instanceof HlsTestRequest ) {
            if ( !( (HlsTestRequest)testRequest ).isSentByHL7() ) {
                final DataManagementUpdateInfo data = new DataManagementUpdateInfo();
                final TestRequestInfo requestInfo = this.testRequestInfoAdapter.convertToInfo(
                        testRequest, null );
                final TestResultInfo resultInfo = new TestResultInfo();
                resultInfo.setCardFinalReadingDate( new Date() );

                resultInfo.setCardFirstReadingDate( new Date() );
                resultInfo.setCardExpirationDate( new Date() );
                resultInfo.setTestStatusCode( TestStatusCodeEnum.FAILED.getCode() );
                final CultureInfo cultureInfo = new CultureInfo();
                cultureInfo.setId( ( (HlsTestRequest)testRequest ).getLabId() );
                data.setCulture( cultureInfo );
                data.setDemographicsEnabled( false );
                final IDTestResultInfo idResultInfo = new IDTestResultInfo();
                idResultInfo.setIsolateNumber( ( (HlsTestRequest)testRequest ).getIsolateNum() );
                resultInfo.setResult( idResultInfo );
                data.setIdResults( resultInfo );
                data.setResultStatus( TestStatusCodeEnum.FAILED.getCode() );

                AbstractFmlaMarshaller<DataManagementUpdateInfo> marshaller;

                // The classification chooses both the marshaller and the field that holds the
                // request info. AST requests also get an empty instrument info and one FAILED
                // susceptibility result. Any other classification is logged and returns without
                // sending anything.
                if( "AST".equals( testRequest.getTestRequestTypeEncoding().getTestTypeClassification()) ){
                    data.setInstrumentInfo( new InstrumentInfo() );
                    marshaller = this.hlsMarshallerFactory.getASTResultMarshaller();
                    data.setAstTestRequestInfo( requestInfo );
                    final TestResultInfo susceptibilityResultInfo = new TestResultInfo();
                    susceptibilityResultInfo.setCardFinalReadingDate( new Date() );
                    susceptibilityResultInfo.setCardFirstReadingDate( new Date() );
                    susceptibilityResultInfo.setCardExpirationDate( new Date() );
                    susceptibilityResultInfo.setTestStatusCode( TestStatusCodeEnum.FAILED.getCode() );
                    susceptibilityResultInfo.setResult( new SusceptibilityTestResultInfo() );
                    final TestResultInfo[] susceptibilityResults = { susceptibilityResultInfo };
                    data.setSusceptibilityResults( susceptibilityResults );
                }
                else if ( "ID".equals( testRequest.getTestRequestTypeEncoding().getTestTypeClassification() ) ) {
                    marshaller = this.hlsMarshallerFactory.getIDResultMarshaller();
                    data.setIdTestRequestInfo( requestInfo );
                }
                else {
                    LOGGER.log( Level.WARNING, "Error sending failed request via HL7 - no valid request type" );
                    return;
                }

                // Throwable is caught so that a send failure never reaches the caller. Instead, an
                // alarm records the service id and the accession number.
                try {
                    this.hlsUploadMessageManagerBS.sendResult( data, marshaller );
                } catch ( Throwable e ) {
                    LOGGER.log( Level.WARNING, "Error sending query request via HL7.", e );
                    addAlarm( new SystemMessage(
                            HlsSystemMessageCode.UNABLE_TO_SEND_FAILED_REQUEST_MESSAGE,
                            new Serializable[] {
                                    ( requestInfo != null ) ? requestInfo.getServiceId() : "",
                                    getAccessionNumber( requestInfo ) } ) );
                }

            }
        }
    }


    public void setAlarmBS(final AlarmBS alarmBS) {
        this.alarmBS = alarmBS;
    }


    /**
     * Alarms raised without an explicit severity use severity 2.
     */
    private void addAlarm(SystemMessage systemMessage) {
        addAlarm( systemMessage, 2 );
    }


    /**
     * If the alarm cannot be added, the failure is only logged, so the original error path
     * continues normally.
     */
    private void addAlarm(SystemMessage systemMessage, int severity) {
        try {
            this.alarmBS.addHlsAlarm( systemMessage, severity );
        } catch ( UnableToAddBSException e ) {
            LOGGER.log( Level.WARNING, "Could not add an alarm.", e );
        }
    }


    /**
     * Joins the lab id and isolate number with a hyphen; for example, lab id "L1" and isolate "3"
     * give "L1-3".
     */
    private String getAccessionNumber(final TestRequestInfo requestInfo) {
        return requestInfo.getLabId() + "-" + requestInfo.getIsolateNumber();
    }

}
