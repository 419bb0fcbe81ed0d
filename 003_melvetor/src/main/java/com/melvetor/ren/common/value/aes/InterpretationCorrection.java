package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesInterpretationCorrectionReason;
import java.util.Map;

public class InterpretationCorrection extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private InfectionSiteEnum[] correctedSites;
    private Object micInterpreterResult;
    private Object aesResult;
    private Object drug;
    private RenAesInterpretationCorrectionReason correctionReason;
    private DrugInfo drugInfo;
    private AESDrugResult micInterpResultVO;
    private AESDrugResult aesInterpResultVO;
    private String aesGuidelineName;
    private String micGuidelineName;
    private Map<InfectionSiteEnum,Phenotype[]> correctingPhenotypes;

    public InterpretationCorrection(DrugInfo drugInfo, AESDrugResult micInterpResultVO, AESDrugResult aesInterpResultVO, RenAesInterpretationCorrectionReason correctionReason, String aesGuidelineName, String micGuidelineName, Map<InfectionSiteEnum,Phenotype[]> correctingPhenotypes) {
        this.drugInfo = drugInfo;
        this.micInterpResultVO = micInterpResultVO;
        this.aesInterpResultVO = aesInterpResultVO;
        this.correctionReason = correctionReason;
        this.aesGuidelineName = aesGuidelineName;
        this.micGuidelineName = micGuidelineName;
        this.correctingPhenotypes = correctingPhenotypes;
    }

    public InfectionSiteEnum[] getCorrectedSites() {
        return correctedSites;
    }

    public void setCorrectedSites(InfectionSiteEnum[] correctedSites) {
        this.correctedSites = correctedSites;
    }

    public Object getMicInterpreterResult() {
        return micInterpreterResult;
    }

    public void setMicInterpreterResult(Object micInterpreterResult) {
        this.micInterpreterResult = micInterpreterResult;
    }

    public Object getAesResult() {
        return aesResult;
    }

    public void setAesResult(Object aesResult) {
        this.aesResult = aesResult;
    }

    public Object getDrug() {
        return drug;
    }

    public void setDrug(Object drug) {
        this.drug = drug;
    }

    public RenAesInterpretationCorrectionReason getCorrectionReason() {
        return correctionReason;
    }

    public Phenotype[] getCorrectingPhenotypes(InfectionSiteEnum site) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
