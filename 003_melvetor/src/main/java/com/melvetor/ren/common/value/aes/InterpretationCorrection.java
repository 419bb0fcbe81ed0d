/*
 * Records one drug's interpretation that AES corrected. It keeps the MIC interpreter result and
 * the AES result side by side, the correction reason and the guideline names. A map from each
 * corrected infection site to the phenotypes behind that correction defines which sites count as
 * corrected.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesInterpretationCorrectionReason;
import java.util.Map;

/**
 * A therapeutic interpretation AES corrected for one drug: the call of the MIC interpreter, the
 * call of AES, why AES corrected it, the guidelines used, and per corrected infection site the
 * phenotypes that led to the correction.
 */
public class InterpretationCorrection extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private DrugInfo drug;
    private AESDrugResult micInterpreterResult;
    private AESDrugResult aesResult;
    private RenAesInterpretationCorrectionReason correctionReason;
    private String aesGuidelineName;
    private String micGuidelineName;
    private Map<InfectionSiteEnum, Phenotype[]> correctingPhenotypes;

    /**
     * Both results are AESDrugResult values, so a caller compares their category calls site by
     * site to show before and after.
     */
    public InterpretationCorrection(DrugInfo drug, AESDrugResult micInterpreterResult, AESDrugResult aesResult, RenAesInterpretationCorrectionReason correctionReason, String aesGuidelineName, String micGuidelineName, Map<InfectionSiteEnum, Phenotype[]> correctingPhenotypes) {
        this.drug = drug;
        this.micInterpreterResult = micInterpreterResult;
        this.aesResult = aesResult;
        this.correctionReason = correctionReason;
        this.aesGuidelineName = aesGuidelineName;
        this.micGuidelineName = micGuidelineName;
        this.correctingPhenotypes = correctingPhenotypes;
    }

    public DrugInfo getDrug() {
        return drug;
    }

    public AESDrugResult getMicInterpreterResult() {
        return micInterpreterResult;
    }

    public AESDrugResult getAesResult() {
        return aesResult;
    }

    public RenAesInterpretationCorrectionReason getCorrectionReason() {
        return correctionReason;
    }

    /** The infection sites the correction applies to (never null). */
    public InfectionSiteEnum[] getCorrectedSites() {
        if (correctingPhenotypes == null) {
            return new InfectionSiteEnum[0];
        }
        // The keys of the phenotype map define the corrected sites, in the map's iteration order.
        // A site mapped to a null array still counts as corrected.
        return correctingPhenotypes.keySet().toArray(new InfectionSiteEnum[correctingPhenotypes.size()]);
    }

    /** The phenotypes that corrected the call of the site, or null if the site was not corrected. */
    public Phenotype[] getCorrectingPhenotypes(InfectionSiteEnum site) {
        // Returns null for a site that was not corrected, and also when there is no map at all.
        return correctingPhenotypes == null ? null : correctingPhenotypes.get(site);
    }
}
