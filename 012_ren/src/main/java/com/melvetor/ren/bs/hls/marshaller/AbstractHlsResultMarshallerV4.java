/*
 * Base for v4 result marshallers. Subclasses supply the result list, the message type, the
 * data-to-send check and the traceability part. marshal builds and serializes the XT object only
 * when containsDataToSend approves; otherwise it returns null. createTestOrder chains universal
 * test id, token, realm, placer order number and action code, and that order matters because the
 * token is hung on the universal test id. The specimen helpers build a specimen whose descriptor
 * list always holds exactly one entry, falling back to an "unknown" descriptor.
 */
package com.melvetor.ren.bs.hls.marshaller;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.util.Timer;
import com.melvetor.fmlait.connectivity.message.v0.shared.RealmXT;
import com.melvetor.fmlait.connectivity.message.v0.shared.TokenXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CommentXT;
import com.melvetor.fmlait.connectivity.message.v4.specimen.SpecimenDescriptorXT;
import com.melvetor.fmlait.connectivity.message.v4.specimen.SpecimenDescriptorsXT;
import com.melvetor.fmlait.connectivity.message.v4.specimen.SpecimenXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.UniversalTestIDXT;
import com.melvetor.fmlait.connectivity.message.v4.testresult.CommonTestResultXT;
import com.melvetor.fmlait.connectivity.message.v4.testresult.TestResultXT;
import com.melvetor.fmlait.connectivity.message.v4.testresult.TracabilityResultXT;
import com.melvetor.fmlait.connectivity.xml.AbstractXmlHelper;
import com.melvetor.ren.bs.fmlait.marshaller.AbstractFmlaResultMarshallerV4;
import com.melvetor.ren.common.enums.TestStatusCodeEnum;
import com.melvetor.ren.common.value.bci.DateTimeVO;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;
import com.melvetor.ren.common.value.bci.entity.TestRequestInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;
import com.melvetor.ren.hibernate.aop.TimedExecution;

import java.util.List;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

public abstract class AbstractHlsResultMarshallerV4 extends AbstractFmlaResultMarshallerV4 {

	private static final CommonLogger logger = new CommonLogger(AbstractHlsResultMarshallerV4.class);

	// ---------------------------------------------------------
	// xml marshalling
	// ---------------------------------------------------------

	@Override 
	protected abstract List<TestResultInfo> getTestResultInfo(DataManagementUpdateInfo dataValue);
	
	@Override
	public abstract String getMessageType();
	
	@Override
	protected abstract boolean containsDataToSend(DataManagementUpdateInfo dataValue);
	
	@Override
	protected abstract TracabilityResultXT createTracabilityResult(DataManagementUpdateInfo dataValue);
	
	@Override
	public String getMessageVersion() {
		return "v4";
	}

	@Override
	@TimedExecution
	public String marshal(DataManagementUpdateInfo dataValue) throws JAXBException {
		// Started before the XT object is built, so the logged time covers both object creation
		// and serialization.
		Timer execTimer = new Timer();
		
		String retval = null;
		
		if (containsDataToSend(dataValue)) {
			Object xtData = createXTObject(dataValue);
			// getXmlHelper is cast to AbstractXmlHelper; a helper of any other type would fail
			// here with a ClassCastException.
			retval = ((AbstractXmlHelper) getXmlHelper()).marshal(xtData);
			logger.info(execTimer.log("***** HL7 Marshal ******"));
		}

		return retval;
	}

	// ---------------------------------------------------------
	// xt objects creation
	// ---------------------------------------------------------

	@Override
	protected TestResultXT createTestResult(DataManagementUpdateInfo dataValue) {
		TestResultXT testResult = null;
		// The createCommonTestResult defined here always returns an object, so the null check only
		// matters for overrides.
		CommonTestResultXT commonTestResult = createCommonTestResult(dataValue);
		if (commonTestResult != null) {
			testResult = new TestResultXT();
			testResult.setCommonPart(commonTestResult);
		}

		return testResult;
	}

	protected CommonTestResultXT createCommonTestResult(DataManagementUpdateInfo dataValue) {
		CommonTestResultXT commonTestResult = new CommonTestResultXT();

		// Test Result header part
		TestResultInfo testResultInfo = getTestResultInfo(dataValue).get(0);
		commonTestResult.setStartDateTime(getResultStartDateTime(testResultInfo));
		commonTestResult.setCompletedDateTime(getResultFinalDateTime(testResultInfo));

		CodeNameXT testResultStatus = new CodeNameXT();
		// Results already sent to the LIS with a known, non-preliminary status are reported as
		// corrected ("C"). This rewrites the status on the caller's dataValue, so the change is
		// visible after marshalling.
		if (BooleanUtils.isTrue(testResultInfo.isSentToLis()) && TestStatusCodeEnum.getByCode(dataValue.getResultStatus()) != null && TestStatusCodeEnum.getByCode( dataValue.getResultStatus()) != TestStatusCodeEnum.PRELIMINARY) {
    		dataValue.setResultStatus( "C" );
    	}
    	// An empty status defaults to "F". A code unknown to TestStatusCodeEnum is still sent,
    	// with an empty name.
    	String code = StringUtil.isEmpty(dataValue.getResultStatus()) ? "F" : dataValue.getResultStatus();
    	TestStatusCodeEnum testStatusCodeEnum = TestStatusCodeEnum.getByCode(code);
    	String name = testStatusCodeEnum == null ? "" : testStatusCodeEnum.getDescription();
    	testResultStatus = createCodeName(code, name);
		commonTestResult.setResultStatus(testResultStatus);

		commonTestResult.setTracabilityResult(createTracabilityResult(dataValue));

		return commonTestResult;
	}

