/*
 * Builds one AES detail report value object for the isolate named in a ResultReportQuery.
 * doExtraction resolves the shared configBS field first, then fills the object in three passes:
 * system summary from configuration and the session, isolate summary from the isolate and its
 * data-service views, and the AES report lists from the isolate data service. Later passes only
 * add fields, so their order matters only in that configBS must be set before the first two run.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.reporting.extractor.ValueObjectExtractor;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.aes.AESReportInfo;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.isolate.IDTestInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfo;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.RenAESIsolateInformation;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.reporting.extractor.query.ResultReportQuery;

import java.io.Serializable;

/**
 * Extracts the AES details report from existing data.
 */
public class AESDetailsReportExtractor extends ValueObjectExtractor {

	/**
	 * the config business service
	 */
	private GeneralConfigBS configBS = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Serializable doExtraction(ExtractionQuery query) throws Exception {
		// Assigns the field through the lazy getter so that both populate methods, which read
		// configBS directly, never see null; an instance set with setConfigBS is kept.
		configBS = getConfigBS();
		ResultReportQuery reportQuery = (ResultReportQuery) query;
		AESDetailReportInfo detailInfo = new AESDetailReportInfo();
		// The auto-print flag comes from the query and is copied unchanged into the report.
		populateSystemSummary(detailInfo, reportQuery.isAutoPrint());
		populateIsolateSummary(detailInfo, reportQuery.getIsolate());
		// The AES report lists are looked up by the isolate id alone, without the version used for
		// the isolate summary.
		populateReportInfo(detailInfo, new IDHandle(reportQuery.getIsolate().getId()));
		return detailInfo;
	}

	/**
	 * Populates the system summary (product version, facility, customer and system numbers, requester, auto print).
	 *
	 * @param detailInfo
	 * @param isAutoPrint
	 * @throws SystemException
	 */
	private void populateSystemSummary(AESDetailReportInfo detailInfo, boolean isAutoPrint) throws SystemException {
		ComponentInfo root = configBS.getProductVersionData();
		String renaissanceVersion = root.getVersion();
		detailInfo.setProductVersion(renaissanceVersion);
		detailInfo.setFacilityName(configBS.getFacilityName());
		detailInfo.setCustomerNumber(configBS.getCustomerNumber());
		detailInfo.setSystemNumber(configBS.getSystemNumber());
		// Requester is the user name of whoever is logged into the current session, not a value
		// carried by the query.
		detailInfo.setRequesterId(BSLookupUtil.getSessionAuditBS().getLoggedInUsername());
		detailInfo.setAutoPrint(isAutoPrint);
	}
	/**
	 * Fills lab and isolate identity, organism, probability, confidence and AES parameter fields;
	 * fields whose source is missing get an empty string, -1, or are left unset.
	 */
	protected void populateIsolateSummary(AESDetailReportInfo detailInfo, Isolate isolate) throws Exception {
		final AESIsolateInfo aesIsolateInfo = DSLookupUtil.getIsolateDS().getAESIsolateInfo(new IDHandle(isolate.getId()));
		// The isolate id is passed as both parent and child id, together with the isolate's
		// current version.
		final IsolateChildIDHandle isolateHandle = new IsolateChildIDHandle(isolate.getId(), isolate.getId(), isolate.getVersion());
		final IsolateInfo isolateInfo = DSLookupUtil.getIsolateDS().getIsolateInfoWithoutVersionCheck(isolateHandle);

		detailInfo.setLabID(isolate.getLabId());
		detailInfo.setIsolateNumber(isolate.getIsolateNum());
		detailInfo.setDateTested(isolate.getFinalDate());
		// Defaults to an empty string, so the report shows a blank organism when none is assigned.
		String organismName = "";
		if (isolateInfo.getIsolateOrganism() != null) {
			organismName = isolateInfo.getIsolateOrganism().getOrganismName();
		}

		detailInfo.setSelectedOrganismName(organismName);
		detailInfo.setAlternateOrganismLabel(isolateInfo.getAlternateOrganismLabel());

		// When the breakpoint category feature is off, setBreakpointCategory is never called and
		// the field keeps its initial value.
		if (configBS.getGeneralConfiguration().isEnableBreakpointCategory()) {
			String breakpointCategory = "";
			if (isolateInfo.getBreakpointCategory() != null) {
				breakpointCategory = isolateInfo.getBreakpointCategory().getName();
			}
			detailInfo.setBreakpointCategory(breakpointCategory);
		}
		// -1 marks "no probability". Otherwise the float is rounded half up: 87.5 becomes 88, 87.4
		// becomes 87.
		int pct = -1;
		if (isolateInfo.getOrganismPercentProbability() != null) {
			pct = Math.round(isolateInfo.getOrganismPercentProbability().floatValue());
		}
		detailInfo.setPctProbability(pct);
		String idConfidence = "";
		final IDTestInfo idTest = isolateInfo.getIdTest();
		// ID confidence is reported only when the organism came from an ID test (origin ID) and
		// that test has results; a manually chosen organism leaves it blank.
		if (idTest != null && idTest.getIdResults() != null && OrganismSourceEnum.ID.equals(isolate.getOrgOrigin())) {
			idConfidence = idTest.getIdResults().getConfidenceLevel();
		}
		detailInfo.setIDConfidence(idConfidence);

		// Both AES confidence and the preliminary flag are left unset when the isolate has no AES
		// information.
		final RenAESIsolateInformation renAesIsolateInfo = isolate.getAesIsolateInfo();
		if (renAesIsolateInfo != null) {
			detailInfo.setAESConfidence(renAesIsolateInfo.getAesConfidence());
			detailInfo.setUserRequestedPreliminary(renAesIsolateInfo.isUserRequestedPreliminary());
		}
		if (null != aesIsolateInfo && null != aesIsolateInfo.getAESParameterSet()) {
			detailInfo.setParameterSet(aesIsolateInfo.getAESParameterSet());
		}
	}
	/**
	 * Populates phenotypes, corrections, MIC discrepancies, deduced drugs and AST cards from the AES report info.
	 * @param detailInfo
	 * @param isolateHandle
	 * @throws Exception
	 */
	private void populateReportInfo(AESDetailReportInfo detailInfo, BOHandle isolateHandle) throws Exception {
		// Copies five lists straight from the data service's AES report for the isolate, with no
		// filtering.
		AESReportInfo reportInfo = DSLookupUtil.getIsolateDS().getAESReportInfo(isolateHandle);
		detailInfo.setPhenotypeInfos(reportInfo.getPhenotypeInfos());
		detailInfo.setCorrections(reportInfo.getCorrections());
		detailInfo.setMICDiscrepancies(reportInfo.getMICDiscrepancies());
		detailInfo.setDeducedDrugInfos(reportInfo.getDeducedDrugInfos());
		detailInfo.setAstCards(reportInfo.getAstCards());
	}

	/**
	 * doExtraction casts its argument to this class, so queries of any other type would fail
	 * there.
	 */
	@Override
	public Class<?> getQueryClass() {
		return ResultReportQuery.class;
	}

	/**
	 * Looks up the general configuration service only on first use or after it was set to null.
	 */
	public GeneralConfigBS getConfigBS() {
		if (configBS == null) {
			configBS = BSLookupUtil.getGeneralConfigBS();
		}
		return configBS;
	}

	public void setConfigBS(GeneralConfigBS configBS) {
		this.configBS = configBS;
	}
}
