// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): a breakpoint set of a guideline.
package com.melvetor.microbio.antibiogram.vo.breakpoint;

import com.melvetor.microbio.antibiogram.vo.VOId;
import com.melvetor.microbio.antibiogram.vo.document.AtbgGuidelineVO;

import java.io.Serializable;

/**
 * A breakpoint set of a guideline, for a taxon, a drug and an infection site.
 */
public class AtbgBreakpointSetVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int key;
    private final AtbgGuidelineVO guideline;
    private final VOId taxonId;
    private final VOId drugId;
    private final VOId infectionSiteId;

    public AtbgBreakpointSetVO(int key, AtbgGuidelineVO guideline, VOId taxonId, VOId drugId, VOId infectionSiteId) {
        this.key = key;
        this.guideline = guideline;
        this.taxonId = taxonId;
        this.drugId = drugId;
        this.infectionSiteId = infectionSiteId;
    }

    public int getKey() {
        return key;
    }

    public AtbgGuidelineVO getGuideline() {
        return guideline;
    }

    public VOId getTaxonId() {
        return taxonId;
    }

    public VOId getDrugId() {
        return drugId;
    }

    public VOId getInfectionSiteId() {
        return infectionSiteId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AtbgBreakpointSetVO && ((AtbgBreakpointSetVO) other).key == key;
    }

    @Override
    public int hashCode() {
        return key;
    }
}