	/**
	 * The universal test id must be set before createTestOrderToken, which reads the token from it
	 * and would throw a NullPointerException otherwise.
	 */
	protected TestOrderXT createTestOrder(String instrumentSerialNumber, TestRequestInfo testRequestInfo, TestResultInfo testResultInfo) {
		TestOrderXT testOrder = new TestOrderXT();
		// Organism information (result isolate associated info)
		
		if(null != testResultInfo) {
			testOrder.setResultReportedDateTime(getResultFinalDateTime(testResultInfo));
			// test status comment
			createTestOrderComment(testOrder, testResultInfo);
		}
		
		// Test group and test order information (test request associated info)
		testOrder.setUniversalTestID(createUniversalTestID(testRequestInfo, testResultInfo));
		// Device information
		testOrder.setInstrumentID(defaultStringToNull(instrumentSerialNumber));

		// Unique test id
		TokenXT testOrderToken = createTestOrderToken(testOrder);
		// Stamps the token uuid from the placer order number, overwriting any uuid it already had.
		setPlacerOrderNumber(testRequestInfo, testOrderToken);
		// Action code 
		createActionCode(testOrder);

		return testOrder;
	}
	
	/**
	 * testRequestInfo must be non-null. The test group is added only when result info exists, and
	 * createCodeName leaves it null for an empty group code.
	 */
	public UniversalTestIDXT createUniversalTestID(TestRequestInfo testRequestInfo, TestResultInfo testResultInfo) {
		UniversalTestIDXT universalTestId = new UniversalTestIDXT();
		if(null != testResultInfo) {
			CodeNameXT testGroup = createCodeName(testResultInfo.getTestGroupCode(), null);
			universalTestId.setOrganismTestGroup(testGroup);
		}
		CodeNameXT codeNameXT = new CodeNameXT();
		codeNameXT.setCode(testRequestInfo.getServiceId());
		codeNameXT.setName(testRequestInfo.getServiceName());
		codeNameXT.setUri(testRequestInfo.getCodingSystem());
		universalTestId.setTest(codeNameXT);
		return universalTestId;
	}

	/**
	 * Status "P" maps to "IP", and "F" or "X" map to "CM". Any other status still attaches a
	 * comment with no text, and a null status code throws a NullPointerException.
	 */
	protected void createTestOrderComment(TestOrderXT testOrder, TestResultInfo testResultInfo) {
		CommentXT comment = new CommentXT();
		if (testResultInfo.getTestStatusCode().equals("P")) {
			comment.setText("IP");
		} else if (testResultInfo.getTestStatusCode().equals("F") || testResultInfo.getTestStatusCode().equals("X")) {
			comment.setText("CM");
		}
		testOrder.setComment(comment);
	}
	
	protected void createActionCode(TestOrderXT testOrder) {
        CodeNameXT codeNameXT = new CodeNameXT();
        // The action code is always "SC", replacing any action code set earlier on the order.
        codeNameXT.setCode("SC");
        testOrder.setActionCode(codeNameXT);
	}

	/**
	 * A realm is created only when missing, so an existing realm keeps its uuid.
	 */
	protected void createRealm(TokenXT testOrderToken) {
		RealmXT realm = testOrderToken.getRealm();
		if(realm == null) {
			RealmXT newRealm = new RealmXT();
			newRealm.setUuid("ANALYZER MANAGER");
			testOrderToken.setRealm(newRealm);
		}
	}
	
	protected void setPlacerOrderNumber(TestRequestInfo testRequestInfo, TokenXT testOrderToken) {
		// A null info or a blank placer order number gives "NA"; for example, "  " becomes "NA".
		String awosid = "NA";
		if (testRequestInfo != null) {
			String placerOrderNumber = testRequestInfo.getPlacerOrderNumber();
			if(placerOrderNumber != null && placerOrderNumber.trim().length() != 0) {
				awosid = placerOrderNumber;
			}
		}
		testOrderToken.setUuid(awosid);
	}
	
