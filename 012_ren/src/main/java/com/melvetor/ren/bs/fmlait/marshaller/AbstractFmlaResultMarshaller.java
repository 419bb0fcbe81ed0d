/*
 * Turns a DataManagementUpdateInfo into FMLAIT XML by having each subclass build the top-level XT
 * object, which is then handed to the XML helper. Subclasses decide whether there is anything to
 * send, which result infos to use and how the root object is assembled, and they compose it from
 * the builders here: test result, test order, universal test ID, traceability, patient, visit and
 * comments. The builders take dates and status from the first result info returned by
 * getTestResultInfo, while disposable usages cover the whole list. Most builders return null when
 * their key field is empty, so the matching XML element is left out.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.ui.DateUtil;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.util.Timer;
import com.melvetor.fmlait.connectivity.message.v0.shared.TokenXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CommentsXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.LocationXT;
import com.melvetor.fmlait.connectivity.message.v4.disposable.DisposableUsageXT;
import com.melvetor.fmlait.connectivity.message.v4.disposable.DisposableUsagesXT;
import com.melvetor.fmlait.connectivity.message.v4.disposable.DisposableXT;
import com.melvetor.fmlait.connectivity.message.v4.lis.LisLocationXT;
import com.melvetor.fmlait.connectivity.message.v4.patientdemo.PatientXT;
import com.melvetor.fmlait.connectivity.message.v4.patientvisit.PatientVisitXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.UniversalTestIDXT;
import com.melvetor.fmlait.connectivity.message.v4.testresult.CommonTestResultXT;
import com.melvetor.fmlait.connectivity.message.v4.testresult.TestResultXT;
import com.melvetor.fmlait.connectivity.message.v4.testresult.TracabilityResultXT;
import com.melvetor.fmlait.connectivity.xml.AbstractXmlHelper;
import com.melvetor.ren.common.value.bci.DateTimeVO;
import com.melvetor.ren.common.value.bci.entity.CodedCommentInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.TestRequestInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;
import com.melvetor.ren.hibernate.aop.TimedExecution;

import java.util.List;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringUtils;

/**
 * Base class for FMLAIT result marshallers.
 */
public abstract class AbstractFmlaResultMarshaller extends AbstractFmlaMarshaller<DataManagementUpdateInfo> {

    private static final CommonLogger logger = new CommonLogger(AbstractFmlaResultMarshallerV4.class);

    /**
     * Extract the list of test result info from the data.
     * 
     * @return the list of test result info
     */
    protected abstract List<TestResultInfo> getTestResultInfo(DataManagementUpdateInfo data);

    /**
     * Create the top level object of the XT structure, as required for marshalling.
     */
    protected abstract Object createXTObject(DataManagementUpdateInfo data);

    /**
     * Return the FMLA message type corresponding to this marshaller.
     */
    @Override
    public abstract String getMessageType();

    /**
     * Guard checked first by marshal; when it returns false no XT object is built and marshal
     * returns null instead of XML.
     */
    protected abstract boolean containsDataToSend(DataManagementUpdateInfo data);

    /**
     * Timed marshalling entry point: the result is either null (nothing to send) or the XML text
     * of the object built by createXTObject.
     */
    @Override
    @TimedExecution
    public String marshal(DataManagementUpdateInfo data) throws JAXBException {

        // Started before the XT object is built, so the logged time covers both object
        // construction and XML serialization.
        Timer execTimer = new Timer();
        String retval = null;

        if (this.containsDataToSend(data)) {

            Object xtData = this.createXTObject(data);

            // The helper from getXmlHelper is cast to AbstractXmlHelper to reach its marshal
            // method; a helper of any other type fails here with a ClassCastException.
            retval = ((AbstractXmlHelper) this.getXmlHelper()).marshal(xtData);

            // Logged only on the path that actually produced XML; the text comes from the Timer
            // started above.
            logger.info(execTimer.log("***** FMLA Marshal ******"));

        }

        return retval;

    }

    /**
     * Wraps the common part built from the first result info into a TestResultXT.
     */
    protected TestResultXT createTestResult(DataManagementUpdateInfo dataManagementUpdate) {
        TestResultXT testResult = null;
        CommonTestResultXT commonTestResult = createCommonTestResult(dataManagementUpdate);
        if (commonTestResult != null) {
            testResult = new TestResultXT();
            testResult.setCommonPart(commonTestResult);
        }
        return testResult;
    }

