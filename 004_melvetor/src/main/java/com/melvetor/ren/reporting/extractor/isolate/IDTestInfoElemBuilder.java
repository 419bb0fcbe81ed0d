/*
 * Turns an isolate's identification test into a dom4j XML fragment for result reports.
 * buildElements is the entry point. It emits one IdTestInfo element with status attributes, then
 * an IdResult child, then an IdDetailedInfo child. IdResult holds sorted biochemical well results
 * and organism results that pass the confidence filter. IdDetailedInfo holds card and instrument
 * details. Well results and card details are fetched from the test data service by the test
 * handle, while organism results come from the IDTestInfo itself. The fields are helper objects
 * created once per builder and reused on every call.
 */
package com.melvetor.ren.reporting.extractor.isolate;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.reporting.ResultConstants;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.IDWellResultInfo;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.WellResultEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.value.IDWellResultInfoPhysicalWellNumberComparator;
import com.melvetor.ren.common.value.isolate.ContraTestInfo;
import com.melvetor.ren.common.value.isolate.IDBiochemicalResultInfo;
import com.melvetor.ren.common.value.isolate.IDDetailedInfo;
import com.melvetor.ren.common.value.isolate.IDResultInfo;
import com.melvetor.ren.common.value.isolate.IDTestInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OrganismResultInfo;
import com.melvetor.ren.common.value.isolate.SlashlineOrg;
import com.melvetor.ren.common.value.isolate.SupplementalTestInfo;
import com.melvetor.ren.domain.isolate.McFarlandFormatter;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.reporting.extractor.ConfidenceLevelFilter;
import com.melvetor.ren.reporting.extractor.ResultReportExtractorUtil;
import com.melvetor.ren.reporting.extractor.SpecialOrganismFilter;
import com.melvetor.ren.reporting.extractor.SpecialOrganismFilterIF;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * getTestStatusString, getDateString and addDateTimeCompletedAttribute are called on this but are
 * not defined here, so they are inherited helpers.
 */
public class IDTestInfoElemBuilder extends AbstractResultElemBuilder implements ResultConstants {
	private static final long serialVersionUID = 1L;
	private static final CommonLogger logger = new CommonLogger(IDTestInfoElemBuilder.class);

	private SpecialOrganismFilterIF filter = new SpecialOrganismFilter();
	/**
	 * Only confidenceFilter is applied in this class; buildOrganismResultElems passes the organism
	 * results through it before any OrganismResult element is made.
	 */
	private SpecialOrganismFilterIF confidenceFilter = new ConfidenceLevelFilter();
	
	/**
	 * sort uses this comparator to order well results before they become elements, so the order of
	 * IdWellResultInfo children is whatever this comparator defines.
	 */
	private Comparator wellResultInfoComparator = new IDWellResultInfoPhysicalWellNumberComparator();
	private McFarlandFormatter mcFarlandFormatter = new McFarlandFormatter();
	
	/**
	 * Returns an empty array when the isolate has no ID test, so the caller adds nothing;
	 * otherwise returns exactly one IdTestInfo element.
	 */
	public Element[] buildElements(IsolateInfo isolateInfo) throws SystemException {
		IDTestInfo idInfo = isolateInfo.getIdTest();
		if (idInfo == null) {
			return new Element[0];
		}
		Element idTestInfoElem = DocumentHelper.createElement("IdTestInfo");
		// dom4j drops an attribute whose value is null, so a missing comment leaves no comment
		// attribute at all.
		idTestInfoElem.addAttribute("comment", idInfo.getComment());
		
		if (this.shouldShowIDMessages(isolateInfo)) {
			// testStatusInfo is written only when shouldShowIDMessages allows it, while status and
			// srf below are written in every case.
			idTestInfoElem.addAttribute("testStatusInfo", idInfo.getTestStatusInfo().getCode());
		} 
		idTestInfoElem.addAttribute("status", this.getTestStatusString(idInfo.getTestStatus()));
		idTestInfoElem.addAttribute("srf", this.getSRFOrganism(isolateInfo));
		// IdResult is added before IdDetailedInfo, which fixes their order among the children.
		idTestInfoElem.add(this.buildIdResultElem(idInfo));
		idTestInfoElem.add(this.buildIdDetailedInfoElem(idInfo));
		return new Element[] { idTestInfoElem };
	}
	
