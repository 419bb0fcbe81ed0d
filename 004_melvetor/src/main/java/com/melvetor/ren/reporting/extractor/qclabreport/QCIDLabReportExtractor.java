/*
 * Produces the identification QC lab report by filling the hooks of the QC lab report base with
 * identification-test detail. The general card element gains completion time, total analysis time
 * and test status. The ResultInfo element is built as a ResultSummary comparing expected and
 * actual organism, then OrganismResult elements, an AnalysisMessage, and a ResultDetailInfo
 * holding one WellResultInfo per well in comparator order. Each overridden method looks up the
 * test data by the isolate's assay id on its own, so the two hooks share no state beyond the final
 * fields.
 */
package com.melvetor.ren.reporting.extractor.qclabreport;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.reporting.QCIDResultReportConstants;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.IDWellResultInfo;
import com.melvetor.ren.common.enums.WellResultEnum;
import com.melvetor.ren.common.enums.id.IDTestAnalysisMessageEnum;
import com.melvetor.ren.common.value.isolate.IDDetailedInfo;
import com.melvetor.ren.common.value.isolate.IDQCResultInfo;
import com.melvetor.ren.common.value.isolate.IDQCWellResultInfo;
import com.melvetor.ren.common.value.isolate.IDTestInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.isolate.OrganismResultInfo;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.common.value.isolate.SlashlineOrg;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.reporting.extractor.ResultReportExtractorUtil;
import com.melvetor.ren.reporting.extractor.SpecialOrganismFilter;
import com.melvetor.ren.reporting.extractor.SpecialOrganismFilterIF;

