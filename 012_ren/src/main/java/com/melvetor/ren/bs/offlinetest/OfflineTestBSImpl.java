/*
 * Builds offline ancillary results for assays and stores them. Results come either from
 * caller-supplied OfflineResultInfo values, whose tests are looked up through the AST knowledge
 * base or the ID offline test data access, or from the expected QC results of an organism code.
 * The expected-result path runs through createOfflineResultsIntermediateForm, which pairs each
 * pre-incubate offline assay of the card with its expected result and sorts the pairs by order;
 * both the result-building and info-building methods start from those holders. Update methods
 * replace the assay's offline ancillary results and save the assay in the current Hibernate
 * session.
 */
package com.melvetor.ren.bs.offlinetest;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.ast.ASTOfflineTest;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.ast.ASTKnowledgeBaseBS;
import com.melvetor.ren.bs.cassette.mapping.OfflineAssayResultCreator;
import com.melvetor.ren.bs.cassette.mapping.impl.DefaultOfflineAssayResultCreator;
import com.melvetor.ren.bs.exception.RetrievalBSException;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.enums.OfflineTestTypeEnum;
import com.melvetor.ren.common.enums.WellResultEnum;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.id.IDOfflineTestDA;
import com.melvetor.ren.domain.id.IDOfflineTestDAImpl;
import com.melvetor.ren.domain.id.IDQCExpectedOfflineResultDA;
import com.melvetor.ren.domain.id.IDQCExpectedOfflineResultDAImpl;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.IDOfflineTest;
import com.melvetor.ren.id.IDQCExpectedOfflineResult;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class OfflineTestBSImpl extends RenBaseBS implements OfflineTestBS {
	private static final CommonLogger logger = new CommonLogger(OfflineTestBSImpl.class);
	/**
	 * Used only for AST assays in updateOfflineTestResults(Assay, OfflineResultInfo[]); it has no
	 * default, so setAstKnowledgeBaseBS must be called before AST results are passed in.
	 */
	private ASTKnowledgeBaseBS astKnowledgeBaseBS;
	/**
	 * Both data access fields start with their default implementations and can be replaced through
	 * the setters at the end of the class.
	 */
	private IDOfflineTestDA idOfflineTestDA = new IDOfflineTestDAImpl();
	private IDQCExpectedOfflineResultDA offlineExpectedResultDA = new IDQCExpectedOfflineResultDAImpl();

	/**
	 * Shared by the update and expected-result paths to turn an offline assay and a result string
	 * into an OfflineAssayResult.
	 */
	private OfflineAssayResultCreator creator = new DefaultOfflineAssayResultCreator();

	@Override
	public void updateOfflineTestResults(final Assay assay, final OfflineResultInfo[] results) {
		assay.clearOfflineAncillaryResults();
		final OfflineAssayResult[] newResults = new OfflineAssayResult[results.length];
		for (int i = 0; i < results.length; i++) {
			final OfflineResultInfo resultInfo = results[i];
			OfflineAssay offlineTest = null;
			if (assay instanceof ASTAssay) {
				// Each test handle must be an IDHandle; its id finds the offline test in the AST
				// knowledge base for AST assays, or through the ID offline test data access for
				// any other assay type.
				final IDHandle handle = (IDHandle) resultInfo.getTestHandle();
				offlineTest = (OfflineAssay) astKnowledgeBaseBS.getOfflineTest(handle);
			} else {
				final IDHandle handle = (IDHandle) resultInfo.getTestHandle();
				offlineTest = (OfflineAssay) idOfflineTestDA.getById(handle.getId());
			}
			newResults[i] = creator.createOfflineAssayResult(offlineTest, resultInfo.getTestValue());
			newResults[i].setAssay(assay);

		}
		// Filtering happens here, so newResults may hold more entries than the assay receives; the
		// assay is then saved in the current Hibernate session.
		addOfflineResultstoAssay(assay, newResults);
		HibernateUtil.getCurrentSession().saveOrUpdate(assay);
	}

	/**
	 * Adds the results to the assay as offline ancillary results, skipping AST results whose
	 * result is the NONE therapeutic interpretation.
	 * 
	 * @param assay the assay to add the results to
	 * @param results the offline results to add
	 */
	public void addOfflineResultstoAssay(final Assay assay, final OfflineAssayResult[] results) {
		for (int j = 0; j < results.length; j++) {
			// For a non-AST result the condition is true at once and getResult is never called; an
			// AST result is kept only when its result code differs from the NONE interpretation
			// code.
			if (!results[j].isAST()
					|| !results[j].getResult().equals(RenAesTherapeuticInterpretation.NONE.getCode())) {
				assay.addOfflineAncillaryResult(results[j]);
			}
		}
	}

	/*
	 * @see com.melvetor.ren.bs.offlinetest.OfflineTestBS#updateOfflineTestResults(com.melvetor.ren.domain.assay.Assay, java.lang.String)
	 */
	@Override
	public void updateOfflineTestResults(final Assay assay, final String organismCode) throws UpdateBSException {
		final RenCardDefinition dynCardProduct = assay.getCardDefinition();
		OfflineAssayResult[] offlineResults;
		try {
			// Expected results are built before the assay is cleared, so a RetrievalBSException,
			// rethrown as UpdateBSException, leaves the assay's current results in place.
			offlineResults = this.createOfflineResultsFromExpected(dynCardProduct, organismCode, assay);
		} catch (final RetrievalBSException e) {
			throw new UpdateBSException(e);
		}
		assay.clearOfflineAncillaryResults();
		// All built results are added as they are, without the AST NONE filtering of
		// addOfflineResultstoAssay, in the holders' sorted order.
		for (int i = 0; i < offlineResults.length; i++) {
			assay.addOfflineAncillaryResult(offlineResults[i]);
		}
		HibernateUtil.getCurrentSession().saveOrUpdate(assay);
	}

	/**
	 * Returns an IDHandle for an AST or ID offline test, or null for any other type.
	 * 
	 * @param offlineAssay the offline assay
	 * @return the handle of the offline assay, or null
	 * @throws HandleUnavailableException if the handle cannot be created
	 */
	protected BOHandle getOfflineAssayBoHandle(final OfflineAssay offlineAssay) throws HandleUnavailableException {
		BOHandle bohandle = null;
		if (offlineAssay instanceof ASTOfflineTest) {
			final ASTOfflineTest test = (ASTOfflineTest) offlineAssay;
			final IDHandle handle = new IDHandle(test.getId());
			bohandle = handle;
		}else if(offlineAssay instanceof IDOfflineTest){
			final IDOfflineTest offTest  = (IDOfflineTest) offlineAssay;
			final IDHandle handle = new IDHandle(offTest.getId());
			bohandle = handle;
		}

		// Null when the assay is neither an AST nor an ID offline test;
		// createExpectedOfflineResultInfos passes that null into the OfflineResultInfo.
		return bohandle;
	}

	protected OfflineAssayResult[] createOfflineResultsFromExpected(final RenCardDefinition cardDef,
			final String orgCodeForExpected, final Assay assay) throws RetrievalBSException {
		final OfflineResultHolder[] holders = this.createOfflineResultsIntermediateForm(cardDef, orgCodeForExpected);

		final OfflineAssayResult[] offlineResults = new OfflineAssayResult[holders.length];
		for (int i = 0; i < holders.length; i++) {
			final OfflineResultHolder holder = holders[i];
			// Index i keeps the sort order of the intermediate form, so results come out by
			// ascending assay order.
			final OfflineAssayResult offlineResData = creator.createOfflineAssayResult(holder.bo, holder.result);

			offlineResults[i] = offlineResData;
		}

		return offlineResults;
	}

	@Override
	public OfflineResultInfo[] createExpectedOfflineResultInfos(final RenCardDefinition cardDef,
			final String orgCodeForExpected) throws RetrievalBSException {
		final OfflineResultHolder[] holders = this.createOfflineResultsIntermediateForm(cardDef, orgCodeForExpected);

		final OfflineResultInfo[] offlineResInfos = new OfflineResultInfo[holders.length];
		for (int i = 0; i < holders.length; i++) {
			final OfflineResultHolder holder = holders[i];
			final OfflineAssay offlineAssay = holder.bo;
			try {
				final BOHandle handle = this.getOfflineAssayBoHandle(offlineAssay);
				offlineResInfos[i] = new OfflineResultInfo(handle, offlineAssay.getName(), holder.result,
						offlineAssay.getOrder(), offlineAssay.getCode());
			} catch (final HandleUnavailableException e) {
				// A handle failure for one assay aborts the whole array rather than leaving a gap.
				throw new RetrievalBSException(new SystemMessage(CommonSystemMessageCode.UNABLE_TO_CREATE_BO_HANDLE), e);
			}
		}

		return offlineResInfos;
	}

	protected OfflineResultHolder[] createOfflineResultsIntermediateForm(final RenCardDefinition cardDef,
			final String orgCodeForExpected) throws RetrievalBSException {
		final String whoAmI = "createOfflineResultsFromExpected";

		// Only pre-incubate assays of the card take part, and their count must equal the number of
		// expected results for the organism; for example 3 pre-incubate assays against 2 expected
		// results fail with "Number of offline assays [3] does not match number of expected
		// results [2]".
		final OfflineAssay[] idOfflineAssays = this.getPreincubateOfflineAssays(cardDef);
		final List<IDQCExpectedOfflineResult> expected = this.getExpectedResultsForOrg(orgCodeForExpected);
		if (idOfflineAssays.length != expected.size()) {
			final String message = "Number of offline assays [" + idOfflineAssays.length
					+ "] does not match number of expected results [" + expected.size() + "]";
			logger.info(whoAmI, message);
			throw new RetrievalBSException(message, new SystemMessage(
					RenSystemMessageCode.OFFLINE_ASSAY_INCONSISTENCY, new Serializable[] { cardDef.getCardCode(),
							orgCodeForExpected }));
		}
		final OfflineResultHolder[] holders = new OfflineResultHolder[idOfflineAssays.length];
		for (int i = 0; i < idOfflineAssays.length; i++) {
			final OfflineAssay offlineAssay = idOfflineAssays[i];

			final int order = offlineAssay.getOrder();
			// Matching is by code, not by position: the assay code is compared with each expected
			// result's mnemo test, and a code with no match also fails with
			// OFFLINE_ASSAY_INCONSISTENCY carrying the card code and organism code.
			final IDQCExpectedOfflineResult expectedResult = this.getMatchingExpectedResult(expected,
					offlineAssay.getCode());
			if (expectedResult == null) {
				final String message = "An offline assay test code was not found in expected results: "
						+ offlineAssay.getCode();
				logger.info(whoAmI, message);
				throw new RetrievalBSException(message, new SystemMessage(
						RenSystemMessageCode.OFFLINE_ASSAY_INCONSISTENCY, new Serializable[] { cardDef.getCardCode(),
								orgCodeForExpected }));
			}
			final String result = expectedResult.getExpectedResult();

			holders[i] = new OfflineResultHolder(result, offlineAssay, order);
		}

		// Sorting happens after matching, so callers get results by assay order whatever the
		// card's list order; Arrays.sort on objects is stable, so equal orders keep their card
		// order, and orders 3, 1, 2 become 1, 2, 3.
		Arrays.sort(holders, new OfflineResultHolderComparator());
		return holders;
	}

	private OfflineAssay[] getPreincubateOfflineAssays(final RenCardDefinition cardDef) {
		final List<OfflineAssay> allOfflineAssays = cardDef.getOfflineAssays();
		final List<OfflineAssay> preincubateOfflineAssays = new ArrayList<OfflineAssay>();
		for (final OfflineAssay assay : allOfflineAssays) {
			// A card with no pre-incubate assays gives an empty array, which then passes the count
			// check only when the organism has no expected results.
			if (assay.getTestType().equals(OfflineTestTypeEnum.PRE_INCUBATE)) {
				preincubateOfflineAssays.add(assay);
			}
		}
		return preincubateOfflineAssays.toArray(new OfflineAssay[0]);
	}

	private IDQCExpectedOfflineResult getMatchingExpectedResult(final List<IDQCExpectedOfflineResult> expected,
			final String offlineAssayCode) {
		// Linear scan returning the first expected result whose mnemo test equals the code, or
		// null when none does.
		for (int j = 0; j < expected.size(); j++) {
			final IDQCExpectedOfflineResult result = expected.get(j);
			if (offlineAssayCode.equals(result.getBiochTestKnow().getMnemoTest())) {
				return result;
			}
		}
		return null;
	}

	@Override
	public List<IDQCExpectedOfflineResult> getExpectedResultsForOrg(final String organismCode)
			throws RetrievalBSException {
		// The organism code is used as the mnemo for the data access lookup.
		final List<IDQCExpectedOfflineResult> expectedResults = offlineExpectedResultDA
				.getResultsForMnemo(organismCode);
		return expectedResults;
	}

	@Override
	public List<OfflineAssayResult> createAndInitializeOfflineResults(final Assay assay) {

		final RenCardDefinition cardDef = assay.getCardDefinition();
		// Unlike the expected-result path, every offline assay of the card is used, not only
		// pre-incubate ones, and each starts with the WellResultEnum NONE code.
		final List<OfflineAssay> offlineAssays = cardDef.getOfflineAssays();
		final List<OfflineAssayResult> offlineAssayResults = new ArrayList<OfflineAssayResult>();

		// A local creator is built here instead of using the creator field; the results are
		// neither attached to the assay nor saved.
		final DefaultOfflineAssayResultCreator creator = new DefaultOfflineAssayResultCreator();
		for (final OfflineAssay offAssay : offlineAssays) {
			final OfflineAssayResult offResult = creator.createOfflineAssayResult(offAssay, WellResultEnum.NONE
					.getCode());
			offlineAssayResults.add(offResult);
		}

		return offlineAssayResults;
	}

	public void setAstKnowledgeBaseBS(final ASTKnowledgeBaseBS bs) {
		this.astKnowledgeBaseBS = bs;
	}

	/**
	 * Pairs an offline assay with its expected result string and a copy of the assay's order,
	 * which the comparator sorts on.
	 */
	public class OfflineResultHolder {
		public String result;
		public OfflineAssay bo;
		public int order;

		public OfflineResultHolder(final String result, final OfflineAssay bo, final int order) {
			this.result = result;
			this.bo = bo;
			this.order = order;
		}
	}

	private class OfflineResultHolderComparator implements Comparator<OfflineResultHolder> {

		@Override
		public int compare(final OfflineResultHolder lhs, final OfflineResultHolder rhs) {
			// Boxed compareTo gives ascending order without the overflow risk of subtracting the
			// two ints.
			final Integer lhsOrder = lhs.order;
			final Integer rhsOrder = rhs.order;
			return lhsOrder.compareTo(rhsOrder);
		}

	}

	public void setIdOfflineTestDA(final IDOfflineTestDA idOfflineTestDA) {
		this.idOfflineTestDA = idOfflineTestDA;
	}

	public void setOfflineExpectedResultDA(final IDQCExpectedOfflineResultDA offlineExpectedResultDA) {
		this.offlineExpectedResultDA = offlineExpectedResultDA;
	}

}