	/**
	 * ID messages show when a final-qualified isolate is missing an offline result. They are
	 * hidden for a final-qualified isolate whose qualification is for a missing organism or
	 * offline test, and shown in every other state.
	 */
	private boolean shouldShowIDMessages(IsolateInfo isolate) {
		// The missing-offline check runs first because it returns true for a final-qualified
		// isolate that the next test would otherwise hide.
		IsolateStateEnum state = isolate.getIsolateState();
		if (isMissingIDOfflineTests(state, isolate)) {
			return true;
		}
		if (IsolateStateEnum.FINAL_QUALIFIED.equals(state) && !isolate.isQualifiedNotForMissingOrganismOrOfflineTest()) {
			return false;
		}
		return true;
	}

	
	/**
	 * Returns true only for a FINAL_QUALIFIED isolate with an ID test in which at least one
	 * offline result has the NONE code as its test value; for values [A, NONE] the loop returns
	 * true at the second entry.
	 */
	private boolean isMissingIDOfflineTests(IsolateStateEnum state, IsolateInfo isolate) {
		IDTestInfo idInfo = isolate.getIdTest();	
		if (IsolateStateEnum.FINAL_QUALIFIED.equals(state) && idInfo != null && idInfo.getOfflineResults().length > 0 ) {
			OfflineResultInfo[] resultInfos = idInfo.getOfflineResults();
			for (int i=0; i < resultInfos.length; i++) {
				if (WellResultEnum.NONE.getCode().equals(resultInfos[i].getTestValue())) {
					return true;
				}
			}
		}				
		return false;
	}
	
	private String getSRFOrganism(IsolateInfo isolateInfo) {
		// Joins the names of organisms whose source is SRF, putting a comma after each one; SRF
		// organisms named A and B give "A,B,", and no SRF organisms give an empty string.
		StringBuffer names = new StringBuffer();
		OrganismResultInfo[] orgResults = isolateInfo.getIdTest().getIdResults().getOrganismResults();
		if (orgResults != null) {
			for (int i=0; i < orgResults.length; i++) {
				if (OrganismSourceEnum.SRF.equals(orgResults[i].getOrgSourceEnum())) {
					names.append(orgResults[i].getOrgInfo().getOrganismName());
					names.append(",");
				}
			}
		}
		return names.toString();
	}
	
	protected Element buildIdResultElem(IDTestInfo idTestInfo) throws SystemException {
		Element idResultElem = DocumentHelper.createElement("IdResult");
		IDBiochemicalResultInfo resultInfo = idTestInfo.getIdResults();
		idResultElem.addAttribute("bioPattern", resultInfo.getBioPattern());
		idResultElem.addAttribute("callTime", resultInfo.getCallTime());
		// Well elements are added before organism elements, so all IdWellResultInfo children come
		// first inside IdResult.
		Element[] wellElems = this.buildIdWellResultInfoElems(idTestInfo);
		if (wellElems != null) {
			for (int i=0; i < wellElems.length; i++) {
				idResultElem.add(wellElems[i]);
			}
		}
		Element[] orgElems = this.buildOrganismResultElems(idTestInfo);
		if (orgElems != null) {
			for (int i=0; i < orgElems.length; i++) {
				idResultElem.add(orgElems[i]);
			}
		}
		return idResultElem;
	}
	