    private CommonTestResultXT createCommonTestResult(DataManagementUpdateInfo dataManagementUpdate) {
        CommonTestResultXT commonTestResult = new CommonTestResultXT();

        // Only the first element drives the start, completion and status fields; an empty list
        // from getTestResultInfo throws IndexOutOfBoundsException here.
        TestResultInfo testResultInfo = this.getTestResultInfo(dataManagementUpdate).get(0);
        commonTestResult.setStartDateTime(getResultStartDateTime(testResultInfo));
        commonTestResult.setCompletedDateTime(getResultFinalDateTime(testResultInfo));
        // createCodeName gives null when the status code is empty after defaultStringToNull, so
        // the result status is then left out.
        CodeNameXT testResultStatus = createCodeName(testResultInfo.getTestStatusCode(), testResultInfo.getTestStatusName());
        commonTestResult.setResultStatus(testResultStatus);
        // Unlike the fields above, traceability covers every result info, because it calls
        // getTestResultInfo again and walks the full list.
        commonTestResult.setTracabilityResult(createTracabilityResult(dataManagementUpdate));

        return commonTestResult;
    }

    /**
     * Uses the first result info for the test ID and reported time; the instrument info on the
     * update must be non-null or the serial number lookup throws.
     */
    protected TestOrderXT createTestOrder(DataManagementUpdateInfo dataManagementUpdateInfo, TestRequestInfo testRequestInfo) {
        TestOrderXT testOrder = new TestOrderXT();
        TestResultInfo testResultInfo = this.getTestResultInfo(dataManagementUpdateInfo).get(0);

        testOrder.setUniversalTestID(createUniversalTestID(testResultInfo, testRequestInfo));
        // The reported time is the card's final reading date, the same value used as the completed
        // time in createCommonTestResult.
        testOrder.setResultReportedDateTime(getResultFinalDateTime(testResultInfo));
        testOrder.setInstrumentID(defaultStringToNull(dataManagementUpdateInfo.getInstrumentInfo().getSerialNumber()));

        return testOrder;
    }

    /**
     * Creates the UniversalTestIDXT for a test result and an optional test request.
     * 
     * @param data
     *            the test result info
     * @param testRequestInfo
     *            the test request info, may be null
     * @return universalTestId
     */
    public UniversalTestIDXT createUniversalTestID(TestResultInfo data, TestRequestInfo testRequestInfo) {
        UniversalTestIDXT universalTestId = new UniversalTestIDXT();

        // The test group code goes in as a code with no name; an empty code yields null, leaving
        // the organism test group out.
        CodeNameXT testGroup = createCodeName(data.getTestGroupCode(), null);
        universalTestId.setOrganismTestGroup(testGroup);
        universalTestId.setRelativeTest(data.getRelativeNumber());

        if (StringUtil.isNotEmpty(data.getTestGroupName())) {
            // The test group name is sent as the code of the Test element, not as its name, and
            // only when it is non-empty.
            universalTestId.setTest(createCodeName(data.getTestGroupName(), null));
      }
      
      if (testRequestInfo != null) {
          String placerOrderNumber = testRequestInfo.getPlacerOrderNumber();
          // Only null is checked here, so an empty placer order number still produces a token with
          // an empty uuid.
          if (placerOrderNumber != null) {
              TokenXT testOrderToken = universalTestId.getTestOrderToken();
              // The token is created only when absent, so an existing token keeps its other fields
              // and only its uuid is overwritten. For example, placer order number "PO-12" ends up
              // as token uuid "PO-12".
              if (testOrderToken == null) {
                  testOrderToken = new TokenXT();
                  universalTestId.setTestOrderToken(testOrderToken);
              }
              testOrderToken.setUuid(placerOrderNumber);
              
          }
      }

        return universalTestId;
    }

    /**
     * Creates the TracabilityResultXT.
     * 
     * @param data
     *            the data management update
     * @return tracabilityResult
     */
    protected TracabilityResultXT createTracabilityResult(DataManagementUpdateInfo data) {
        TracabilityResultXT tracabilityResult = new TracabilityResultXT();

        // Every result info contributes to the disposables, not just the first.
        tracabilityResult.setDisposables(this.createDisposableUsages(this.getTestResultInfo(data)));

        return tracabilityResult;
    }

