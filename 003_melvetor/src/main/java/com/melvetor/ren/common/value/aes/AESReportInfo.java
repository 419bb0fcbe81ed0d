package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.isolate.GeneralCardInfo;
import com.melvetor.ren.domain.isolate.RenAESIsolateInformation;
import java.util.List;

public class AESReportInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private List<GeneralCardInfo> astCards;
    private Object phenotypeInfos;
    private Object corrections;
    private Object mICDiscrepancies;
    private Object deducedDrugInfos;
    private RenAESIsolateInformation isolateInfo;
    private MICPatternDiscrepancy[] micCorrections;
    private Phenotype[] phenotypeVOs;
    private InterpretationCorrection[] interpCorrections;
    private DeducedDrugInfo[] deducedDrugs;

    public AESReportInfo(RenAESIsolateInformation isolateInfo, MICPatternDiscrepancy[] micCorrections, Phenotype[] phenotypeVOs, InterpretationCorrection[] interpCorrections, DeducedDrugInfo[] deducedDrugs) {
        this.isolateInfo = isolateInfo;
        this.micCorrections = micCorrections;
        this.phenotypeVOs = phenotypeVOs;
        this.interpCorrections = interpCorrections;
        this.deducedDrugs = deducedDrugs;
    }

    public List<GeneralCardInfo> getAstCards() {
        return astCards;
    }

    public void setAstCards(List<GeneralCardInfo> astCards) {
        this.astCards = astCards;
    }

    public Object getPhenotypeInfos() {
        return phenotypeInfos;
    }

    public void setPhenotypeInfos(Object phenotypeInfos) {
        this.phenotypeInfos = phenotypeInfos;
    }

    public Object getCorrections() {
        return corrections;
    }

    public void setCorrections(Object corrections) {
        this.corrections = corrections;
    }

    public Object getMICDiscrepancies() {
        return mICDiscrepancies;
    }

    public void setMICDiscrepancies(Object mICDiscrepancies) {
        this.mICDiscrepancies = mICDiscrepancies;
    }

    public Object getDeducedDrugInfos() {
        return deducedDrugInfos;
    }

    public void setDeducedDrugInfos(Object deducedDrugInfos) {
        this.deducedDrugInfos = deducedDrugInfos;
    }
}
