/*
 * Groups an isolate's AES findings for the detail report. The findings arrays are fixed in the
 * constructor, while the tested AST cards are attached afterwards through a setter.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.isolate.GeneralCardInfo;
import com.melvetor.ren.domain.isolate.RenAESIsolateInformation;
import java.util.List;

/**
 * The AES findings of one isolate for the AES detail report: phenotypes, interpretation
 * corrections, MIC discrepancies, deduced drugs and the AST cards tested.
 */
public class AESReportInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private RenAESIsolateInformation isolateInfo;
    private MICPatternDiscrepancy[] micDiscrepancies;
    private Phenotype[] phenotypeInfos;
    private InterpretationCorrection[] corrections;
    private DeducedDrugInfo[] deducedDrugInfos;
    private List<GeneralCardInfo> astCards;

    /**
     * The AST cards are not a constructor argument, so getAstCards returns null until setAstCards
     * is called.
     */
    public AESReportInfo(RenAESIsolateInformation isolateInfo, MICPatternDiscrepancy[] micDiscrepancies, Phenotype[] phenotypeInfos, InterpretationCorrection[] corrections, DeducedDrugInfo[] deducedDrugInfos) {
        this.isolateInfo = isolateInfo;
        this.micDiscrepancies = micDiscrepancies;
        this.phenotypeInfos = phenotypeInfos;
        this.corrections = corrections;
        this.deducedDrugInfos = deducedDrugInfos;
    }

    public Phenotype[] getPhenotypeInfos() {
        return phenotypeInfos;
    }

    public InterpretationCorrection[] getCorrections() {
        return corrections;
    }

    /**
     * The method name is upper case even though the field name is not.
     */
    public MICPatternDiscrepancy[] getMICDiscrepancies() {
        return micDiscrepancies;
    }

    public DeducedDrugInfo[] getDeducedDrugInfos() {
        return deducedDrugInfos;
    }

    public List<GeneralCardInfo> getAstCards() {
        return astCards;
    }

    public void setAstCards(List<GeneralCardInfo> astCards) {
        this.astCards = astCards;
    }
}
