/*
 * Builds the expected QC results for a QC isolate and decides whether its measured results deviate
 * from them. storeQCResults drives the flow. It looks up stored expected QC information for the
 * card, organism, version and card revision, and either reuses it or builds new expected results.
 * New results come from the AST drug path (getASTQCResults then createASTQCDrugResults) or the ID
 * biochemical path (getIDQCResults then createIDQCWellResults). It then compares the isolate's
 * actual results with those expectations through doesQCIsolateContainsDeviation and saves the
 * isolate in the current Hibernate session.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ast.ASTQCAntibiotic;
import com.melvetor.ren.ast.ASTQCResult;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.exception.RetrievalBSException;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.enums.id.IDTestAnalysisMessageEnum;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.ExpectedASTQCDrugResult;
import com.melvetor.ren.domain.result.ExpectedIDQCWellResult;
import com.melvetor.ren.domain.result.ExpectedQCInformation;
import com.melvetor.ren.domain.result.ExpectedQCInformationDA;
import com.melvetor.ren.domain.result.ExpectedQCInformationDAImpl;
import com.melvetor.ren.domain.result.ExpectedQCResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.WellResult;
import com.melvetor.ren.domain.result.WellResults;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenBiochemical;
import com.melvetor.ren.id.RenIDQCResult;
import com.melvetor.ren.id.RenIDWellDefinition;
import com.melvetor.ren.id.RenQCBiochemical;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Session;

public class QCResultBOConverter {
	private static final CommonLogger logger = new CommonLogger(
			QCResultBOConverter.class.getName());

	/**
	 * Has no default and must be set through setQcIsolateVOPopulator first, because
	 * getASTQCResults, getIDQCResults and both deviation checks call through it.
	 */
	private QCIsolateVOPopulator qcPopulator;

	private IDWellResultHelper idWellResultHelper = new IDWellResultHelper();

	/**
	 * Has no default; createExpectedWellResults uses it to find each biochemical's well, so it
	 * must be set before the ID path runs.
	 */
	private CardDefinitionBS cardDefinitionBS;
	/**
	 * Finds and creates ExpectedQCInformation records; setExpectedQCInformationDA can replace this
	 * default implementation.
	 */
	private ExpectedQCInformationDA da = new ExpectedQCInformationDAImpl();


	/**
	 * Reads the QC antibiotics configured for the isolate's card. The assay is cast to ASTAssay,
	 * so another assay type fails here. That ClassCastException, like any exception from the
	 * populator, is wrapped in a RetrievalBSException with an internal error message naming the
	 * isolate id and accession number.
	 */
	public List<ASTQCAntibiotic> getASTQCResults(Isolate isolate) throws RetrievalBSException {
		List<ASTQCAntibiotic> qcDrugList = new ArrayList<ASTQCAntibiotic>();

		try {
			ASTAssay astAssay = (ASTAssay) isolate.getAssay();
			qcDrugList = qcPopulator.getQCAntibioticsForCard(astAssay);
			return qcDrugList;
		} catch (Exception ex) {
			throw new RetrievalBSException("Unable to Obtain AST QC Result Information for isolate#:"
					+ isolate.getId() + ":" + isolate.getAccessionNumber(),
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}
	}

	/**
	 * Builds one expected drug result per configured QC antibiotic, taking the low and high MIC
	 * expected for the QC taxon's organism code. The analysis results are used only for a count
	 * check.
	 */
	public List<ExpectedASTQCDrugResult> createASTQCDrugResults(Isolate isolate, TaxonResult qcTaxon,
			List<ASTAnalysisResult> astResults, List<ASTQCAntibiotic> qcDrugList)
			throws RetrievalBSException {
		List<ExpectedASTQCDrugResult> retval = new ArrayList<ExpectedASTQCDrugResult>();
		try {
			// The count check applies only when analysis results exist. With 10 expected drugs, 12
			// analysis drugs throws, while 0 analysis drugs passes and still yields 10 expected
			// results.
			if (astResults.size() > 0 && astResults.size() != qcDrugList.size()) {
				throw new RetrievalBSException(
						"Number of Expected Drugs (" + qcDrugList.size() + ") != Analysis Drugs ("
								+ astResults.size() + ")", new SystemMessage(
								CommonSystemMessageCode.DATABASE_PROBLEM));
			}

			logger.info("QC isolate : " + isolate.getAccessionNumber() + " isolate status is : "
					+ isolate.getStatus() + " state : " + isolate.getState());

			for (ASTQCAntibiotic qcDrug : qcDrugList) {
				// Null means the QC organism has no expected result for this drug; both MICs then
				// stay empty strings and the drug is still added rather than skipped.
				ASTQCResult qcExpectedResult = qcDrug.getSingleExpectedResult(qcTaxon.getQcOrgCode());

				String lowMIC = "";
				String highMIC = "";
				if (qcExpectedResult != null) {
					lowMIC = qcExpectedResult.getExpectedLowMIC();
					highMIC = qcExpectedResult.getExpectedHighMIC();
				} else {
					logger.fatal("createdASTQCDrugResults:ERROR", "org code : " + qcTaxon.getQcOrgCode()
							+ " is deleted for " + isolate.getAccessionNumber());

				}

				// Every entry gets drug order 0, and the returned list follows the order of
				// qcDrugList.
				ExpectedASTQCDrugResult expectedQCResult = createExpectedDrugResult(
						qcDrug.getAstDrug().getMnemo(), qcDrug.getAstDrug().getName(), 0, highMIC,
						lowMIC);
				retval.add(expectedQCResult);

				logger.info("creatASTExpectedResult2", expectedQCResult.getDrugCode() + " : "
						+ expectedQCResult.getDrugName() + " : " + expectedQCResult.getDrugOrder()
						+ " : " + expectedQCResult.getHighMic() + " : " + expectedQCResult.getLowMic());
			}
		} catch (RetrievalBSException rbsex) {
			// Caught separately so the count mismatch reaches the caller with its own message
			// instead of being rewrapped as an internal error.
			throw rbsex;
		} catch (Exception ex) {
			throw new RetrievalBSException("Unable to Obtain AST QC Result Information for isolate#:"
					+ isolate.getId() + ":" + isolate.getAccessionNumber(),
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}

		return retval;
	}

	private ExpectedASTQCDrugResult createExpectedDrugResult(String drugCode, String drugName,
			int drugOrder, String highMIC, String lowMIC) {
		ExpectedASTQCDrugResult expectedQCResult = new ExpectedASTQCDrugResult();
		expectedQCResult.setDrugCode(drugCode);
		expectedQCResult.setDrugName(drugName);
		expectedQCResult.setDrugOrder(drugOrder);
		expectedQCResult.setHighMic(highMIC);
		expectedQCResult.setLowMic(lowMIC);
		return expectedQCResult;
	}

	/**
	 * Stores the expected QC results for a QC isolate and records whether its results deviate
	 * from what was expected.
	 */
	public void storeQCResults(Isolate isolate, String versionNumber, TaxonResult qcTaxon,
			RenCardDefinition cardDef) throws ReadBSException {
		// Non-QC isolates are left untouched: nothing is looked up, saved or flagged.
		if (!isolate.isQCIsolate()) {
			return;
		}
		logger.debug("storeQCResults", "entering copying QC results for QC taxon : " + qcTaxon.getName()
				+ " for card : " + cardDef.getCardName());

		// Every save below, including the final save of the isolate, goes through this one current
		// session.
		Session session = HibernateUtil.getCurrentSession();

		cleanUpQCResults(isolate);

		/*
		 * Find the ExpectedQCInformation object if one exists and copy from there, otherwise create
		 * a new ExpectedQCInformation object and store the information in there.
		 */
		ExpectedQCInformation qcInformation = da.findExpectedQCInformation(cardDef.getCardName(),
				qcTaxon.getOrganismCode(), versionNumber, cardDef.getCardDefRevision());

		List<? extends ExpectedQCResult> expectedResults = null;
		try {
			// Existing expectations for this card, organism, version and revision are shared: the
			// isolate is linked to them and compared with the results held on the isolate, and
			// nothing is rebuilt.
			if (qcInformation != null) {
				logger.debug("storeQCResults", "found existing ExpectedQCInformation : "
						+ qcInformation.getCardDefinition() + " : " + qcInformation.getOrgCode() + " : "
						+ qcInformation.getVersionNumber());
				isolate.setExpectedQCInformation(qcInformation);
				session.saveOrUpdate(qcInformation);
				session.saveOrUpdate(isolate.getResult());

				// use the results now attached to the isolate
				expectedResults = isolate.getExpectedResults();
			} else {
				// we have to create a new instance of ExpectedQCInformation and it'd associated
				// expected results.
				qcInformation = da.createExpectedQCInformation(cardDef.getCardName(),
						qcTaxon.getOrganismCode(), versionNumber, cardDef.getCardDefRevision());

				// A present ID assay selects the biochemical path; otherwise the isolate is
				// treated as AST, and getASTQCResults casts its assay to ASTAssay.
				if (isolate.getIdAssay() != null) {
					RenQCBiochemical[] idQcResults = getIDQCResults(isolate);
					WellResults wellResults = idWellResultHelper.getIDWellResults(isolate.getIdAssay());
					// Throws when a non-zero number of well results differs from the card's QC
					// biochemical count.
					expectedResults = createIDQCWellResults(isolate, qcTaxon, wellResults, idQcResults);
					qcInformation.addAllExpectedResults(expectedResults);

					logger.info("storeQCResults", "created new expected results for isolate : "
							+ isolate.getStatus() + " : " + qcInformation.getCardDefinition() + " : "
							+ qcInformation.getOrgCode() + " : " + qcInformation.getVersionNumber()
							+ " has " + expectedResults.size() + " expected results.");
				} else {
					List<ASTQCAntibiotic> qcResults = getASTQCResults(isolate);
					ASTAssay astAssay = (ASTAssay) isolate.getAssay();
					List<ASTAnalysisResult> astResults = astAssay.getResult().getAnalysisResults();
					// The assay's analysis results are passed only for the count check inside
					// createASTQCDrugResults.
					expectedResults = createASTQCDrugResults(isolate, qcTaxon, astResults, qcResults);
					qcInformation.addAllExpectedResults(expectedResults);

					logger.info("storeQCResults", "created new expected results for isolate : "
							+ isolate.getStatus() + " : " + qcInformation.getCardDefinition() + " : "
							+ qcInformation.getOrgCode() + " : " + qcInformation.getVersionNumber()
							+ " has " + expectedResults.size() + " expected results.");
				}

				// As in the existing-information branch, the new information is linked to the
				// isolate and saved together with its result before deviations are computed.
				isolate.setExpectedQCInformation(qcInformation);
				session.saveOrUpdate(qcInformation);
				session.saveOrUpdate(isolate.getResult());
			}

			// now we need to calculate if this isolate contains a deviation or not
			boolean deviation = doesQCIsolateContainsDeviation(isolate, expectedResults);
			isolate.setContainsQCDeviations(deviation);
		} catch (RetrievalBSException rex) {
			// Retrieval and business failures both reach callers as ReadBSException, the only
			// checked type this method declares.
			throw new ReadBSException("change retrieval exception to read exception", rex);
		} catch (BSException bex) {
			throw new ReadBSException("change retrieval exception to read exception", bex);
		}

		// Reached only when no exception was thrown, so the deviation flag set above is persisted
		// together with the isolate.
		session.saveOrUpdate(isolate);
	}


	private void cleanUpQCResults(Isolate isolate) {
	}

	/**
	 * Reads the QC biochemicals defined for the isolate's ID assay card. Any Throwable, errors
	 * included, is wrapped in a RetrievalBSException flagged as a database problem.
	 */
	public RenQCBiochemical[] getIDQCResults(Isolate isolate) throws RetrievalBSException {
		IDAssay idAssay = isolate.getIdAssay();

		try {
			RenQCBiochemical[] qcBiochemicalList = qcPopulator.getQCBiochemicalsForCard(idAssay);
			return qcBiochemicalList;
		} catch (Throwable ex) {
			throw new RetrievalBSException("Unable to Obtain ID QC Result Information for isolate#:"
					+ isolate.getId() + ":" + isolate.getAccessionNumber(),
					new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM), ex);
		}
	}


	/**
	 * Checks that the card's QC biochemical count matches the well result count, then builds the
	 * expected well results. As on the AST path, the check is skipped when there are no well
	 * results.
	 */
	public List<ExpectedIDQCWellResult> createIDQCWellResults(Isolate isolate, TaxonResult qcTaxon,
			WellResults wellResults, RenQCBiochemical[] qcBiochemicalList) throws RetrievalBSException {
		try {
			int numExpectedResults = qcBiochemicalList.length;
			int numResults = wellResults.getNumResults();
			IDAssay idAssay = isolate.getIdAssay();

			if (numResults > 0 && numResults != numExpectedResults) {
				throw new RetrievalBSException("Number of Expected Tests:" + numExpectedResults
						+ " != Analysis Tests:" + numResults, new SystemMessage(
						CommonSystemMessageCode.DATABASE_PROBLEM));
			}

			List<ExpectedIDQCWellResult> retVal = createExpectedWellResults(qcTaxon, qcBiochemicalList,
					idAssay);

			return retVal;
		} catch (Throwable ex) {
			// Because Throwable is caught, the count mismatch thrown above is also wrapped, so
			// callers see this generic message with the mismatch as its cause.
			throw new RetrievalBSException("Unable to Obtain ID QC Result Information for isolate#:"
					+ isolate.getId() + ":" + isolate.getAccessionNumber(),
					new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM), ex);
		}
	}

	/**
	 * Does this QC isolate contain results that are deviations from what was expected?
	 */

	public boolean doesQCIsolateContainsDeviation(Isolate isolate,
			List<? extends ExpectedQCResult> expectedResults) throws BSException {
		// Starts as passing, so an isolate without a final QC assay, or an AST check with no AST
		// assay, reports no deviation.
		boolean doesResultPass = true;

		if (isolate.containsQCFinalAssay()) {
			// The ID check runs only when an ID assay exists and its test status is not missing
			// offline test results; every other case, including an ID assay in that status, goes
			// to the AST check.
			if (isolate.getIdAssay() != null
					&& !isolate.getIdAssay().getResult().getTestStatus().equals(
							IDTestAnalysisMessageEnum.ID_TEST_MISSING_OFFLINE_TEST_RESULTS)) {
				doesResultPass = evaluateIdAssayForDeviation(isolate, expectedResults);
			} else {
				doesResultPass = evaluateASTAnalysisResultsForDeviation(isolate, expectedResults,
						doesResultPass);
			}

			logger.info("contains deviation", "isolate is QC: " + isolate.isQCIsolate()
					+ " isolate status : " + isolate.getStatus() + " assay status : "
					+ isolate.getAssay().getTestStatus() + " doesResultPass : " + doesResultPass);

		}
		// The helpers report pass or fail, so the value is inverted: a failed match is returned as
		// true, meaning a deviation.
		return !doesResultPass;
	}


	/**
	 * Walks the ID assay's well results, finds the expected result for each well through the
	 * populator and asks the populator whether they match. It stops at the first mismatch and
	 * returns false; when every well matches, or there are no wells, it returns true.
	 */
	private boolean evaluateIdAssayForDeviation(Isolate isolate,
			List<? extends ExpectedQCResult> expectedResults) {
		boolean doesResultPass;
		doesResultPass = true;
		if (doesResultPass) {
			WellResults wellResults = isolate.getIdAssay().getResult().getWellResults();

			for (Iterator iterator = wellResults.iterator(); iterator.hasNext();) {
				WellResult wellResult = (WellResult) iterator.next();

				ExpectedIDQCWellResult qcTest = qcPopulator.getExpectedQCBiochemicalResult(
						expectedResults, wellResult);
				doesResultPass = qcPopulator.doesIDResultMatch(isolate, wellResult, qcTest);
				logger.info("deviation", "biochemical : " + wellResult.getBiochemicalResult().getMnemo()
						+ " match : " + doesResultPass);

				if (!doesResultPass) {
					// if this one fails, we know their is a deviation
					break;
				}
			}
		}
		return doesResultPass;
	}


	/**
	 * Compares only the first assay in the AST assay list, matching each analysis result to its
	 * expected result by drug mnemonic. The incoming flag comes back unchanged when the list or
	 * its results are empty; otherwise the last comparison is returned, which is false at the
	 * first mismatch.
	 */
	private boolean evaluateASTAnalysisResultsForDeviation(Isolate isolate,
			List<? extends ExpectedQCResult> expectedResults, boolean doesResultPass)
			throws BSException {
		// check the drugs based on the ast assay records
		if (isolate.getASTAssayList().size() > 0) {
			List<ASTAnalysisResult> astResults = ((ASTAssay) isolate.getASTAssayList().get(0))
					.getResult().getAnalysisResults();

			for (Iterator iterator = astResults.iterator(); iterator.hasNext();) {
				ASTAnalysisResult result = (ASTAnalysisResult) iterator.next();

				ExpectedASTQCDrugResult qcDrug = qcPopulator
						.getExpectedQCDrugResult(expectedResults, result.getDrug().getMnemo());
				doesResultPass = qcPopulator.doesASTResultMatch(isolate, result, qcDrug);
				logger.info("deviation", "drug : " + result.getDrug().getMnemo() + " match : "
						+ doesResultPass);

				if (!doesResultPass) {
					// if this one fails, we know their is a deviation
					break;
				}

			}
		}
		return doesResultPass;
	}

	/**
	 * Creates the expected well results for the id QC biochemicals.
	 */
	protected List<ExpectedIDQCWellResult> createExpectedWellResults(TaxonResult qcTaxon,
			RenQCBiochemical[] qcBiochemicalList, IDAssay idAssay) {
		// Null entries in the biochemical array are skipped, so the returned list can be shorter
		// than the array.
		int numExpectedResult = qcBiochemicalList.length;
		List<ExpectedIDQCWellResult> retVal = new ArrayList<ExpectedIDQCWellResult>();
		for (int i = 0; i < numExpectedResult; i++) {
			RenQCBiochemical qcBiochemical = qcBiochemicalList[i];
			if (qcBiochemical == null) {
				continue;
			}
			// When the QC organism has no expected result, the well gets an empty reaction and is
			// marked non-key, but it is still added.
			RenIDQCResult qcExpectedResult = getSingleExpectedResultBo(qcTaxon, qcBiochemical);
			String strExpectedResult = getSingleExpectedResult(qcExpectedResult);
			boolean keyIndicatorWell = getKeyIndicatorWell(qcExpectedResult);
			RenBiochemical testForCode = qcBiochemical.getLnkIdentificationTest();
			RenIDWellDefinition wellDef = cardDefinitionBS.getWellDefForBiochemical(idAssay,
					testForCode);

			// default it to the index if the well def is not found
			int wellNumber = i;

			// The array index is the fallback well number. The third entry with no well definition
			// gets well number 2, even if an earlier entry was null and skipped.
			if (wellDef != null) {
				wellNumber = wellDef.getLocaWell();
			}

			// Wells built here always have offline set to false.
			ExpectedIDQCWellResult expectedWellResult = createExpectedWellResult(
					testForCode.getMnemo(), testForCode.getName(), strExpectedResult, wellNumber,
					false, keyIndicatorWell);
			retVal.add(expectedWellResult);
			logger.info("creatIDExpectedResult2", expectedWellResult.getBiochemCode() + " : "
					+ expectedWellResult.getBiochemName() + " : " + expectedWellResult.getReaction());
		}
		return retVal;
	}

	private ExpectedIDQCWellResult createExpectedWellResult(String mnemo, String name,
			String reaction, int wellNumber, boolean offline, boolean keyIndicatorWell) {
		ExpectedIDQCWellResult expectedWellResult = new ExpectedIDQCWellResult();

		expectedWellResult.setBiochemCode(mnemo);
		expectedWellResult.setBiochemName(name);
		expectedWellResult.setOffline(offline);
		expectedWellResult.setReaction(reaction);
		expectedWellResult.setKeyIndicatorWell(keyIndicatorWell);
		expectedWellResult.setWellNumber(wellNumber);

		return expectedWellResult;
	}

	/**
	 * Returns the trimmed expected reaction, or an empty string when there is no expected result.
	 */
	private String getSingleExpectedResult(RenIDQCResult qcExpectedResult) {
		String strExpectedResult = "";
		if (qcExpectedResult != null) {
			strExpectedResult = qcExpectedResult.getExpectedResult().trim();
		}
		return strExpectedResult;
	}

	/**
	 * A missing expected result counts as a non-key well.
	 */
	private boolean getKeyIndicatorWell(RenIDQCResult qcExpectedResult) {
		if (qcExpectedResult != null) {
			return qcExpectedResult.isKeyIndicatorWell();
		}

		return false;
	}

	/**
	 * Looks up the expected biochemical result for the QC organism code. A null result is logged
	 * as fatal but still returned, and callers fall back to defaults.
	 */
	private RenIDQCResult getSingleExpectedResultBo(TaxonResult qcTaxon, RenQCBiochemical qcBiochemical) {
		RenIDQCResult qcExpectedResult = qcBiochemical.getSingleExpectedResult(qcTaxon.getQcOrgCode());
		if (qcExpectedResult == null) {
			logger.fatal("createExpectedWellResults:ERROR", "organism : " + qcTaxon.getQcOrgCode()
					+ " deleted for biochemical " + qcBiochemical.getLnkIdentificationTest().getMnemo());

		}
		return qcExpectedResult;
	}

	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
		this.cardDefinitionBS = cardDefinitionBS;
	}

	/**
	 * Stores the populator in qcPopulator, a field whose name differs from this setter's.
	 */
	public void setQcIsolateVOPopulator(QCIsolateVOPopulator qcIsolateVOPopulator) {
		qcPopulator = qcIsolateVOPopulator;
	}

	public void setExpectedQCInformationDA(ExpectedQCInformationDA da) {
		this.da = da;
	}
}
