/*
 * Builds the AST card details report for one assay of an isolate and returns it as an XML Document
 * marshalled with JAXB. doActualExtraction gathers isolate info, AES isolate info and the assay's
 * AST details, then derives the linked ID card or organism source, the AES parameter set name, the
 * guideline and a translated dilution mode. It then collects suppressed and disabled-with-comment
 * drug names from the AES test whose SID equals the assay id, and adds version, facility and
 * customer number from the general configuration.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.common.util.xml.JaxbUtil;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.value.aes.AESDrugResultInfo;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.aes.AESTestInfo;
import com.melvetor.ren.common.value.isolate.ASTDetailedInfo;
import com.melvetor.ren.common.value.isolate.IDDetailedInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.reporting.ASTCardDetails;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.reporting.extractor.query.CardDetailsReportQuery;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;

/**
 * Class to extract data for the AST card details report.
 */
public class ASTCardDetailsReportExtractor extends AbstractXMLCardDetailsReportExtractor {

    @Override
    protected Document doExtraction(final ExtractionQuery query) throws Exception {
        // The value object is built separately from marshalling, so subclasses can reuse
        // doActualExtraction without producing XML.
        final ASTCardDetails aSTCardDetails = doActualExtraction(query);
        return JaxbUtil.marshal(aSTCardDetails, ASTCardDetails.class);
    }

    protected ASTCardDetails doActualExtraction(final ExtractionQuery query) throws Exception {
		final CardDetailsReportQuery reportQuery = (CardDetailsReportQuery) query;

		// The isolate id is used as both parent and child id, together with its version.
		final IsolateInfo isolateInfo = DSLookupUtil.getIsolateDS().getIsolateInfo(new IsolateChildIDHandle(reportQuery.getIsolate().getId(),
				reportQuery.getIsolate().getId(), reportQuery.getIsolate().getVersion()));

		final AESIsolateInfo aesInfo = DSLookupUtil.getIsolateDS().getAESIsolateInfo(new IDHandle(reportQuery.getIsolate().getId()));

		// AST details come from the assay in the query, not from the isolate.
		final ASTDetailedInfo astDetail = DSLookupUtil.getTestDS().getASTDetailedInfo(new IDHandle(reportQuery.getAssay().getId()));

		final OrganismInfo orgInfo = isolateInfo.getIsolateOrganism();
		String linkedIDCardType = "";
		String linkedIDCardBarcode = "";
		String organismEnteredBy = ""; // user entered manually or directly associated with Lab ID

		// Only one source is filled: the linked ID card name and barcode when an ID test exists,
		// otherwise the organism source when the organism has a non-empty code; with neither, all
		// three stay empty.
		if (isolateInfo.getIdTest() != null) {
			final IDDetailedInfo idDetail = DSLookupUtil.getTestDS().getIDDetailedInfo(isolateInfo.getIdTest().getTestHandle());
			linkedIDCardType = idDetail.getCardName();
			linkedIDCardBarcode = idDetail.getBarCode();

		} else if (orgInfo != null && (orgInfo.getOrgCode() != null && !orgInfo.getOrgCode().equals(""))) {
			organismEnteredBy = isolateInfo.getOrganismSource();
		}

		// Assumes the AES info for the isolate has a parameter set.
		final String interpretationGuideline = aesInfo.getAESParameterSet().getTherapeuticInterpretationGuideline();
		final String aesParameterSetName = aesInfo.getAESParameterSet().getName();
		final String dilutionMode = getDilutionMode(reportQuery.getAssay());

		// The dilution code is translated with the key code + ".text" under the DilutionTypeEnum
		// context; a code X becomes the key "X.text".
		ManualResourceContext TRANSLATOR_CONTEXT = new ManualResourceContext("enum.DilutionTypeEnum", "DilutionTypeEnum");
		String dilutionMode2 = TranslatorFactory.getInstance().getTranslator().getText(TRANSLATOR_CONTEXT, dilutionMode + ".text");

		// The assay id as a string is the key matched against each AES test's SID; assay id 42
		// gives "42".
		final String testSID = "" + reportQuery.getAssay().getId();
		final List<String> suppressedDrugs = new ArrayList<String>();
		final List<String> disabledWithCommentDrugs = new ArrayList<String>();

		// Fills the two empty lists in place; throws IllegalStateException if no AES test matches
		// the SID.
		getSuppressedAndDisabledWithCommentDrugs(aesInfo, testSID, suppressedDrugs, disabledWithCommentDrugs);

		GeneralConfigBS generalConfig = BSLookupUtil.getGeneralConfigBS();
		// Active isolates report the current product version; inactive ones use the version
		// recorded in their last lab report or their creation version.
		String renaissanceVersion = getRenaissanceVersion(generalConfig, reportQuery.getIsolate());
		String facilityName = getFacilityName(generalConfig);
		String customerNumber = getCustomerNumber(generalConfig);

		return new ASTCardDetails(isolateInfo.getLabIDNum(), isolateInfo.getIsolateNum(), renaissanceVersion, astDetail, aesParameterSetName, linkedIDCardType,
				linkedIDCardBarcode, organismEnteredBy, suppressedDrugs, disabledWithCommentDrugs, interpretationGuideline, dilutionMode2, facilityName, customerNumber);
	}

    /**
     * Scans every drug result of the matching test once; a drug that is both suppressed and
     * disabled with a comment is added to both lists, in result order.
     */
    private void getSuppressedAndDisabledWithCommentDrugs(AESIsolateInfo aesInfo, String testSID, List<String> suppressedDrugs, List<String> disabledWithCommentDrugs) {
        int i;
        AESTestInfo testInfo = getTestInfo(aesInfo, testSID);

        AESDrugResultInfo[] drugs = testInfo.getdrugResults();
        for (i = 0; i < drugs.length; i++) {
            if (drugs[i].getDrugInfo().getDisableForReporting()) {
                suppressedDrugs.add(drugs[i].getDrugInfo().getName());
            }
            if (drugs[i].getDrugInfo().isDisabledWithComment()) {
                disabledWithCommentDrugs.add(drugs[i].getDrugInfo().getName());
            }

        }
    }

    /**
     * Linear scan without early exit, so if several tests share the SID the last one wins; none
     * matching is an error, not a null result.
     */
    private AESTestInfo getTestInfo(AESIsolateInfo aesInfo, String testSID) {
        AESTestInfo[] testList = aesInfo.getTestInfos();
        AESTestInfo retVal = null;
        for (int i = 0; i < testList.length; i++) {
            if (testList[i].getTestSID().equals(testSID)) {
                retVal = testList[i];
            }
        }
        if (retVal == null) {
            throw new IllegalStateException("The requsted AST card not in the isolate group. The test id is:" + testSID);
        }
        return retVal;
    }
}