	/**
	 * Reuses a token already attached to the universal test id, and adds a realm to it if it lacks
	 * one.
	 */
	protected TokenXT createTestOrderToken(TestOrderXT testOrder) {
		TokenXT testOrderToken = testOrder.getUniversalTestID().getTestOrderToken();
		if(testOrderToken == null) {
			testOrderToken = new TokenXT();
			testOrder.getUniversalTestID().setTestOrderToken(testOrderToken);
		}
		createRealm(testOrderToken);
		return testOrderToken;
	}
	
	@Override
	protected SpecimenXT createSpecimen(SpecimenInfo specimenInfo, CultureInfo cultureInfo, String isolateNumber, boolean demographisEnabled) {
		SpecimenXT specimen = null;
		if (!StringUtils.isEmpty(cultureInfo.getId())) {
			specimen = new SpecimenXT();
			specimen.setSpecimenID(cultureInfo.getId());
			specimen.setIsolateNumber(isolateNumber);
			if(null != specimenInfo) {
				specimen.setCollectionDateTime(getDateTime(specimenInfo.getCollectionDate()));
				DateTimeVO receivedDate = specimenInfo.getReceiptDate();
				// A missing receipt date falls back to the collection date.
				if(receivedDate == null) {
					specimen.setReceivedDateTime(specimen.getCollectionDateTime());
				} else {
					specimen.setReceivedDateTime(getDateTime(specimenInfo.getReceiptDate()));
				}
				specimen.setSpecimenDescriptors(createSpecimenDescriptors(specimenInfo, cultureInfo));
				// Specimen leading comments
				if (StringUtil.isNotEmpty(specimenInfo.getCommentCode())) {
					specimen.setComment(createComment(specimenInfo.getCommentCode(), specimenInfo.getCommentText()));
				}
			}

		}

		return specimen;
	}

	@Override
	protected SpecimenDescriptorsXT createSpecimenDescriptors(SpecimenInfo specimenInfo, CultureInfo cultureInfo ) {

		SpecimenDescriptorsXT descriptors = null;
		// Without a source code and a type code, an unknown specimen descriptor is sent
		descriptors = new SpecimenDescriptorsXT();
        // One real descriptor is added when either the source code or the type code is present;
        // otherwise the unknown descriptor is added.
        if ( StringUtil.isNotEmpty( specimenInfo.getSourceCode() ) || StringUtil.isNotEmpty( cultureInfo.getTypeCode() ) ) {
			descriptors.getSpecimenDescriptor().add( createSpecimenDescriptor(specimenInfo, cultureInfo) );
		}
        else {	
        	descriptors.getSpecimenDescriptor().add(createUnknownSpecimenDescriptor());
        }
		return descriptors;
	}

	private SpecimenDescriptorXT createUnknownSpecimenDescriptor() {
		SpecimenDescriptorXT descriptor = new SpecimenDescriptorXT();
		// The same CodeNameXT instance is shared by source and type, so a change to one shows in
		// the other.
		CodeNameXT unknownCodeName = createCodeName("UNK", "Unknown", "Unknown");
		descriptor.setSpecimenSource(unknownCodeName);
		descriptor.setSpecimenType(unknownCodeName);
		
		return descriptor;
	}

	/**
	 * Create an HL7 Token
	 * 
	 * @param testRequestId Test Request Id 
	 * @param testResult TestResultXT
	 * @param runNumber Run number
	 */
	protected void createHl7Token(String testRequestId, TestResultXT testResult, int runNumber) {
		if(testResult.getTestResultToken() == null) {
			testResult.setTestResultToken(new TokenXT());
		}
		TokenXT token = testResult.getTestResultToken();
		if (token.getRealm() == null) {
			token.setRealm(new RealmXT());
		}
		// The realm uuid is always overwritten with the run number (for example, run 2 gives "2").
		// The token uuid is set only when empty, to the request id or "NA".
		token.getRealm().setUuid(Integer.toString(runNumber));
        if (token.getUuid() == null || token.getUuid().isEmpty()) {
        	token.setUuid(StringUtils.isEmpty(testRequestId) ? "NA" : testRequestId);
        }
	}

	@Override
	protected SpecimenDescriptorXT createSpecimenDescriptor(SpecimenInfo specimenInfo, CultureInfo cultureInfo ) {
		SpecimenDescriptorXT descriptor = new SpecimenDescriptorXT();

		// Specimen source
		if (StringUtil.isNotEmpty(specimenInfo.getSourceCode())) {
			descriptor.setSpecimenSource(createCodeName(specimenInfo.getSourceCode(), specimenInfo.getSourceText()));
		}

		// Specimen type
		if (StringUtil.isNotEmpty(cultureInfo.getTypeCode())) {
			descriptor.setSpecimenType(createCodeName(cultureInfo.getTypeCode(), cultureInfo.getTypeName(),
					cultureInfo.getTypeEncoding()));
		}
		return descriptor;
	}
	

}