	protected Element buildIdDetailedInfoElem(IDTestInfo idTestInfo) throws SystemException {
		Element idDetailElem = DocumentHelper.createElement("IdDetailedInfo");
		// Card, instrument and lot details are not stored on IDTestInfo; they are looked up from
		// the test data service by the test handle.
		IDDetailedInfo cardInfo = DSLookupUtil.getTestDS().getIDDetailedInfo(idTestInfo.getTestHandle());
		Element cardInfoElem = DocumentHelper.createElement("GeneralCardInfo");
		cardInfoElem.addAttribute("type", cardInfo.getCardName());
		cardInfoElem.addAttribute("instrumentSerialNum", cardInfo.getInstSerialNumber() );
		cardInfoElem.addAttribute("instrumentName", cardInfo.getInstName());
		cardInfoElem.addAttribute("expirationDate", this.getDateString(cardInfo.getExpirationDate()));
		cardInfoElem.addAttribute("cardLotNumber", cardInfo.getCardLotNumber());
		cardInfoElem.addAttribute("barCode",cardInfo.getBarCode() );
		this.addDateTimeCompletedAttribute(cardInfoElem, cardInfo);
		// Float's toString always includes a decimal part, so an analysis time of 12 is written as
		// "12.0".
		cardInfoElem.addAttribute("totalAnalysisTime",new Float(cardInfo.getTotalAnalysisTime()).toString());
		// Both bounds of the McFarland range go through the shared formatter, so minimum and
		// maximum are written in the same format.
		cardInfoElem.addAttribute("mcfarlandMin",mcFarlandFormatter.format(idTestInfo.getMcFarlandRange().getMinValue()));
		cardInfoElem.addAttribute("mcfarlandMax",mcFarlandFormatter.format(idTestInfo.getMcFarlandRange().getMaxValue()));
		idDetailElem.add(cardInfoElem);
		return idDetailElem;
	}
	
	/**
	 * Makes one SupplementalTest element per test, in input order; a null array gives an empty
	 * array rather than null.
	 */
	protected Element[] buildSupplementalTestElems(SupplementalTestInfo[] suppTests) {
		if (suppTests != null) {
			int length = suppTests.length;
			Element[] elems = new Element[length];
			for (int i=0; i < length; i++) {
				elems[i] = DocumentHelper.createElement("SupplementalTest");
				elems[i].addAttribute("suppTestName", suppTests[i].getTestName());
				elems[i].addAttribute("percentPositivity", String.valueOf(suppTests[i].getPercentPositivity()));
			}
			return elems;
		} else {
			return new Element[0];
		}
	}
	
	private IDWellResultInfo[] sort(IDWellResultInfo[] wellInfo) {
		// Arrays.asList is backed by the given array, so Collections.sort also reorders the
		// caller's array in place; toArray then returns a separate copy in the sorted order.
		List results = Arrays.asList(wellInfo);		
		Collections.sort(results, this.wellResultInfoComparator);		
		return (IDWellResultInfo[]) results.toArray(new IDWellResultInfo[0]);
	}
	
	protected Element[] buildIdWellResultInfoElems(IDTestInfo idTestInfo) throws SystemException {
		// Well results come from a separate data-service lookup by test handle, not from the
		// IDBiochemicalResultInfo used for the organism results.
		IDResultInfo resultInfo = DSLookupUtil.getTestDS().getIDResultInfo(idTestInfo.getTestHandle());
		IDWellResultInfo[] wellInfo = resultInfo.getIdWellResults();
		if (wellInfo != null) {
			wellInfo = sort(wellInfo);
			int length = wellInfo.length;
			Element[] elems = new Element[length];
			// One util instance is created per call and reused to compute the reaction string of
			// every well.
			ResultReportExtractorUtil resultReportUtil = new ResultReportExtractorUtil();
			for (int i=0; i < length; i++) {
				elems[i] = DocumentHelper.createElement("IdWellResultInfo");
				elems[i].addAttribute("wellNumber", String.valueOf(wellInfo[i].getPhysicalWellNumber()));
				elems[i].addAttribute("biochemFullName", wellInfo[i].getBiochemName());
				elems[i].addAttribute("biochemCode", wellInfo[i].getBiochemCode());
				elems[i].addAttribute("wellReaction", resultReportUtil.getReactionString(wellInfo[i]));
			}
			return elems;
		} else {
			return new Element[0];
		}
	}
	
