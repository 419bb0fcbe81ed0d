// Stand-in for the expert system API (com.melvetor.aes): a drug of an antibiogram whose result is deduced, not tested.
package com.melvetor.aes.vo.expert.antibiogram;

import java.util.Arrays;
import java.util.List;

/**
 * A deduced drug: its interpretation and how it was deduced, by equivalence rules or from
 * recognized phenotypes. A deduction succeeded when its interpretation is known; equivalence is
 * tried first.
 */
public class AntibiogramDeducedDrug extends AntibiogramDrug {

    private static final long serialVersionUID = 1L;

    private final DeductionByEquivalence drugDeducedEqui;
    private final PhenotypicDeduction drugDeducedPhen;
    private final boolean deductionTrulyUnknownForWorkaround;

    /**
     * @param drugDeducedEqui the deduction by equivalence, or null when none was tried
     * @param drugDeducedPhen the deduction from phenotypes, or null when none was tried
     * @param deductionTrulyUnknownForWorkaround whether the result is unknown because nothing could be
     *            deduced at all, rather than because the deductions disagree
     */
    public AntibiogramDeducedDrug(String mnemo, String drugMnemo, String name, InterpretativeCategoryRange interpreted,
            DeductionByEquivalence drugDeducedEqui, PhenotypicDeduction drugDeducedPhen,
            boolean deductionTrulyUnknownForWorkaround) {
        super(mnemo, drugMnemo, name, interpreted);
        this.drugDeducedEqui = drugDeducedEqui;
        this.drugDeducedPhen = drugDeducedPhen;
        this.deductionTrulyUnknownForWorkaround = deductionTrulyUnknownForWorkaround;
    }

    public DeductionByEquivalence getDrugDeducedEqui() {
        return drugDeducedEqui;
    }

    public PhenotypicDeduction getDrugDeducedPhen() {
        return drugDeducedPhen;
    }

    public boolean isDeductionByEquivalenceSuccessful() {
        return drugDeducedEqui != null && drugDeducedEqui.getInterpreted() != null
                && !drugDeducedEqui.getInterpreted().isUnknown();
    }

    public boolean isDeductionByPhenotypeSuccessful() {
        return !isDeductionByEquivalenceSuccessful() && drugDeducedPhen != null
                && drugDeducedPhen.getForcedInterpreted() != null && !drugDeducedPhen.getForcedInterpreted().isUnknown();
    }

    public boolean isDeductionSuccessful() {
        return isDeductionByEquivalenceSuccessful() || isDeductionByPhenotypeSuccessful();
    }

    public boolean isDeductionTrulyUnknownForWorkaround() {
        return deductionTrulyUnknownForWorkaround;
    }

    @Override
    protected List<Object> values() {
        return Arrays.<Object>asList(getMnemo(), getDrugMnemo(), getName(), getInterpreted(), drugDeducedEqui,
                drugDeducedPhen, Boolean.valueOf(deductionTrulyUnknownForWorkaround));
    }
}
