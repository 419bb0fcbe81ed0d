/*
 * Builds, for one taxon result, a map from drug family to RenAesAntibioticFamilyImpl and answers
 * queries over it. The constructor can first run consistency checks on the antibiograms. These
 * require the first antibiogram's nested and best-observed taxon lists to be empty or non-empty
 * according to confidence and biological validation. They require recognized, consistent and
 * nested phenotypes to nest as subsets. They also require every later antibiogram to match the
 * first. Map building is then delegated to UnionRecognizedTaxonsStrategy, which reads only the
 * first antibiogram. Getters read the finished map.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.Antibiogram;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramTaxon;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramTaxonDrugFamily;
import com.melvetor.aes.vo.expert.antibiogram.Phenotype;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.ren.aes.RenAesAntibioticFamily;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.aes.RenAesConfig;
import com.melvetor.ren.aes.RenAesPhenotype;
import com.melvetor.ren.aes.RenAesTaxon;
import com.melvetor.ren.aes.util.RenAssert;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBDrugFamily;
import com.melvetor.ren.domain.commonkb.KBDrugFamilyDAImpl;
import com.melvetor.ren.domain.result.TaxonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Concrete implementation of RenAesTaxon
 */
public class RenAesTaxonImpl implements RenAesTaxon {
    /**
     * Stored as given and only returned by getTaxon; the family map is built from the drugs and
     * antibiograms, not from this value.
     */
    private TaxonResult taxon = null;
    private RenAesAntibioticFamilyMap drugFamilyMap;
    private AntibioticFamilyBuilderStrategy taxonCombinationStrategy;
    
    /**
     * Shared by all instances. The strategy uses it to turn an antibiogram family key into the
     * KBDrugFamily used as a map key, so a lookup only hits when that object equals the one
     * obtained from KBDrug.getDrugFamily.
     */
    static private KBDrugFamilyDAImpl drugFamilyDAImpl = new KBDrugFamilyDAImpl();

    /**
     * Constructor
     * @param isValidate false to skip the consistency validation
     * @param originalTaxon is the original taxon
     * @param originalDrugs the drugs whose families make up the antibiotic family map
     * @param answerConfidence
     * @param config
     * @param isBiologicalValidationEnabled
     * @param antibiograms are interconnected Antibiogram instances from which we will get my phenotypes
     * @throws WOException
     */
    public RenAesTaxonImpl(boolean isValidate
            , TaxonResult originalTaxon
            , Set<KBDrug> originalDrugs
            , RenAesConfidence answerConfidence
            , RenAesConfig config
            , boolean isBiologicalValidationEnabled
            , List<Antibiogram> antibiograms)
    throws WOException {
        // Validation runs first, before any field is assigned, and reads the antibiogram list
        // directly.
        if (isValidate) {
            validateConsistency(antibiograms, answerConfidence, isBiologicalValidationEnabled);
        }

        this.taxon = originalTaxon;
        // Every instance uses the union strategy; no other strategy exists in this class.
        this.taxonCombinationStrategy = new UnionRecognizedTaxonsStrategy();
        // Only the first antibiogram feeds the map; the others take part only in validation. An
        // empty list makes get(0) throw IndexOutOfBoundsException, here or earlier in validation.
        this.drugFamilyMap = taxonCombinationStrategy
            .build(originalDrugs, antibiograms.get(0), answerConfidence, config);
    }

