/*
 * Writes the shared outer structure of a result upload. marshall checks that a test result and an
 * ID result exist, then writes the isolate number and relative identifier. It follows with a TEST
 * element whose RESULT holds the subclass's value section, then status, dates, coded comments and
 * card data. Subclasses supply value and getTestResultInfo and must assign bciConfig before
 * marshall. The protected send filters combine configuration switches with each drug's flags to
 * decide whether it is reported, and they serve both a subclass's antibiotic list and the choice
 * of predefined comments.
 */
package com.melvetor.ren.bs.bci.wo.upload;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum;
import com.melvetor.ren.common.value.bci.entity.CodedCommentInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;
import com.melvetor.ren.common.value.bci.entity.RenAesTherapeuticInterpretationForLIS;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityDrugResultInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;
import com.melvetor.ren.domain.bci.BciConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

public abstract class BaseResultXMLMarshaller extends BaseXMLMarshaller {
	private static final CommonLogger logger = new CommonLogger(BaseResultXMLMarshaller.class);

	/**
	 * This class's constructor does not set it; subclasses assign it, and the host-code lookups
	 * and every send filter read it.
	 */
	protected BciConfiguration bciConfig;

	public BaseResultXMLMarshaller(XMLEventFactory eventFactory, XMLEventWriter xmlwriter) {
		super(eventFactory, xmlwriter);
	}

	public final void marshall(DataManagementUpdateInfo data) throws XMLStreamException {
		// Nothing at all is written when there is no test result, that result is empty, or there
		// is no ID result. getTestResultInfo is called again later during the same marshall, so
		// these checks rely on it returning the same object each time.
		if(getTestResultInfo(data) == null || getTestResultInfo(data).getResult() == null ||
				data.getIdResults() == null) {
			return;
		}

		// The ID result's content is cast to IDTestResultInfo to read the isolate number.
		text(BciFieldEnum.ISOLATE_NUMBER, ((IDTestResultInfo) data.getIdResults().getResult()).getIsolateNumber());
		text(BciFieldEnum.RESULT_RELATIVE_IDENTIFIER, getTestResultInfo(data).getRelativeNumber());

		test(data);
	}

	protected abstract void value(final DataManagementUpdateInfo data) throws XMLStreamException;

	protected abstract TestResultInfo getTestResultInfo(final DataManagementUpdateInfo data);

	private final void test(final DataManagementUpdateInfo data) throws XMLStreamException {
		start(BciFieldEnum.TEST);
		universalIdentifier(getTestResultInfo(data));
		result(data);
		end(BciFieldEnum.TEST);
	}

	private final void result(DataManagementUpdateInfo data) throws XMLStreamException {

		start(BciFieldEnum.RESULT);
		// The subclass's value section comes first inside RESULT, ahead of status, dates, comments
		// and card data.
		value(data);
		TestResultInfo testResultInfo = getTestResultInfo(data);

		if (testResultInfo != null) {
			text(BciFieldEnum.RESULT_STATUS_CODE, testResultInfo.getTestStatusCode());
			text(BciFieldEnum.RESULT_STATUS_TEXT, testResultInfo.getTestStatusName());
			astmDateTimeText(BciFieldEnum.RESULT_START_DATE_TIME, testResultInfo.getTestFirstReadingDate());
			astmDateTimeText(BciFieldEnum.RESULT_FINAL_DATE_TIME, testResultInfo.getTestFinalReadingDate());
			codedCommentsText(testResultInfo.getCodedComments());
			bmxResultData(testResultInfo);
		}

		end(BciFieldEnum.RESULT);
	}

	private void codedCommentsText(CodedCommentInfo[] codedComments) throws XMLStreamException {
		if (codedComments!= null && codedComments.length > 0) {
			List<CodedCommentInfo> codedCommentInfos = new ArrayList<CodedCommentInfo>();
			for (CodedCommentInfo codedCommentInfo : codedComments) {
				// Non-predefined comments are always kept; a predefined one is kept only when it
				// is tied to a drug result that sendResult would itself send.
				if(!codedCommentInfo.isPredefined() ||
						expectedPredefinedAstComment(codedCommentInfo)){
					codedCommentInfos.add(codedCommentInfo);
				}
			}

			// USER_COMMENT is written only if at least one comment survives the filter, so a fully
			// filtered array produces no empty element.
			if(!codedCommentInfos.isEmpty()) {
				start(BciFieldEnum.USER_COMMENT);
				for (CodedCommentInfo codedCommentInfo : codedCommentInfos) {
					comment(codedCommentInfo.getCode(), codedCommentInfo.getComment());
				}
				end(BciFieldEnum.USER_COMMENT);
			}
		}
	}

