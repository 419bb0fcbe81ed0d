/*
 * Deletes custom BCI antibiotic translations that are marked for deletion once their drug and
 * infection-site pair is no longer referenced in the active workspace. execute loads the
 * candidates, and BciTranslationInfoListBuilder resolves each one to a RenDrug and an
 * InfectionSite. The isolate DA then narrows the resolved pairs to those still unreferenced,
 * processUnreferencedPairs maps them back to the original translations, and the configuration DA
 * deletes those. Translations that cannot be resolved are counted in numNotFound and are kept out
 * of the pairs sent to the filter. The counters keep the figures of the most recent run for the
 * getters.
 */
package com.melvetor.ren.bs.endofday;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.bci.translation.BciCodeGenerator;
import com.melvetor.ren.bs.endofday.util.BciTranslationInfo;
import com.melvetor.ren.domain.bci.BciAntibioticTranslation;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationDA;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationDAImpl;
import com.melvetor.ren.domain.bci.BciConfigurationDA;
import com.melvetor.ren.domain.bci.BciConfigurationDAImpl;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.domain.isolate.IsolateDAImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for removing unused custom bci translations.
 * 
 * Custom translations marked for deletion are removed only when their drug
 * mnemo and infection site pair is not referenced in the active workspace.
 * 
 */
public class DeleteBciTranslationsTask extends EndOfDayTask {

	protected static final CommonLogger logger = new CommonLogger(DeleteBciTranslationsTask.class.getName());

	protected IsolateDA isolateDA = new IsolateDAImpl();

	protected BciAntibioticTranslationDA bciAntibioticTranslationDA = new BciAntibioticTranslationDAImpl();

	protected BciConfigurationDA bciConfigurationDA = new BciConfigurationDAImpl();

	/**
	 * Stays null until it is set through the setter or looked up by getBciCodeGenerator;
	 * isUnreferenced reads this field directly.
	 */
	protected BciCodeGenerator bciCodeGenerator;

	// Counters of the last execute() run
	protected int numMarkedForDeletion = 0;
	/**
	 * The builder puts each candidate into exactly one of its two lists, so numPotentiallyInUse +
	 * numNotFound equals numMarkedForDeletion.
	 */
	protected int numPotentiallyInUse = 0;
	protected int numNotFound = 0;
	protected int numInUse = 0;
	protected int numToBeRemoved = 0;
	
	/**
	 * Execute the overall batch task.
	 */
	public void execute() throws Exception {

		List<BciAntibioticTranslation> bciTranslationsMarkedForDeletion = bciAntibioticTranslationDA
				.getCustomAntibioticTranslationsMarkedForDeletion();
		numMarkedForDeletion = bciTranslationsMarkedForDeletion.size();

		// Going through the getter here fills bciCodeGenerator before isUnreferenced uses the
		// field.
		BciTranslationInfoListBuilder listBuilder = new BciTranslationInfoListBuilder(getBciCodeGenerator());
		listBuilder.buildPairList(bciTranslationsMarkedForDeletion);

		List<BciTranslationInfo> pairsPotentiallyInUse = listBuilder.foundPairs;
		List<BciAntibioticTranslation> bciTranslationsForPairsNotFoundInDB = listBuilder.notFoundInPostgres;
		numPotentiallyInUse = pairsPotentiallyInUse.size();
		numNotFound = bciTranslationsForPairsNotFoundInDB.size();		
	
		logger.info("DeleteBciTranslationsTask. # info pairs for deletion: "
				+ pairsPotentiallyInUse.size());

		// The returned list is treated as the pairs no longer in use, and numInUse below is the
		// difference.
		List<BciTranslationInfo> unreferencedPairs = isolateDA
				.filterDrugInfectionSitePairReferencedInActiveWorkspace(pairsPotentiallyInUse);

		List<BciAntibioticTranslation> toBeRemoved = processUnreferencedPairs(
				bciTranslationsMarkedForDeletion, unreferencedPairs);
		
		// Example: 10 marked, 8 resolved, 2 not found; if 5 pairs come back unreferenced, numInUse
		// is 8 - 5 = 3.
		numInUse = numPotentiallyInUse - unreferencedPairs.size();
		numToBeRemoved = toBeRemoved.size();
		
		bciConfigurationDA.removeBciAntibioticTranslations(toBeRemoved);
		
		logger.info("DeleteBciTranslationsTask summary. # numMarkedForDeletion: " + numMarkedForDeletion
				+ " # numPotentiallyInUse: " + numPotentiallyInUse
				+ " # numNotFound: " + numNotFound
				+ " # numInUse: " + numInUse
				+ " # numRemoved: " + numToBeRemoved);
	}
	
	/**
	 * Keeps the candidates in their original order. Each one is kept when isUnreferenced finds a
	 * matching pair, so two candidates that share a pair are both removed.
	 */
	protected List<BciAntibioticTranslation> processUnreferencedPairs(
			List<BciAntibioticTranslation> candidates,
			List<BciTranslationInfo> unreferencedPairs) {
		List<BciAntibioticTranslation> results = new ArrayList<BciAntibioticTranslation>();

		for (BciAntibioticTranslation bciAntibioticTranslation : candidates) {
			if (isUnreferenced(bciAntibioticTranslation, unreferencedPairs)) {
				results.add(bciAntibioticTranslation);
			}
		}
		return results;
	}

	public void setBciCodeGenerator(BciCodeGenerator bciCodeGenerator) {
		this.bciCodeGenerator = bciCodeGenerator;
	}

	/**
	 * Converts the candidate's site code to a name, as the builder does, so the site comparison is
	 * name against name. Returns at the first pair whose mnemo and site name both match, and gives
	 * false for an empty list.
	 */
	protected boolean isUnreferenced(BciAntibioticTranslation candidate,
			List<BciTranslationInfo> unreferencedPairs) {
		boolean result = false;

		for (BciTranslationInfo bciTranslationInfo : unreferencedPairs) {
			String candidateMnemo = candidate.getDrugMnemo();
			String candidateInfectionSiteCode = candidate.getInfectionSiteCode();
			String candidateInfectionSiteName = bciCodeGenerator
					.generateInfectionSiteName(candidateInfectionSiteCode);
			String pairMnemo = bciTranslationInfo.getDrug().getMnemo();
			String pairInfectionSite = bciTranslationInfo.getInfectionSite()
					.getName();

			if (candidateMnemo.equals(pairMnemo)
					&& candidateInfectionSiteName.equals(pairInfectionSite)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public int getNumInUse() {
		return numInUse;
	}

	public int getNumMarkedForDeletion() {
		return numMarkedForDeletion;
	}

	public int getNumNotFound() {
		return numNotFound;
	}

	public int getNumPotentiallyInUse() {
		return numPotentiallyInUse;
	}

	public int getNumToBeRemoved() {
		return numToBeRemoved;
	}

	/**
	 * Looks the generator up through BSLookupUtil on the first call only if none was set; later
	 * calls reuse the cached instance.
	 */
	public BciCodeGenerator getBciCodeGenerator() {
		if (bciCodeGenerator == null) {
			bciCodeGenerator = BSLookupUtil.getBciCodeGenerator();
		}
		return bciCodeGenerator;
	}

	
	
}