    /**
     * Getters
     */
    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesTaxon#getTaxon()
     */
    public TaxonResult getTaxon() {
        return this.taxon;
    }
    
    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesTaxon#getAntibioticFamilies()
     */
    public RenAesAntibioticFamily[] getAntibioticFamilies() {
        // The values come from a HashMap, so the array order is unspecified and may differ between
        // calls that change the map.
        RenAesAntibioticFamily[] retval = this.drugFamilyMap.getValues();
        return retval;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesTaxon#getAntibioticFamily(com.melvetor.ren.commonkb.KBDrugFamily)
     */
    public RenAesAntibioticFamilyImpl getAntibioticFamily(KBDrugFamily drugFamily) {
        // Returns null for a family that none of the original drugs belong to.
        RenAesAntibioticFamilyImpl retval = this.drugFamilyMap.getDrugFamily(drugFamily);
        return retval;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.aes.RenAesTaxon#getAntibioticFamiliesWithAcquiredResistancePhenotypes()
     */
    public RenAesAntibioticFamily[] getAntibioticFamiliesWithAcquiredResistancePhenotypes() {
        // Keeps only families with at least one acquired-resistance phenotype. For example, three
        // families, one of which has two such phenotypes, give an array of length 1.
        RenAesAntibioticFamily[] families = this.drugFamilyMap.getValues();

        List<RenAesAntibioticFamily> targetFamilies = new ArrayList<RenAesAntibioticFamily>();
        for (int i = 0; i < families.length; i++) {
            RenAesAntibioticFamily family = families[i];
            RenAesPhenotype[] arPhenotypes = family.getAcquiredResistancePhenotypes();

            if (arPhenotypes.length > 0) {
                targetFamilies.add(family);
            }
        }
        RenAesAntibioticFamily[] retval = targetFamilies.toArray(new RenAesAntibioticFamily[0]);
        return retval;
    }

    /**--------------------- Private utility methods ---------------**/

    private static void validateConsistency(List<Antibiogram> antibiograms, RenAesConfidence answerConfidence, boolean isBiologicalValidationEnabled) {
        // Sanity check for unexpertized case
        Antibiogram first = antibiograms.get(0);
        // Either condition selects the first branch. UNEXPERTIZED with validation enabled expects
        // both lists empty, as does any confidence with validation disabled. Otherwise each list
        // must hold at least one taxon.
        if (answerConfidence.equals(RenAesConfidence.UNEXPERTIZED) || !isBiologicalValidationEnabled) {
            RenAssert.assertTrue("There should be no Nested Taxons for an Unexpertized answer or an answer without biological corrections"
                    , first.getNestedTaxons().size() == 0);
            RenAssert.assertTrue("There should be no Best Observed Taxons for an Unexpertized answer or an answer without biological corrections"
                    , first.getBestObservedTaxons().size() == 0);    
        } else {
            RenAssert.assertTrue("There should be at least one Nested Taxon", first.getNestedTaxons().size() > 0);
            RenAssert.assertTrue("There should be at least one Best Observed Taxon", first.getBestObservedTaxons().size() > 0);
        }
        // Subset relationships are checked on the first antibiogram only; the later ones are held
        // to it by the equality checks below.
        validatePhenotypeListRelationships(first);
        if (antibiograms.size() > 1) {
            // Each later antibiogram is compared with the first field by field. Phenotype and
            // taxon lists are compared element by element in order. Deduced drugs, interpreted
            // drugs, observed results and validated results are compared by size only.
            for (int i = 1; i < antibiograms.size(); i++) {
                Antibiogram antibiogram = antibiograms.get(i);
                validateEqualsTaxonLists("Taxon lists are not equal", first.getNestedTaxons(), antibiogram.getNestedTaxons());
                validateEqualsPhenotypeLists("Best corrected phenotype lists are not equal", first.getBestCorrectedPhenotypes(), antibiogram.getBestCorrectedPhenotypes());
                validateEqualsTaxonLists("Best corrected taxon lists are not equal", first.getBestCorrectedTaxons(), antibiogram.getBestCorrectedTaxons());
                validateEqualsPhenotypeLists("Best observed phenotype lists are not equal", first.getBestObservedPhenotypes(), antibiogram.getBestObservedPhenotypes());
                validateEqualsTaxonLists("Best observed taxon lists are not equal", first.getBestObservedTaxons(), antibiogram.getBestObservedTaxons());
                RenAssert.assertEquals("Consistency statuses are not equal", first.getConsistencyStatus(), antibiogram.getConsistencyStatus());
                validateEqualsPhenotypeLists("Consistent phenotype lists are not equal", first.getConsistentPhenotypes(), antibiogram.getConsistentPhenotypes());
                validateEqualsTaxonLists("Consistent taxon lists are not equal", first.getConsistentTaxons(), antibiogram.getConsistentTaxons());
                RenAssert.assertEquals("Corrected discrepancies are not equal", first.getCorrectedDiscrepancy(), antibiogram.getCorrectedDiscrepancy());
                RenAssert.assertEquals("Corrected phenotype matches are not equal", first.getCorrectedPhenotypeMatch(), antibiogram.getCorrectedPhenotypeMatch());
                RenAssert.assertEquals("Deduced drug lists are not equal", first.getDeducedDrugs().size(), antibiogram.getDeducedDrugs().size());
                RenAssert.assertEquals("Interpreted drug lists are not equal", first.getInterpretedDrugs().size(), antibiogram.getInterpretedDrugs().size());
                RenAssert.assertEquals("MIC correction counts are not equal", first.getMicCorrectionCount(), antibiogram.getMicCorrectionCount());
                RenAssert.assertEquals("MIC correction counts to more susceptible are not equal", first.getMicCorrectionCountMoreSusceptible(), antibiogram.getMicCorrectionCountMoreSusceptible());
                RenAssert.assertEquals("Observed discrepancies are not equal", first.getObservedDiscrepancy(), antibiogram.getObservedDiscrepancy());
                RenAssert.assertEquals("Observed results are not equal", first.getObservedResults().size(), antibiogram.getObservedResults().size());
                RenAssert.assertEquals("Observed phenotype matches are not equal", first.getObservedPhenotypeMatch(), antibiogram.getObservedPhenotypeMatch());
                validateEqualsPhenotypeLists("Recognized phenotype lists are not equal", first.getRecognizedPhenotypes(), antibiogram.getRecognizedPhenotypes());
                RenAssert.assertEquals("Validated results are not equal", first.getValidatedResults().size(), antibiogram.getValidatedResults().size());
            }
        }
    }

    /**
     * Sizes are compared first, then elements pairwise by index. The same phenotypes in a
     * different order fail, and phenotypes are matched only by phenotype key.
     */
    private static void validateEqualsPhenotypeLists(String message, List<Phenotype> first, List<Phenotype> second) {
        RenAssert.assertEquals(message + "; Lists are not the same size", first.size(), second.size());
        for (int i = 0; i < first.size(); i++) {
            Phenotype lhs = first.get(i);
            Phenotype rhs = second.get(i);
            validateEqual(lhs, rhs);
        }
    }

    /**
     * Taxons are matched pairwise by index; each pair is compared by mnemo and then recursively
     * through its nested drug-family lists.
     */
    private static void validateEqualsTaxonLists(String message, List<AntibiogramTaxon> first, List<AntibiogramTaxon> second) {
        RenAssert.assertEquals(message + "; lists are not the same size", first.size(), second.size());
        for (int i = 0; i < first.size(); i++) {
            AntibiogramTaxon lhs = first.get(i);
            AntibiogramTaxon rhs = second.get(i);
            validateEqual(lhs, rhs);
        }
    }

    /**
     * Same size-then-pairwise pattern, applied to the nested drug families of two matched taxons.
     */
    private static void validateEqualTaxonDrugFamilyLists(List<AntibiogramTaxonDrugFamily> first, List<AntibiogramTaxonDrugFamily> second) {
        RenAssert.assertEquals("Lists are not the same size", first.size(), second.size());
        for (int i = 0; i < first.size(); i++) {
            AntibiogramTaxonDrugFamily lhs = first.get(i);
            AntibiogramTaxonDrugFamily rhs = second.get(i);
            validateEqual(lhs, rhs);
        }
    }

    private static void validateEqual(Phenotype lhs, Phenotype rhs) {
        RenAssert.assertEquals("Phenotypes must be the same", lhs.getPhenotypeKey(), rhs.getPhenotypeKey());
    }
    
    private static void validateEqual(AntibiogramTaxon lhs, AntibiogramTaxon rhs) {
        RenAssert.assertEquals("Taxons must be the same", lhs.getMnemo(), rhs.getMnemo());
        List<AntibiogramTaxonDrugFamily> lhsFamilies = lhs.getNestedTaxonDrugFamilies();
        List<AntibiogramTaxonDrugFamily> rhsFamilies = rhs.getNestedTaxonDrugFamilies();
        validateEqualTaxonDrugFamilyLists(lhsFamilies, rhsFamilies);
    }
    
    /**
     * Four scalar fields are compared first, then five phenotype lists, each through the
     * order-sensitive list comparison.
     */
    private static void validateEqual(AntibiogramTaxonDrugFamily lhs, AntibiogramTaxonDrugFamily rhs) {
        RenAssert.assertEquals("The results do not all have the same taxon", lhs.getTaxonMnemo(), rhs.getTaxonMnemo());
        RenAssert.assertEquals("The results do not all have the same drug family", lhs.getDrugFamilyKey(), rhs.getDrugFamilyKey());
        RenAssert.assertEquals("The results do not have the same MIC correction count", lhs.getMicCorrectionCount(), rhs.getMicCorrectionCount());
        RenAssert.assertEquals("The results do not have the same MIC correction count to more susceptible", lhs.getMicCorrectionCountMoreSusceptible(), rhs.getMicCorrectionCountMoreSusceptible());

        validateEqualsPhenotypeLists("Nested Phenotypes", lhs.getNestedPhenotypes(), rhs.getNestedPhenotypes());
        validateEqualsPhenotypeLists("Consistent Phenotypes", lhs.getConsistentPhenotypes(), rhs.getConsistentPhenotypes());
        validateEqualsPhenotypeLists("Recognized Phenotypes", lhs.getRecognizedPhenotypes(), rhs.getRecognizedPhenotypes());
        validateEqualsPhenotypeLists("Best Observed Phenotypes", lhs.getBestObservedPhenotypes(), rhs.getBestObservedPhenotypes());
        validateEqualsPhenotypeLists("Best Corrected Phenotypes", lhs.getBestCorrectedPhenotypes(), rhs.getBestCorrectedPhenotypes());
    }

    private static void validatePhenotypeListRelationships(Antibiogram antibiogram) {
        List<Phenotype> recognized = antibiogram.getRecognizedPhenotypes();
        List<Phenotype> consistent = antibiogram.getConsistentPhenotypes();

        // containsAll uses Phenotype equality, not the key-only comparison used between
        // antibiograms.
        RenAssert.assertTrue("Recognized phenotypes should be subset of Consistent", consistent.containsAll(recognized));

        // Only the families of best-observed taxons are checked; other nested taxons are skipped
        // here.
        List<AntibiogramTaxon> taxons = getTaxonsWithRelevantMicValues(antibiogram);
        for (Iterator<AntibiogramTaxon> taxonItr = taxons.iterator(); taxonItr.hasNext();) {
            AntibiogramTaxon taxon = taxonItr.next();

            for (Iterator<AntibiogramTaxonDrugFamily> drugFamilyItr = taxon.getNestedTaxonDrugFamilies().iterator(); drugFamilyItr.hasNext();) {
                AntibiogramTaxonDrugFamily family = drugFamilyItr.next();
                validatePhenotypeListRelationships(family);
            }
        }
    }

    private static void validatePhenotypeListRelationships(AntibiogramTaxonDrugFamily family) {
        List<Phenotype> recognized = family.getRecognizedPhenotypes();
        List<Phenotype> consistent = family.getConsistentPhenotypes();
        List<Phenotype> all = family.getNestedPhenotypes();

        RenAssert.assertTrue("Recognized phenotypes should be subset of Consistent", consistent.containsAll(recognized));
        // Together with the line above, this enforces recognized ⊆ consistent ⊆ nested within each
        // taxon drug family.
        RenAssert.assertTrue("Consistent phenotypes should be subset of All", all.containsAll(consistent));
    }

    /**
     * The single definition of which taxons carry MIC data, shared by validation and by the
     * strategy's MIC count step.
     */
    private static List<AntibiogramTaxon> getTaxonsWithRelevantMicValues(Antibiogram antibiogram) {
        return antibiogram.getBestObservedTaxons();
    }

    /**--------------------- Inner classes -------------------------*/
    /**
     * Map that holds details for each antibiotic family per taxon
     */
    private static class RenAesAntibioticFamilyMap extends HashMap<KBDrugFamily, RenAesAntibioticFamilyImpl> {
        /**
         * The key comes from the value itself, so putting a second facade with an equal drug
         * family replaces the first.
         */
        public void putDrugFamily(RenAesAntibioticFamilyImpl value) {
            put(value.getDrugFamily(), value);
        }
        public RenAesAntibioticFamilyImpl getDrugFamily(KBDrugFamily key) {
            // Returns null when the family is absent; the strategy relies on this both to
            // deduplicate and to detect unknown families.
            return get(key);
        }
        public KBDrugFamily[] getKeys() {
            return keySet().toArray(new KBDrugFamily[0]);
        }
        public RenAesAntibioticFamily[] getValues() {
            return values().toArray(new RenAesAntibioticFamily[0]);
        }
    }

    /**
     * The strategy for building the antibiotic family map of a taxon
     */
    private static abstract class AntibioticFamilyBuilderStrategy {
        /**
         * Given drugs, one antibiogram, a confidence and a config, an implementation returns a
         * fully populated family map.
         */
        abstract public RenAesAntibioticFamilyMap build(Set<KBDrug> originalDrugs, Antibiogram antibiogram, RenAesConfidence answerConfidence, RenAesConfig config) throws WOException;
    }
    
    /**
     * TaxonCombinationStrategy to take the union of recognized taxon families
     */
    private static class UnionRecognizedTaxonsStrategy extends AntibioticFamilyBuilderStrategy {
        @Override
        public RenAesAntibioticFamilyMap build(Set<KBDrug> originalDrugs, Antibiogram antibiogram, RenAesConfidence answerConfidence, RenAesConfig config) throws WOException {
            RenAesAntibioticFamilyMap retval = new RenAesAntibioticFamilyMap();
            
            // Create the map with all the drug families
            for (Iterator<KBDrug> printedDrugItr = originalDrugs.iterator(); printedDrugItr.hasNext();) {
                KBDrug kbDrug = printedDrugItr.next();
                KBDrugFamily drugFamily = kbDrug.getDrugFamily();
                // A drug without a family aborts the whole build with a NullPointerException that
                // names the drug mnemo.
                if (drugFamily == null) {
                    throw new NullPointerException("Drug family for drug " + kbDrug.getMnemo() + " is null.");
                }
                // Deduplicates by family, so the first drug seen for a family creates its facade.
                // For example, three drugs from two families give two entries.
                if (retval.getDrugFamily(drugFamily) == null) {
                    RenAesAntibioticFamilyImpl facade = new RenAesAntibioticFamilyImpl(drugFamily, answerConfidence, config);
                    retval.putDrugFamily(facade);
                }
            }

            // Sneak in the MIC correction counts
            List<AntibiogramTaxon> relevantTaxons = getTaxonsWithRelevantMicValues(antibiogram);
            // MIC counts come only from the first best-observed taxon. With no such taxon, no
            // count is set, and families missing from that taxon keep the facade's own default.
            if (relevantTaxons.size() > 0) {
                AntibiogramTaxon firstTaxon = relevantTaxons.iterator().next();
                for (Iterator<AntibiogramTaxonDrugFamily> drugFamilyItr = firstTaxon.getNestedTaxonDrugFamilies().iterator(); drugFamilyItr.hasNext();) {
                    AntibiogramTaxonDrugFamily family = drugFamilyItr.next();
                    
                    // The antibiogram gives a numeric family key, which is resolved to a
                    // KBDrugFamily before the map lookup.
                    RenAesAntibioticFamilyImpl facadeImpl = retval.getDrugFamily(
                            RenAesTaxonImpl.drugFamilyDAImpl.getByKey(family.getDrugFamilyKey()));
                    // A family reported by the antibiogram but not reached through any original
                    // drug is an error, not silently skipped.
                    if (facadeImpl == null) {
                        throw new IllegalStateException("Drug family " + family.getDrugFamilyName() + " was not in the tested or deduced drugs");
                    }
                    facadeImpl.setMicCorrectionCount(family.getMicCorrectionCount());
                }
            }

            // Sneak in the recognized phenotypes
            KBDrugFamily[] keys = retval.getKeys();
            // Keys are copied to an array first, and every facade receives the whole antibiogram;
            // each facade's addPhenotypes is left to select its own phenotypes.
            for (int i = 0; i < keys.length; i++) {
                RenAesAntibioticFamily facade = retval.getDrugFamily(keys[i]);
                ((RenAesAntibioticFamilyImpl)facade).addPhenotypes(antibiogram);
            }

            // The returned map has one entry per distinct drug family among the original drugs.
            return retval;
        }
    }
}
