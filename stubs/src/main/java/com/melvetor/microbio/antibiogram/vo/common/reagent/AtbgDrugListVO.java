// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the list of drugs of the knowledge base.
package com.melvetor.microbio.antibiogram.vo.common.reagent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The drugs of the expert system's knowledge base.
 */
public class AtbgDrugListVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<AtbgDrugVO> drugList;

    public AtbgDrugListVO(List<AtbgDrugVO> drugList) {
        this.drugList = new ArrayList<AtbgDrugVO>(drugList);
    }

    public List<AtbgDrugVO> getDrugList() {
        return drugList;
    }
}