import java.util.Arrays;
import java.util.Objects;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class QCIDLabReportExtractor extends QCLabReportExtractor implements QCIDResultReportConstants {

	private static final CommonLogger logger = new CommonLogger(QCIDLabReportExtractor.class);
	private ResultReportExtractorUtil extractorUtil = new ResultReportExtractorUtil();
	private DefaultQCWellResultInfoComparator wellResultComparator = new DefaultQCWellResultInfoComparator();
	private SpecialOrganismFilterIF organismFilter = new SpecialOrganismFilter();

	/**
	 * Path the base class resolves as a classpath resource; it is used only outside production,
	 * and the doctype is left off when the resource is not found.
	 */
	String DTD_FILE_NAME = "/src/xml/QCIDLabReport.dtd";

	protected String getDTDFile() {
		return DTD_FILE_NAME;
	}

	protected Element buildGeneralCardInfoElement(QCIsolateInfo qcIsolateInfo, GeneralConfiguration generalConfig)
			throws SystemException {
		// The base element already carries card, instrument, lot and McFarland attributes, and the
		// identification attributes are appended after them.
		Element cardInfoElement = super.buildGeneralCardInfoElement(qcIsolateInfo, generalConfig);

		// Both lookups key on the assay id rather than the QC isolate handle.
		IDDetailedInfo idDetailedInfo = DSLookupUtil.getTestDS()
				.getIDDetailedInfo(new IDHandle(qcIsolateInfo.getAssayId()));
		IDTestInfo idTestInfo = DSLookupUtil.getTestDS().getIDTestInfo(new IDHandle(qcIsolateInfo.getAssayId()));

		// dateTimeCompleted comes from the IDDetailedInfo final call, and it is written as an
		// empty string when that time is null.
		addDateTimeCompletedAttribute(cardInfoElement, idDetailedInfo);
		cardInfoElement.addAttribute("totalAnalysisTime", String.valueOf(idDetailedInfo.getTotalAnalysisTime()));

		String testStatus = extractorUtil.getTestStatusString(idTestInfo.getTestStatus());
		logger.debug("buildGeneralCardInfoElement", "adding TEST_STATUS attribute. Value: " + testStatus);
		cardInfoElement.addAttribute("testStatus", testStatus);

		return cardInfoElement;
	}

	/**
	 * Override of method on QCLabReportExtractor
	 */
	protected Element buildResultInfoElement(QCIsolateInfo qcIsolateInfo) throws SystemException {

		Element resultInfoElement = DocumentHelper.createElement("ResultInfo");

		// build ResultSummary
		Element resultSummaryElement = DocumentHelper.createElement("ResultSummary");
		IDQCResultInfo idResultInfo = qcIsolateInfo.getQcResults().getIdQCResults();

		OrganismInfo actualOrganism = idResultInfo.getAnalysisCall();
		// This flag stays false in the unclaimed branch, so an unclaimed expected organism never
		// marks the summary discrepant.
		boolean isDiscrepant = Boolean.FALSE;

		// A missing expected ID QC organism record counts as claimed.
		if (qcIsolateInfo.getExpectedIdQCOrgInfo() == null || qcIsolateInfo.getExpectedIdQCOrgInfo().isClaimed()) {
			// organism was claimed
			resultSummaryElement.addAttribute("organismNotClaimed", "false");
			// The summary is discrepant only when both organisms are known and their codes differ;
			// if either side is null it stays false.
			isDiscrepant = qcIsolateInfo.getExpectedOrgInfo() != null && actualOrganism != null
					&& !Objects.equals(qcIsolateInfo.getExpectedOrgInfo().getOrgCode(), actualOrganism.getOrgCode());
			// actualOrganism is written only in the claimed branch, so unclaimed reports have no
			// such attribute.
			resultSummaryElement.addAttribute("actualOrganism", actualOrganism != null ? actualOrganism.getOrganismName() : "");
		} else {
			// organism was not claimed
			resultSummaryElement.addAttribute("organismNotClaimed", "true");
		}

		// build discrepant info
		OrganismInfo expectedOrganism = qcIsolateInfo.getExpectedOrgInfo();

		resultSummaryElement.addAttribute("expectedOrganism", (expectedOrganism != null ? expectedOrganism.getOrganismName() : ""));
		resultSummaryElement.addAttribute("bioNumber", idResultInfo.getQcBiopattern() != null ? idResultInfo.getQcBiopattern() : "");
		resultSummaryElement.addAttribute("discrepant", isDiscrepant ? "true" : "false");
		resultInfoElement.add(resultSummaryElement);

		IDTestInfo idTestInfo = DSLookupUtil.getTestDS().getIDTestInfo(new IDHandle(qcIsolateInfo.getAssayId()));

		// build organism elements
		Element[] organismsToSeperate = buildOrganismResultElems(idTestInfo);
		// The array is empty when the filtered results include an unidentified organism or nothing
		// remains after filtering.
		for (int i = 0; i < organismsToSeperate.length; i++) {
			resultInfoElement.add(organismsToSeperate[i]);
		}

		// build analysis message element
		resultInfoElement.add(buildAnalysisMessageElem(idTestInfo));

		// build ResultDetailInfo element
		Element resultDetailElement = DocumentHelper.createElement("ResultDetailInfo");
		IDQCWellResultInfo[] wellInfos = idResultInfo.getIdQCWellResults();
		// The array returned by the getter is reordered in place, so WellResultInfo children
		// follow the comparator's order.
		Arrays.sort(wellInfos, wellResultComparator);

		for (int i = 0; i < wellInfos.length; i++) {
			Element wellInfoElement = DocumentHelper.createElement("WellResultInfo");

			wellInfoElement.addAttribute("wellNumber", String.valueOf(wellInfos[i].getExpectedIDResult().getPhysicalWellNumber()));
			wellInfoElement.addAttribute("isKeyIndicatorWell", Boolean.toString(wellInfos[i].getExpectedIDResult().isKeyIndicatorWell()));
			wellInfoElement.addAttribute("biochemCode", wellInfos[i].getExpectedIDResult().getBiochemCode());
			// A null analysis result gives an empty reaction, and a result whose reaction is not
			// to be converted gives "question".
			wellInfoElement.addAttribute("actualWellReaction", wellInfos[i].getAnalysisIDResult() == null ? "" : getFilteredReactionString(wellInfos[i].getAnalysisIDResult()));
			wellInfoElement.addAttribute("expectedWellReaction", extractorUtil.getReactionString(wellInfos[i].getExpectedIDResult()));
			// A well is discrepant exactly when its expected result is not OK.
			wellInfoElement.addAttribute("discrepant", wellInfos[i].isIDExpectedResultOK() ? "false" : "true");

			resultDetailElement.add(wellInfoElement);
		}

		resultInfoElement.add(resultDetailElement);

		return resultInfoElement;
	}

	/**
	 * Gets the well reaction string. If the biochemical reaction is not to be
	 * converted, "question" is returned instead.
	 */
	String getFilteredReactionString(IDWellResultInfo info) {
		// The filtered reaction is read first but is used only when conversion is allowed.
		WellResultEnum wenum = info.getFilteredBiochemReaction();
		if (!info.doBiochemicalReactionConvert()) {
			return "question";
		}
		return extractorUtil.getReactionString(wenum);
	}

	/**
	 * Builds the analysis message element from the organism messages and the
	 * test status message, separated by "<br>".
	 */
	private Element buildAnalysisMessageElem(IDTestInfo idTestInfo) {

		StringBuffer mesBuf = new StringBuffer();

		Element analysisMessageElement = DocumentHelper.createElement("AnalysisMessage");

		// Organism messages are appended in result order and the test status message is appended
		// last, with blanks skipped, so the text looks like "m1<br>m2<br>status".
		OrganismResultInfo[] orgResults = idTestInfo.getIdResults().getOrganismResults();
		if (orgResults != null) {
			for (int i = 0; i < orgResults.length; i++) {
				String[] orgAnalysisMessages = orgResults[i].getOrgMessages();
				if (orgAnalysisMessages != null) {
					for (int m = 0; m < orgAnalysisMessages.length; m++) {
						appendToBuffer(mesBuf, orgAnalysisMessages[m]);
					}
				}
			}
		}

		// A null status, or one equal to ID_TEST_NONE, gives an empty string, which appendToBuffer
		// drops.
		appendToBuffer(mesBuf, getMessageFromEnum(idTestInfo.getTestStatusInfo(), IDTestAnalysisMessageEnum.ID_TEST_NONE));

		Element testAnalysisMsgElem = DocumentHelper.createElement("TestAnalysisMessage");
		testAnalysisMsgElem.setText(mesBuf.toString());
		analysisMessageElement.add(testAnalysisMsgElem);

		return analysisMessageElement;

	}

	/**
	 * Returns true as soon as any result's organism code is exactly "NOID".
	 */
	private boolean hasUnidentified(OrganismResultInfo[] orgResults) {
		for (int i = 0; i < orgResults.length; i++) {
			String orgCode = orgResults[i].getOrgInfo().getOrgCode();
			if ("NOID".equals(orgCode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds an array of elements containing organism information.
	 *
	 * @param idTestInfo
	 * @return array of organism result elements
	 */
	private Element[] buildOrganismResultElems(IDTestInfo idTestInfo) {

		OrganismResultInfo[] orgResults = idTestInfo.getIdResults().getOrganismResults();

		// The filter runs before the unidentified check, so only organisms kept by the filter can
		// suppress the output.
		orgResults = organismFilter.filter(orgResults);

		// A single unidentified result hides every organism element, not just its own.
		if (hasUnidentified(orgResults)) {
			return new Element[0];
		}
		if (orgResults != null && orgResults.length == 0) {
			return new Element[0];
		}

		int length = orgResults.length;
		Element[] orgResultElems = new Element[length];

		for (int i = 0; i < length; i++) {

			orgResultElems[i] = DocumentHelper.createElement("OrganismResult");
			orgResultElems[i].addAttribute("orgFullName", orgResults[i].getOrgInfo().getOrganismName());
			// Confidence is a test-level value, so every OrganismResult carries the same
			// confidence.
			orgResultElems[i].addAttribute("confidence", idTestInfo.getIdResults().getConfidenceLevel());
			orgResultElems[i].addAttribute("pctProbability", orgResults[i].getPctProbability());

			// Each slashline organism becomes a nested SlashLineOrg child, named by its full
			// organism name.
			SlashlineOrg[] slashlineOrgs = orgResults[i].getSlashlineOrgs();
			if (slashlineOrgs != null && slashlineOrgs.length > 0) {
				for (int j = 0; j < slashlineOrgs.length; j++) {
					Element slashlineElem = DocumentHelper.createElement("SlashLineOrg");
					slashlineElem.addAttribute("orgFullName", slashlineOrgs[j].getOrganismName());
					orgResultElems[i].add(slashlineElem);
				}
			}

		}

		return orgResultElems;
	}
}