	private boolean expectedPredefinedAstComment(CodedCommentInfo codedCommentInfo) {
		return codedCommentInfo.getSusceptibilityDrugResultInfo() != null
				&& sendResult(codedCommentInfo.getSusceptibilityDrugResultInfo());
	}

	protected String getOrganismHostCode(final OrganismInfo organismInfo) {
		final String bmxCode = organismInfo.getCode();

		// Organisms with a multi host code resolve through the combined lookup on both codes,
		// others through the single internal-code mapping; there is no fallback to the internal
		// code here.
		if(organismInfo.hasMultiHostCode()) {
			return bciConfig.getMultiOrganismHostCode(bmxCode, organismInfo.getMultiHostCode());
		}
		else {
			return bciConfig.getOrganismHostCodeForBmxCode(bmxCode);
		}
	}

	private final void universalIdentifier(TestResultInfo testResultInfo) throws XMLStreamException {
		start(BciFieldEnum.UNIVERSAL_IDENTIFIER);
		text(BciFieldEnum.TEST_IDENTIFIER, testResultInfo.getTestGroupCode());
		text(BciFieldEnum.TEST_NAME, testResultInfo.getTestGroupName());
		end(BciFieldEnum.UNIVERSAL_IDENTIFIER);
	}

	private void bmxResultData(TestResultInfo testResultInfo) throws XMLStreamException {
		start(BciFieldEnum.BMX_RESULT_DATA);
		start(BciFieldEnum.CARD);
		text(BciFieldEnum.CARD_TYPE, testResultInfo.getCardTypeCode());
		text(BciFieldEnum.CARD_NAME, testResultInfo.getCardTypeName());
		text(BciFieldEnum.CARD_BARCODE, testResultInfo.getCardBarCode());
		text(BciFieldEnum.CARD_LOT_NUMBER, testResultInfo.getCardLotNumber());
		astmDateText(BciFieldEnum.CARD_EXPIRATION_DATE, testResultInfo.getCardExpirationDate());
		astmDateTimeText(BciFieldEnum.CARD_START_DATE_TIME, testResultInfo.getCardFirstReadingDate());
		astmDateTimeText(BciFieldEnum.CARD_FINAL_DATE_TIME, testResultInfo.getCardFinalReadingDate());
		text(BciFieldEnum.CARD_SETUP_TECH_CODE, testResultInfo.getTechnologistCode());
		text(BciFieldEnum.CARD_SETUP_TECH_NAME, testResultInfo.getTechnologistName());
		end(BciFieldEnum.CARD);

		// A second CARD element with the same layout is written only when an extension card
		// barcode is present.
		if(testResultInfo.getExtensionCardBarCode() != null) {
			start(BciFieldEnum.CARD);
			text(BciFieldEnum.CARD_TYPE, testResultInfo.getExtensionCardTypeCode());
			text(BciFieldEnum.CARD_NAME, testResultInfo.getExtensionCardTypeName());
			text(BciFieldEnum.CARD_BARCODE, testResultInfo.getExtensionCardBarCode());
			text(BciFieldEnum.CARD_LOT_NUMBER, testResultInfo.getExtensionCardLotNumber());
			astmDateText(BciFieldEnum.CARD_EXPIRATION_DATE, testResultInfo.getExtensionCardExpirationDate());
			astmDateTimeText(BciFieldEnum.CARD_START_DATE_TIME, testResultInfo.getExtensionCardFirstReadingDate());
			astmDateTimeText(BciFieldEnum.CARD_FINAL_DATE_TIME, testResultInfo.getExtensionCardFinalReadingDate());
			text(BciFieldEnum.CARD_SETUP_TECH_CODE, testResultInfo.getExtensionCardTechnologistCode());
			text(BciFieldEnum.CARD_SETUP_TECH_NAME, testResultInfo.getExtensionCardTechnologistName());
			end(BciFieldEnum.CARD);
		}

		end(BciFieldEnum.BMX_RESULT_DATA);
	}

	protected boolean sendResult(final SusceptibilityDrugResultInfo drugResult) {
		// All four checks must pass, and && stops at the first failure, so later checks and their
		// log lines are skipped. Example: a deduced drug with deduced sending off fails in
		// sendDrugResult and its final result is never checked.
		return sendDrugResult(drugResult) &&
				sendSuppressedTest(drugResult) &&
				isValidAntibioticResult(drugResult) &&
				isIncludeDrugInfo(drugResult);
	}

	private boolean isIncludeDrugInfo(SusceptibilityDrugResultInfo drugResult) {
		// Drugs with an IE or dash interpretation are dropped unless the matching configuration
		// switch allows them.
		return isIncludeForIEInterp(drugResult) && isIncludeForDashInterp(drugResult);
	}