    /**
     * Creates the DisposableUsagesXT, with an extra usage for each extension card.
     * 
     * @param data
     *            the test result infos
     * @return disposables
     */
    protected DisposableUsagesXT createDisposableUsages(List<TestResultInfo> data) {

        DisposableUsagesXT disposables = new DisposableUsagesXT();

        // Each result adds its card usage, then its extension-card usage right after when an
        // extension bar code is present. Two results where only the second has an extension card
        // give three usages: card 1, card 2, extension 2. An empty list gives an empty container,
        // not null.
        for (TestResultInfo r : data) {
            disposables.getDisposableUsage().add(createDisposableUsage(r));
            if (r.getExtensionCardBarCode() != null) {
                disposables.getDisposableUsage().add(createDisposableUsageForExtensionCard(r));
            }
        }

        return disposables;
    }

    /**
     * Creates the DisposableUsageXT for the card.
     * 
     * @param data
     *            the test result info
     * @return disposableUsage
     */
    private DisposableUsageXT createDisposableUsage(TestResultInfo data) {
        DisposableUsageXT disposableUsage = new DisposableUsageXT();

        disposableUsage.setStartDateTime(DateUtil.getAstmFormattedDateTime(data.getCardFirstReadingDate()));
        disposableUsage.setCompletedDateTime(DateUtil.getAstmFormattedDateTime(data.getCardFinalReadingDate()));

        // Operators are attached only for a non-empty technologist code; createOperators then
        // wraps one person with activity "Card Setup".
        if (StringUtil.isNotEmpty(data.getTechnologistCode())) {
            disposableUsage.setOperators(createOperators(data.getTechnologistCode(), data.getTechnologistName()));
        }
        disposableUsage.setDisposable(createDisposable(data));

        return disposableUsage;
    }

    /**
     * Creates the DisposableUsageXT for the extension card.
     * 
     * @param data
     *            the test result info
     * @return disposableUsage
     */
    private DisposableUsageXT createDisposableUsageForExtensionCard(TestResultInfo data) {
        // Mirrors createDisposableUsage but reads only the extension-card fields, including that
        // card's own technologist.
        DisposableUsageXT disposableUsage = new DisposableUsageXT();

        disposableUsage.setStartDateTime(DateUtil.getAstmFormattedDateTime(data.getExtensionCardFirstReadingDate()));
        disposableUsage.setCompletedDateTime(DateUtil.getAstmFormattedDateTime(data.getExtensionCardFinalReadingDate()));

        if (StringUtil.isNotEmpty(data.getExtensionCardTechnologistCode())) {
            disposableUsage.setOperators(createOperators(data.getExtensionCardTechnologistCode(), data.getExtensionCardTechnologistName()));
        }
        disposableUsage.setDisposable(createDisposableForExtensionCard(data));

        return disposableUsage;
    }

    private DisposableXT createDisposable(TestResultInfo data) {
        DisposableXT disposable = new DisposableXT();

        disposable.setDisposableIdentifier(data.getCardBarCode());
        // The card type code fills both code and name of the type, and the card type name fills
        // both code and name of the reference; either element is null when its value is empty.
        disposable.setDisposableType(createCodeName(data.getCardTypeCode(), data.getCardTypeCode()));
        disposable.setReference(createCodeName(data.getCardTypeName(), data.getCardTypeName()));
        // Only the date part is formatted here, unlike the usage start and completion times, which
        // carry date and time.
        disposable.setExpirationDate(DateUtil.getAstmFormattedDate(data.getCardExpirationDate()));
        disposable.setLotNumber(data.getCardLotNumber());

        return disposable;
    }

    private DisposableXT createDisposableForExtensionCard(TestResultInfo data) {
        DisposableXT disposable = new DisposableXT();

        disposable.setDisposableIdentifier(data.getExtensionCardBarCode());
        // Same mapping as createDisposable, applied to the extension-card fields.
        disposable.setDisposableType(createCodeName(data.getExtensionCardTypeCode(), data.getExtensionCardTypeCode()));
        disposable.setReference(createCodeName(data.getExtensionCardTypeName(), data.getExtensionCardTypeName()));
        disposable.setExpirationDate(DateUtil.getAstmFormattedDate(data.getExtensionCardExpirationDate()));
        disposable.setLotNumber(data.getExtensionCardLotNumber());
        return disposable;
    }


    protected PatientXT createPatient(PatientInfo data) {
        PatientXT patient = null;

        // No patient element is produced without an ID; name fields alone are not enough.
        if (!StringUtils.isEmpty(data.getId())) {
            patient = new PatientXT();
            patient.setLaboratoryAssignedPatientID(defaultStringToNull(data.getId()));
            patient.setLastName(defaultStringToNull(data.getLastName()));
            patient.setFirstName(defaultStringToNull(data.getFirstName()));

            // The comment is added only when its code is non-empty; text without a code is
            // dropped, and createComment gives it source "P" and type "G".
            if (StringUtil.isNotEmpty(data.getCommentCode())) {
                patient.setComment(createComment(data.getCommentCode(), data.getCommentText()));
            }
        }
        return patient;
    }