	protected Element[] buildOrganismResultElems(IDTestInfo idTestInfo) {
		IDBiochemicalResultInfo resultInfo = idTestInfo.getIdResults();

		
		OrganismResultInfo[] originalResults = resultInfo.getOrganismResults();
		OrganismResultInfo[] orgResults = originalResults;
		
		// keep only organisms that pass the confidence level filter
		orgResults = this.confidenceFilter.filter(orgResults);
		
		// A filter result that is null or empty gives an empty array, so IdResult then has no
		// OrganismResult children.
		if (orgResults == null || orgResults.length == 0) {
			return new Element[0];
		}

		int length = orgResults.length;
		Element[] orgResultElems = new Element[length];
		for (int i=0; i < length; i++) {
			orgResultElems[i] = DocumentHelper.createElement("OrganismResult");
			orgResultElems[i].addAttribute("orgFullName", orgResults[i].getOrgInfo().getOrganismName());
			orgResultElems[i].addAttribute("orgCode", orgResults[i].getOrgInfo().getOrgCode());
			orgResultElems[i].addAttribute("confidence", orgResults[i].getConfidenceLevel());
			
			// An empty string is used instead of null so that the pctProbability attribute is
			// still written when no probability is set; dom4j would otherwise drop it.
			String probability = "";
			if (orgResults[i].getPercentProbability() != null) {
				probability = orgResults[i].getPercentProbability().toString();
			}
			orgResultElems[i].addAttribute("pctProbability", probability);
			
			String pct = "";
			if (orgResults[i].getNormalizedPercentProbability() != null) {
				pct = orgResults[i].getNormalizedPercentProbability().toString();
			}
			logger.debug("labReportExtractor","Pct. Probability" + orgResults[i].getPercentProbability() +
					"normalized pct:" + orgResults[i].getNormalizedPercentProbability());
			orgResultElems[i].addAttribute("normalizedProbability", pct);
			
			// Each slashline organism gets its own SlashLineOrg child with its supplemental tests
			// nested inside it, separate from the organism's own supplemental tests added at the
			// end.
			SlashlineOrg[] slashlineOrgs = orgResults[i].getSlashlineOrgs();
			if (slashlineOrgs != null && slashlineOrgs.length > 0) {
				for (int j = 0; j < slashlineOrgs.length; j++) {
					Element slashlineElem = DocumentHelper.createElement("SlashLineOrg");
					slashlineElem.addAttribute("orgFullName", slashlineOrgs[j].getOrganismName());
					slashlineElem.addAttribute("orgCode", slashlineOrgs[j].getOrgCode());
					Element[] suppElems = this.buildSupplementalTestElems(slashlineOrgs[j].getSupplementalTests());
					if (suppElems != null) {
						for (int m=0; m < suppElems.length; m++) {
							slashlineElem.add(suppElems[m]);
						}
					}
					orgResultElems[i].add(slashlineElem);
				}
			}
			logger.debug("buildOrganismResultElems", "building anlaysis message: ");
			// Child order inside each OrganismResult is SlashLineOrg, then AnalysisMessage, then
			// ContraindicatingResult, then SupplementalTest; each message string becomes the text
			// body of its own element.
			String[] analysisMessages = orgResults[i].getOrgMessages();
			if (analysisMessages != null) {
				for (int m=0; m < analysisMessages.length; m++) {
					Element analysisMsgElem = DocumentHelper.createElement("AnalysisMessage");
					logger.debug("buildOrganismResultElems", "anlaysis message: " + analysisMessages[m]);
					analysisMsgElem.setText (analysisMessages[m] );
					orgResultElems[i].add(analysisMsgElem);
				}
			}
			ContraTestInfo[] contraTests = orgResults[i].getContraindicatingResults();
			if (contraTests != null && contraTests.length > 0) {
				for (int k=0; k < contraTests.length; k++) {
					Element contraTestElem = DocumentHelper.createElement("ContraindicatingResult");
					contraTestElem.addAttribute("biochemCode", contraTests[k].getBiochemicalCode());
					// The percent is turned into text with String.valueOf, so it is written
					// exactly as Java prints that value.
					contraTestElem.addAttribute("percent", String.valueOf(contraTests[k].getPercent()));
					orgResultElems[i].add(contraTestElem);
				}
			}
			// These supplemental tests belong to the organism itself and are appended last, after
			// the contraindicating results.
			Element[] suppElems = this.buildSupplementalTestElems(orgResults[i].getSupplementalTests());
			if (suppElems != null) {
				for (int m=0; m < suppElems.length; m++) {
					orgResultElems[i].add(suppElems[m]);
				}
			}
		}
		return orgResultElems;
	}
}
