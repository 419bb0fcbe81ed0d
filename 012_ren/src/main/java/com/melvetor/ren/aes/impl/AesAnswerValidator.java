/*
 * Checks an engine answer wrapped in RenAesAnswerImpl for internal consistency and reports each
 * failed check through RenAssert. validateAnswer runs three checks in a fixed order. First, every
 * antibiogram must carry the same taxa. Second, each antibiogram's per-drug observed and validated
 * results must agree with the question and with the dilution correction recorded for each drug.
 * Third, the confidence must be UNEXPERTIZED when every input taxon was rejected. Shifts in the
 * corrected dilution index are only logged at severe level, not asserted, so they never stop
 * validation.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.ResultInterval;
import com.melvetor.aes.vo.expert.antibiogram.Antibiogram;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramInterpretedDrug;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramTaxon;
import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.vo.common.reagent.AtbgDrugVO;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.aes.util.RenAssert;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class AesAnswerValidator
{
	private static final Logger logger = Logger
			.getLogger(AesAnswerValidator.class.getName());

	/**
	 * The checks read the same answer and share no state, so each can also be called on its own;
	 * the order only sets which failure is reported first.
	 */
	public void validateAnswer(RenAesAnswerImpl answer) throws DSException
	{

		validateAnswerTaxon(answer);
		validateAntibiograms(answer);
		validateRejectedTaxons(answer);

	}

	/**
	 * Each antibiogram is compared with the first one. Sizes must be equal, and each list must
	 * contain all of the other, so the order of taxa does not matter. Because only size and
	 * membership are compared, [A, A, B] and [A, B, B] pass.
	 */
	public void validateAnswerTaxon(RenAesAnswerImpl answer)
	{
		List<Antibiogram> antibiograms = answer.getAESAnswer().getAntibiograms();
		Iterator<Antibiogram> itr = antibiograms.iterator();
		// Calling next() on an empty iterator throws NoSuchElementException, so this method needs
		// at least one antibiogram.
		Antibiogram first = itr.next();
		List<AntibiogramTaxon> referenceTaxonMnemos = first
				.getNestedTaxons();
		while (itr.hasNext())
		{
			Antibiogram next = itr.next();
			List<AntibiogramTaxon> taxonMnemos = next.getNestedTaxons();
			RenAssert.assertEquals("Antibiogram have taxon lists of different sizes",
					referenceTaxonMnemos.size(), taxonMnemos.size());
			RenAssert.assertTrue("Antibiograms don't contain the same set of taxons",
					referenceTaxonMnemos.containsAll(taxonMnemos));
			RenAssert.assertTrue("Antibiograms don't contain the same set of taxons",
					taxonMnemos.containsAll(referenceTaxonMnemos));
		}
	}

	/**
	 * Each antibiogram must have a site name not seen before and the same observed and validated
	 * maps as the first antibiogram. Each drug in the question's observed results is then checked
	 * against this antibiogram's results.
	 */
	private void validateAntibiograms(RenAesAnswerImpl answer) throws DSException
	{
		RenAssert.assertNotNull("AES Answer is null", answer.getAESAnswer());

		List<Antibiogram> antibiograms = answer.getAESAnswer().getAntibiograms();
		RenAssert.assertTrue("There are no antibiograms", antibiograms.size() > 0);
		// The loop below is driven by the question's keys, so a drug that appears only in an
		// answer map is never checked.
		Map<String, ResultInterval> questionObserved = answer
				.getAESAnswer().getQuestion().getObservedResults();
		Map<String, ResultInterval> baselineObserved = antibiograms.get(0).getObservedResults();
		Map<String, ResultInterval> baselineValidated = antibiograms.get(0).getValidatedResults();
		ArrayList<String> sites = new ArrayList<String>();
		for (Antibiogram antibiogram : antibiograms)
		{
			String siteName = antibiogram.getInfectionSiteName();
			RenAssert.assertTrue("There is more than one antibiogram for site " + siteName,
					!sites.contains(siteName));
			sites.add(siteName);

			Map<String, ResultInterval> observed = antibiogram.getObservedResults();
			Map<String, ResultInterval> validated = antibiogram.getValidatedResults();

			RenAssert.assertEquals("Observed results are not the same for all antibiograms",
					baselineObserved, observed);
			RenAssert.assertEquals("Validated results are not the same for all antibiograms",
					baselineValidated, validated);
			// Recreated for each antibiogram; only whether it is empty is used, to require the
			// corrected status at the end of this antibiogram.
			Set<String> familiesWithDiscrepancies = new HashSet<String>();
			for (Map.Entry<String, ResultInterval> questionObservedEntry : questionObserved
					.entrySet())
			{
				String drugMnemo = questionObservedEntry.getKey();
				AtbgDrugVO drug = AESBSLookupUtil.getAtbgDrugVOBS().getDrug(drugMnemo);

				ResultInterval qObs = questionObservedEntry.getValue();
				ResultInterval aObs = observed.get(drugMnemo);
				ResultInterval aVal = validated.get(drugMnemo);

				RenAssert.assertNotNull("Drug " + drug.getName() + ": Question observed results are null", qObs);

				// Unexpertized drugs must have no observed and no validated answer results, and
				// they skip every later check.
				if (answer.getAESAnswer().getUnexpertizedDrugs()
						.contains(drugMnemo))
				{
					RenAssert.assertNull(
							"Unexpertized drug " + drug.getName() + ": Answer observed results should be null", aObs);
					RenAssert.assertNull(
							"Unespertized drug " + drug.getName() + ": Answer validated results should be null", aVal);
					continue;
				}
				// Interval equality compares only the min and max scale indices, and two nulls
				// count as equal.
				RenAssert.assertTrue(
						"Question and answer observed results differ for drug " + drugMnemo,
						AesDefaultIntervalUtilities.equals(qObs, aObs));

				RenAssert.assertNotNull("Drug " + drug.getName() + ": Answer observed results are null", aObs);
				// Validated results are required only when biological validation is on and the
				// confidence is CONSISTENT or CORRECTED; otherwise aVal may be null and the
				// correction check below is skipped.
				if (answer.isBiologicalValidationEnabled()
						&& (answer.getConfidence().equals(RenAesConfidence.CONSISTENT)
								|| answer.getConfidence().equals(RenAesConfidence.CORRECTED))
				)
				{
					RenAssert.assertNotNull("Drug " + drug.getName() + ": Answer validated results " +
											"are null for question with bioligical validation " +
											"enabled  and confidence "+answer.getConfidence().toString(), aVal);
				}

				/*
				 * find the interpreted drug for this mnemo
				 */
				AntibiogramInterpretedDrug interpretedDrug = null;
				// There is no break, so if several interpreted drugs share the mnemo, the last one
				// wins.
				for (AntibiogramInterpretedDrug candidate : antibiogram.getInterpretedDrugs())
				{
					if (candidate.getMnemo().equals(drugMnemo))
					{
						interpretedDrug = candidate;
					}

				}

				/*
				 * check for correction
				 */
				if (interpretedDrug != null
						&& aVal != null
						&& (answer.getAESAnswer().getConsistencyStatus() == 2
								|| answer.getAESAnswer().getConsistencyStatus() == 3 ||
								answer.getAESAnswer().getConsistencyStatus() == 1
						)
						)
				{
					// A distance of zero means the validated interval must equal the observed one.
					// Any other distance marks the drug family and requires the two intervals to
					// differ.
					int numDilutionsFromClosestPhenotype = interpretedDrug
							.getNbOfDillutionAwayToClosestPhenotype();
					if (numDilutionsFromClosestPhenotype == 0)
					{
						RenAssert.assertTrue("Drug " + drug.getName()
								+ ": Observed and validated results differ for uncorrected drug " + drug.getMnemo(),
								AesDefaultIntervalUtilities.equals(aObs, aVal));
					}
					else
					{
						familiesWithDiscrepancies.add(drug.getDrugFamilyName());

						RenAssert.assertTrue("Drug " + drug.getName()
								+ ": Observed and validated results are same for corrected drug " + drug.getMnemo(),
								!AesDefaultIntervalUtilities.equals(aObs, aVal));

						int absDilutions = Math.abs(numDilutionsFromClosestPhenotype);
						// For a negative distance, say -2, the observed max index must be the
						// validated max plus 2 (for example validated max 5, observed max 7). For
						// a positive distance of 2, the validated min must be the observed min
						// plus 2 (for example observed min 3, validated min 5).
						if (numDilutionsFromClosestPhenotype < 0)
						{ // observed max index is expected to exceed the
							// validated max index by the number of dilutions
							if (aObs.getIndexOfMaxValueInScale() != aVal
									.getIndexOfMaxValueInScale() + absDilutions)
							{
								logger.severe(
										"\n    ++++Drug " + drug.getName() + ": Observed MAX result should be exactly " +
												absDilutions + " indices GREATER than validated MAX result; " +
												"observed is (" +
												aObs.getIndexOfMinValueInScale() + "," +
												aObs.getIndexOfMaxValueInScale() + "); " +
												"validated is (" +
												aVal.getIndexOfMinValueInScale() + "," +
												aVal.getIndexOfMaxValueInScale() + ")\n");
							}
						}
						else
						{ // validated min index is expected to exceed the
							// observed min index by the number of dilutions
							if (aObs.getIndexOfMinValueInScale() + absDilutions != aVal
									.getIndexOfMinValueInScale())
							{
								logger.severe(
										"\n    ++++Drug " + drug.getName() + ": Observed MIN result should be exactly " +
												absDilutions + " indices LESS than validated MIN result; " +
												"observed is (" +
												aObs.getIndexOfMinValueInScale() + "," +
												aObs.getIndexOfMaxValueInScale() + "); " +
												"validated is (" +
												aVal.getIndexOfMinValueInScale() + "," +
												aVal.getIndexOfMaxValueInScale() + ")\n");
							}
						}
					}
				}
			}
			// Any drug with a non-zero distance makes this antibiogram's own consistency status
			// required to be 3.
			if (familiesWithDiscrepancies.size() > 0)
			{
				RenAssert.assertEquals("Antibiogram with a discrepancy must be Corrected",
						antibiogram.getConsistencyStatus(), 3);
			}
		}
	}

	/**
	 * Only the first element of each list is type-checked at runtime, which catches a list filled
	 * through raw types that holds non-String entries.
	 */
	public void validateRejectedTaxons(RenAesAnswerImpl answer)
	{
		List<String> inputTaxonMnemos = answer
				.getAESAnswer().getQuestion().getSupposedIdentification();
		List<String> rejectedTaxonMnemos = answer.getRejectedTaxonMnemos();

		if (rejectedTaxonMnemos.size() > 0)
		{
			RenAssert.assertTrue("Rejected taxon should be a String (taxon mnemo), not a "
					+ rejectedTaxonMnemos.get(0).getClass().getName(),
					String.class.isInstance(rejectedTaxonMnemos.get(0)));
		}
		if (inputTaxonMnemos != null && inputTaxonMnemos.size() > 0)
		{
			RenAssert.assertTrue("Input taxon should be a String (taxon mnemo), not a "
					+ inputTaxonMnemos.get(0).getClass().getName(),
					String.class.isInstance(inputTaxonMnemos.get(0)));
		}
		// A null input list, or an empty one (containsAll of an empty list is true), counts as
		// every taxon rejected and so requires UNEXPERTIZED confidence.
		if (inputTaxonMnemos == null || rejectedTaxonMnemos.containsAll(inputTaxonMnemos)){
			// Checking that if all taxa are rejected, then answer is UNEXPERTIZED
			RenAssert.assertTrue("All taxons were rejected; confidence should be "+
			RenAesConfidence.UNEXPERTIZED+", not "+answer.getConfidence().toString(),
					answer.getConfidence().equals(RenAesConfidence.UNEXPERTIZED));
		}
	}

}