    /**
     * Creates the PatientVisitXT, or null if there is no visit data.
     * 
     * @param data
     *            the patient info
     * @return patientVisit
     */
    protected PatientVisitXT createPatientVisit(PatientInfo data) {
        PatientVisitXT patientVisit = null;

        // A visit is built when any of these three fields is non-empty. For example, only location
        // code "W3" gives a visit with just a location whose room code is "W3", and no physicians.
        if (StringUtil.isNotEmpty(data.getAltId())
                || StringUtil.isNotEmpty(data.getPrimaryPhysicianCode())
                || StringUtil.isNotEmpty(data.getLocationCode())) {
            patientVisit = new PatientVisitXT();
            patientVisit.setPatientVisitNumber(defaultStringToNull(data.getAltId()));
            if (StringUtil.isNotEmpty(data.getPrimaryPhysicianCode())) {
                // The physician text becomes the person's last name through createPerson(code,
                // text).
                patientVisit.setAttendingPhysicians(createPersons(data.getPrimaryPhysicianCode(), data.getPrimaryPhysicianText()));
            }

            if (StringUtil.isNotEmpty(data.getLocationCode())) {
                // The functional unit is nested as the room of a LocationXT, which is itself
                // wrapped in a LisLocationXT.
                LisLocationXT lisLocation = new LisLocationXT();
                LocationXT location = new LocationXT();
                location.setRoom(createFunctionalUnit(data.getLocationCode(), data.getLocationText()));
                lisLocation.setLocation(location);
                patientVisit.setLocation(lisLocation);
            }
        }

        return patientVisit;
    }

    /**
     * Creates the CommentsXT with source "L", or null if there are no comments.
     */
    protected CommentsXT createComments(CodedCommentInfo[] comments) {

        CommentsXT commentsXT;
        // The array must be non-null; a zero-length array gives null so the comments element is
        // omitted.
        if (comments.length == 0) {
            commentsXT = null;

        } else {
            commentsXT = new CommentsXT();

            for (CodedCommentInfo commentInfo : comments) {
                // Each coded comment is added in array order with source "L" and general type "G".
                commentsXT.getComment().add(this.createComment(commentInfo.getCode(), commentInfo.getComment(), "L"));
            }
        }

        return commentsXT;
    }


    /**
     * Extracts the final reading date out of the result info data.
     * 
     * @param data
     *            the result info data
     * 
     * @return the final reading date of the card in ASTM format
     */
    public String getResultFinalDateTime(TestResultInfo data) {
        // Based on the main card only; extension-card readings are never used for the result or
        // order timestamps.
        return DateUtil.getAstmFormattedDateTime(data.getCardFinalReadingDate());
    }

    /**
     * Extracts the first reading date out of the result info data.
     * 
     * @param data
     *            the result info data
     * 
     * @return the first reading date of the card in ASTM format
     */
    public String getResultStartDateTime(TestResultInfo data) {
        // Like getResultFinalDateTime, this reads only the main card's first reading date.
        return DateUtil.getAstmFormattedDateTime(data.getCardFirstReadingDate());
    }

    /**
     * Extracts the isolate number of the identification result out of the data.
     * 
     * @param data
     *            the data management update
     * 
     * @return the isolate number
     */
    public String getIsolateNumber(DataManagementUpdateInfo data) {
        // The identification result must be an IDTestResultInfo; any other result type throws a
        // ClassCastException.
        return ((IDTestResultInfo) data.getIdResults().getResult()).getIsolateNumber();
    }

    /**
     * @param dateTimeVo
     * @return an ASTM formatted string corresponding to the given VO, or an empty string if it has no date
     */
    public String getDateTime(DateTimeVO dateTimeVo) {
        // Stays empty when the VO or its date is null.
        String dateString = "";
        if (dateTimeVo != null && dateTimeVo.getDate() != null) {
            // With a time present, the combined date and time is formatted; otherwise only the
            // date value is passed to the same ASTM date-time formatter.
            if (dateTimeVo.getTime() != null) {
                dateString = DateUtil.getAstmFormattedDateTime(dateTimeVo.getCombinedDateAndTime().getTime());
            } else {
                dateString = DateUtil.getAstmFormattedDateTime(dateTimeVo.getDate().getTime());
            }
        }
        return dateString;

    }

}
