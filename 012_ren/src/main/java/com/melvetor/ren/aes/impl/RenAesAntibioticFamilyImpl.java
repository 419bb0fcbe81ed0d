/*
 * Tracks one drug family's expertise result: the phenotypes gathered from antibiograms, the MIC
 * correction count, the answer confidence passed in and a phenotype chosen automatically. Callers
 * feed antibiograms through addPhenotypes, which hands them to an inner strategy object. The
 * strategy keeps three separately merged arrays (recognized, consistent and best corrected), each
 * filtered to this family's key. The family then selects a phenotype when exactly one recognized
 * phenotype exists. Confidence and qualification are derived on demand from the recognized array
 * and the correction count, so their values change as more antibiograms are added. The strategy is
 * a non-static inner class so that it can read the family's drug family.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.Antibiogram;
import com.melvetor.aes.vo.expert.antibiogram.Phenotype;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.ren.aes.RenAesAntibioticFamily;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.aes.RenAesConfig;
import com.melvetor.ren.aes.RenAesPhenotype;
import com.melvetor.ren.aes.RenAesPhenotypeSelectedBy;
import com.melvetor.ren.aes.exceptions.RenAesInformationRetrievalException;
import com.melvetor.ren.aes.util.RenAssert;
import com.melvetor.ren.commonkb.KBDrugFamily;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class RenAesAntibioticFamilyImpl implements RenAesAntibioticFamily {
	private KBDrugFamily drugFamily;
	/**
	 * Can only grow after construction, because setMicCorrectionCount rejects smaller values; any
	 * value above zero makes getConfidence return CORRECTED instead of CONSISTENT.
	 */
	private int micCorrectionCount = 0;
	private RenAesConfidence answerConfidence;
    /**
     * This field and howPhenotypeWasSelected are reset together on every addPhenotypes call; they
     * stay null and NOT_SELECTED unless exactly one recognized phenotype is present.
     */
    private RenAesPhenotype selectedPhenotype = null;
    private RenAesPhenotypeSelectedBy howPhenotypeWasSelected = RenAesPhenotypeSelectedBy.NOT_SELECTED;
    /**
     * Always the RecognizedResistanceMechanismStrategy created in the constructor; every phenotype
     * query is delegated to it.
     */
    private PhenotypeSelectionStrategy phenotypeStrategy;

    public RenAesAntibioticFamilyImpl(KBDrugFamily family, int micCorrectionCount, RenAesConfidence answerConfidence, RenAesConfig config) throws WOException {
        this.answerConfidence = answerConfidence;
        this.drugFamily = family;
        this.micCorrectionCount = micCorrectionCount;
        this.phenotypeStrategy = new RecognizedResistanceMechanismStrategy(config);
    }

    public RenAesAntibioticFamilyImpl(KBDrugFamily family, RenAesConfidence answerConfidence, RenAesConfig config) throws WOException {
        // Starts the family with no MIC corrections.
        this(family, 0, answerConfidence, config);
    }

	public void setMicCorrectionCount(int newMicCorrectionCount) {
		// Equal values are accepted: with a count of 2, setting 2 or 5 succeeds, while setting 1
		// throws an IllegalStateException that names the family.
		if (newMicCorrectionCount >= micCorrectionCount) {
			micCorrectionCount = newMicCorrectionCount;
        } else {
			throw new IllegalStateException("Can't reduced MIC correction count; old value is " + micCorrectionCount + ", new value is " + newMicCorrectionCount + " for drug family " + getName());
        }
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesAntibioticFamily#getDrugFamily()
     */
    public KBDrugFamily getDrugFamily() {
        return drugFamily;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesAntibioticFamily#getName()
     */
    public String getName() {
        String retval = getDrugFamily().getName();
        return retval;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesAntibioticFamily#getPhenotypes()
     */
    public RenAesPhenotype[] getPhenotypes() {
        // Returns the strategy's stored array itself, not a copy; it is empty until addPhenotypes
        // brings in a phenotype for this family.
        RenAesPhenotype[] retval = phenotypeStrategy.getPhenotypes();
        return retval;
    }

    public RenAesPhenotype[] getPhenotypesNeedingReview() {
        RenAesPhenotype[] retval = phenotypeStrategy.getPhenotypesNeedingReview();
        return retval;
    }


    public RenAesPhenotype[] getAcquiredResistancePhenotypes() {
        RenAesPhenotype[] retval = phenotypeStrategy.getAcquiredResistancePhenotypes();
        return retval;
    }

    public RenAesPhenotype getSelectedPhenotype() {
        // Set only by addPhenotypes; no other method here chooses a phenotype.
        return selectedPhenotype;
    }

    public boolean hasSelectedPhenotype() {
        boolean retval = (this.selectedPhenotype != null);
        return retval;
    }

    public RenAesPhenotypeSelectedBy howPhenotypeWasSelected() {
        return this.howPhenotypeWasSelected;
    }

	public boolean hasMICCorrection() {
		boolean retval = (micCorrectionCount > 0);
        return retval;
    }

	public int getMICCorrectionCount() {
		return micCorrectionCount;
	}

    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesAntibioticFamily#isQualified()
     */
    public boolean isQualified() {
        // True for both zero and several recognized phenotypes; only exactly one gives false.
        boolean retval = (getPhenotypes().length != 1);
        return retval;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesAntibioticFamily#getConfidence()
     */
    public RenAesConfidence getConfidence() {
        RenAesConfidence retval = null;
        RenAesConfidence answerConfidence = this.answerConfidence;
        // These three answer confidences are passed through unchanged, whatever the phenotypes or
        // MIC corrections are.
        if (answerConfidence.equals(RenAesConfidence.UNKNOWN) ||
            answerConfidence.equals(RenAesConfidence.UNEXPERTIZED) ||
            answerConfidence.equals(RenAesConfidence.INCONSISTENT)) {

            retval = answerConfidence;
        } else if (getPhenotypes().length > 0) {
    		if (micCorrectionCount == 0) {
				retval = RenAesConfidence.CONSISTENT;
    		} else {
				//confidence is equated with the number of MIC corrections
    			retval = RenAesConfidence.CORRECTED;
    		}
    	} else {
            //should have already seen INCONSISTENT in the first test
            throw new IllegalStateException("Should never have an INCONSISTENT result with phenotypes");
        }
        RenAssert.assertNotNull("Confidence was not properly set", retval);
        return retval;
    }


    RenAesPhenotype[] getRecognizedPhenotypes() {
        RenAesPhenotype[] retval = getPhenotypes();
        return retval;
    }


    public RenAesPhenotype[] getOnlyRecognizedPhenotypes(List<Phenotype> candidatePhenotypes, RenAesConfig config) throws WOException {
        // Keeps only those candidates that equal a recognized phenotype, with duplicates merged.
        RenAesPhenotype[] retval = internalGetOnlyThesePhenotypes(candidatePhenotypes, config, getRecognizedPhenotypes());
    	return retval;
    }


    public RenAesPhenotype[] getOnlyConsistentPhenotypes(List<Phenotype> candidatePhenotypes, RenAesConfig config) throws WOException {
    	// Same filtering, but against the consistent array instead of the recognized one.
    	RenAesPhenotype[] retval = internalGetOnlyThesePhenotypes(candidatePhenotypes, config, getConsistentPhenotypes());
    	return retval;
    }


    /**
     * Builds a fresh phenotype for each candidate and keeps it only when it equals, by equals, an
     * entry of allowed. A candidate equal to one already kept is folded into the kept object with
     * addPhenotype rather than listed twice. The result therefore has one entry per distinct
     * phenotype, in order of first appearance; an empty candidate list gives an empty array.
     */
    private RenAesPhenotype[] internalGetOnlyThesePhenotypes(List<Phenotype> candidatePhenotypes, RenAesConfig config, RenAesPhenotype[] allowed) throws WOException {
        List<RenAesPhenotype> allowedPhenotypes = new ArrayList<>();
        // Copied into a list so that contains can test membership.
        allowedPhenotypes.addAll(Arrays.asList(allowed));

        List<RenAesPhenotypeImpl> retval = new ArrayList<>();
        Iterator<Phenotype> candidateItr = candidatePhenotypes.iterator();
        while (candidateItr.hasNext()) {
        	Phenotype phen = candidateItr.next();
        	RenAesPhenotypeImpl candidate = new RenAesPhenotypeImpl(phen, config);
        	//only interested in this if it's in the allowed phenotypes list as well
        	if (allowedPhenotypes.contains(candidate)) {
        		//if we already have one or more of these phenotypes, we'll add this one's detail to the existing one
        		if (retval.contains(candidate)) {
        			int index = retval.indexOf(candidate);
        			RenAesPhenotypeImpl alreadyThere = retval.get(index);
        			alreadyThere.addPhenotype(candidate);
        		} else {
        			retval.add(candidate);
        		}
        	}
        }
        return retval.toArray(new RenAesPhenotype[0]);
    }


    RenAesPhenotype[] getConsistentPhenotypes() {
        RenAesPhenotype[] retval = phenotypeStrategy.getConsistentPhenotypes();
        return retval;
    }

    RenAesPhenotype[] getBestCorrectedPhenotypes() {
        RenAesPhenotype[] retval = phenotypeStrategy.getBestCorrectedPhenotypes();
        return retval;
    }

    /**
     * Each call merges into the phenotypes gathered by earlier calls and then recomputes the
     * selection. A later antibiogram that adds a second recognized phenotype therefore clears a
     * selection made earlier.
     */
    protected void addPhenotypes(Antibiogram antibiogram) {
        try {
            phenotypeStrategy.addPhenotypes(antibiogram);

            //select the default phenotype; i.e., phenotype.length == 1
            if (phenotypeStrategy.getPhenotypes().length == 1) {
                this.selectedPhenotype = phenotypeStrategy.getPhenotypes()[0];
                this.howPhenotypeWasSelected = RenAesPhenotypeSelectedBy.EXPERTIZATION;
            } else {
                this.selectedPhenotype = null;
                this.howPhenotypeWasSelected = RenAesPhenotypeSelectedBy.NOT_SELECTED;
            }
        } catch (WOException e) {
            // The checked WOException from the strategy is wrapped in
            // RenAesInformationRetrievalException, so this method declares no checked exception.
            throw new RenAesInformationRetrievalException(e);
        }
    }


    //allow the family some way to manage within itself different types of
    //resistance mechanisms based on the configuration in force
    private abstract class PhenotypeSelectionStrategy {
        private RenAesConfig config;

        public PhenotypeSelectionStrategy(RenAesConfig config) {
            this.config = config;
        }

        protected RenAesConfig getConfig() {
            return this.config;
        }

        public abstract void addPhenotypes(Antibiogram antibiogram) throws WOException;
        public abstract RenAesPhenotype[] getPhenotypes();
        public abstract RenAesPhenotype[] getConsistentPhenotypes();
        public abstract RenAesPhenotype[] getBestCorrectedPhenotypes();



        //internal helpers
        public synchronized RenAesPhenotype[] getAcquiredResistancePhenotypes() {
            RenAesPhenotype[] phenotypes = getPhenotypes();
            List<RenAesPhenotype> arPhenotypeList = new ArrayList<>(phenotypes.length);
            for (int i = 0; i < phenotypes.length; i++) {
                if (phenotypes[i].isAcquiredResistance()) {
                    arPhenotypeList.add(phenotypes[i]);
                }
            }
            RenAesPhenotype[] acquiredResistancePhenotypes = arPhenotypeList.toArray(new RenAesPhenotype[0]);
            return acquiredResistancePhenotypes;
        }

        /**
         * Filters the recognized array in the same way, keeping the phenotypes whose isReviewed
         * returns true.
         */
        public synchronized RenAesPhenotype[] getPhenotypesNeedingReview() {
            RenAesPhenotype[] phenotypes = getPhenotypes();
            List<RenAesPhenotype> revPhenotypeList = new ArrayList<>(phenotypes.length);
            for (int i = 0; i < phenotypes.length; i++) {
                if (phenotypes[i].isReviewed()) {
                    revPhenotypeList.add(phenotypes[i]);
                }
            }
            RenAesPhenotype[] reviewedPhenotypes = revPhenotypeList.toArray(new RenAesPhenotype[0]);
            return reviewedPhenotypes;
        }


    }

    private class RecognizedResistanceMechanismStrategy extends PhenotypeSelectionStrategy {
        /**
         * These arrays start empty rather than null, so the getters' not-null assertions hold even
         * before the first addPhenotypes call.
         */
        private RenAesPhenotype[] phenotypes = new RenAesPhenotype[0];
        private RenAesPhenotype[] consistent = new RenAesPhenotype[0];
        private RenAesPhenotype[] bestCorrected = new RenAesPhenotype[0];

        public RecognizedResistanceMechanismStrategy(RenAesConfig config) throws WOException {
            super(config);
        }

        /**
         * Each of the antibiogram's three lists is merged into its own array independently, so the
         * same phenotype may appear in more than one array.
         */
        public synchronized void addPhenotypes(Antibiogram antibiogram) throws WOException {
            List<Phenotype> antibiogramPhenotypes = antibiogram.getRecognizedPhenotypes();
            phenotypes = internalAddPhenotypes(antibiogramPhenotypes, this.phenotypes);

            //get the possible consistent phenotypes
            List<Phenotype> antibiogramConsistent = antibiogram.getConsistentPhenotypes();
            consistent = internalAddPhenotypes(antibiogramConsistent, this.consistent);

            //get the possible best corrected phenotypes
            List<Phenotype> antibiogramBestCorrected = antibiogram.getBestCorrectedPhenotypes();
            bestCorrected = internalAddPhenotypes(antibiogramBestCorrected, this.bestCorrected);
        }

        public synchronized RenAesPhenotype[] getPhenotypes() {
            RenAssert.assertNotNull("Should never have a null phenotypes list", phenotypes);
            return phenotypes;
        }

        /**
         * Like getPhenotypes, this getter and getBestCorrectedPhenotypes return the stored arrays
         * themselves.
         */
        public RenAesPhenotype[] getConsistentPhenotypes() {
            RenAssert.assertNotNull("Should never have a null phenotypes list", consistent);
            return consistent;
        }

        public RenAesPhenotype[] getBestCorrectedPhenotypes() {
            RenAssert.assertNotNull("Should never have a null phenotypes list", bestCorrected);
            return bestCorrected;
        }


        /**
         * Returns existingPhenotypes unchanged when the new list is null or empty. Otherwise it
         * returns a new array with the existing entries first, followed by new distinct phenotypes
         * of this family. Phenotypes of other drug families are skipped. A new phenotype equal to
         * an existing one is folded into that existing object by addPhenotype, so existing entries
         * are modified in place.
         */
        public synchronized RenAesPhenotype[] internalAddPhenotypes(List<Phenotype> newPhenotypes, RenAesPhenotype[] existingPhenotypes) throws WOException {
            RenAesPhenotype[] retval = existingPhenotypes;
            if (newPhenotypes != null && newPhenotypes.size() > 0) {
                List<RenAesPhenotype> phenotypeCache = new ArrayList<>();
                if (existingPhenotypes != null && existingPhenotypes.length >= 0) {
                    // Seeding the list with the existing entries lets a phenotype repeated across
                    // antibiograms merge into one entry instead of appearing twice.
                    phenotypeCache.addAll(Arrays.asList(existingPhenotypes));
                }

                //get the phenotypes for this antibiogram for our drug family
                Iterator<Phenotype> phenItr = newPhenotypes.iterator();
                while (phenItr.hasNext()) {
                    Phenotype phen = phenItr.next();

                    //only interested in phenotypes that are within the same drug family as
                    //this one
                    if (RenAesAntibioticFamilyImpl.this.getDrugFamily().getKey() == phen.getDrugFamilyKey()) {
                        RenAesPhenotypeImpl candidate = new RenAesPhenotypeImpl(phen, this.getConfig());
                        //if we already have one or more of these phenotypes, we'll add this one's detail to the existing one
                        if (phenotypeCache.contains(candidate)) {
                            int index = phenotypeCache.indexOf(candidate);
                            // The cast holds because every entry placed in these arrays by this
                            // class is built as a RenAesPhenotypeImpl.
                            RenAesPhenotypeImpl alreadyThere = (RenAesPhenotypeImpl)phenotypeCache.get(index);
                            alreadyThere.addPhenotype(phen);
                        } else {
                            phenotypeCache.add(candidate);
                        }
                    }
                }

                //convert to array of phenotypes
                retval = phenotypeCache.toArray(new RenAesPhenotype[0]);
            }
            return retval;
        }

    }


}