	private boolean isIncludeForIEInterp(SusceptibilityDrugResultInfo drugResult) {
		return bciConfig.isSendDrugForIEInterpretation()
				|| !drugResult.isInterpretation(RenAesTherapeuticInterpretationForLIS.IE);
	}

	private boolean isIncludeForDashInterp(SusceptibilityDrugResultInfo drugResult) {
		return bciConfig.isSendDrugForDashInterpretation()
				|| !drugResult.isInterpretation(RenAesTherapeuticInterpretationForLIS.DASH);
	}

	protected boolean sendDrugResult(final SusceptibilityDrugResultInfo drugResult) {
		// Example: a drug that is neither deduced nor disabled, but is suppressed and is not a
		// test, fails here when suppressed drugs are off.
		boolean sendDrugResult = sendDeducedDrug(drugResult) &&
				sendSuppressedDrug(drugResult) &&
				sendDisabledWithCommentDrug(drugResult);

		// When any of the three checks fails, all three log lines are written with their
		// configuration and flag values, whichever check failed.
		if(!sendDrugResult) {
			logger.info("sendDrugResult()", "Deduced drug [" + drugResult.getDrug().getCode() + "] NOT sent.\n"+
					"BCI deduced config = [" + bciConfig.isSendDeducedDrugs() + "], " +
					"drug deduced = [" + drugResult.getDeducedDrugFlag() + "]");

			logger.info("sendDrugResult()", "Suppressed drug [" + drugResult.getDrug().getCode() + "] NOT sent.\n"+
					"BCI drug config = [" + bciConfig.isSendSuppressedDrugs() + "], " +
					"drug suppressed = [" + drugResult.getCarSuppressionIndicator() + "], " +
					"is Offline Test = [" + isTestResult(drugResult) + "]");

			logger.info("sendDrugResult()", "DisabledWithComment drug [" + drugResult.getDrug().getCode() + "] NOT sent.\n"+
					"BCI disabledWithComment config = [" + bciConfig.isSendDisabledWithCommentDrugs() + "], " +
					"drug disabledWithComment = [" + drugResult.getDisabledWithCommentFlag() + "]");
		}

		return sendDrugResult;
	}

	protected boolean sendDeducedDrug(final SusceptibilityDrugResultInfo drugResult) {
		return bciConfig.isSendDeducedDrugs() || !drugResult.getDeducedDrugFlag();
	}

	protected boolean sendSuppressedDrug(final SusceptibilityDrugResultInfo drugResult) {

		// Test entries pass this check regardless of suppression, since sendSuppressedTest judges
		// suppressed tests separately.
		return bciConfig.isSendSuppressedDrugs() || !drugResult.getCarSuppressionIndicator() ||
				isTestResult(drugResult);
	}

	protected boolean sendDisabledWithCommentDrug(final SusceptibilityDrugResultInfo drugResult) {
		return bciConfig.isSendDisabledWithCommentDrugs() || !drugResult.getDisabledWithCommentFlag();
	}

	protected boolean sendSuppressedTest(final SusceptibilityDrugResultInfo drugResult) {
		// Mirror of sendSuppressedDrug, where non-test entries pass unconditionally. Example: a
		// suppressed test with sendSuppressedTests off gives false here, although the same entry
		// passes sendSuppressedDrug.
		boolean sendSuppressedTest = bciConfig.isSendSuppressedTests() || !drugResult.getCarSuppressionIndicator() ||
				!isTestResult(drugResult);

		if(!sendSuppressedTest) {
			logger.info("sendSuppressedTest()", "Suppressed test [" + drugResult.getDrug().getCode() + "] NOT sent.\n" +
					"BCI test config = [" + bciConfig.isSendSuppressedTests() + "], " +
							"test suppressed = [" + drugResult.getCarSuppressionIndicator() + "], " +
							"is Offline Test = [" + isTestResult(drugResult) + "]");
		}

		return sendSuppressedTest;
	}

	protected boolean isTestResult(final SusceptibilityDrugResultInfo drugResult) {
		return drugResult.getIsTest();
	}

	protected boolean isValidAntibioticResult(final SusceptibilityDrugResultInfo drugResult) {
		// A drug needs at least a final category or a final MIC value; when both are null it is
		// dropped and logged.
		boolean validDrugResult = drugResult.getFinalResult() != null || drugResult.getFinalMICValue() != null;

		if(!validDrugResult) {
			logger.info("isValidAntibioticResult()", "Invalid result for drug ["+drugResult.getDrug().getCode()+
					"] NOT sent.  Category call and final MIC were both NULL");
		}

		return validDrugResult;
	}
}
