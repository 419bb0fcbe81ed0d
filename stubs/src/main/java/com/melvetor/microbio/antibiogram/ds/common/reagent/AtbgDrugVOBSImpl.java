// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the drugs, held in memory.
package com.melvetor.microbio.antibiogram.ds.common.reagent;

import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.vo.common.reagent.AtbgDrugListVO;
import com.melvetor.microbio.antibiogram.vo.common.reagent.AtbgDrugVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The drugs the stand-in expert system is configured with.
 */
public class AtbgDrugVOBSImpl implements AtbgDrugVOBS {

    private final List<AtbgDrugVO> drugs;

    public AtbgDrugVOBSImpl(List<AtbgDrugVO> drugs) {
        this.drugs = new ArrayList<AtbgDrugVO>(drugs);
    }

    @Override
    public AtbgDrugListVO getDrugs() {
        return new AtbgDrugListVO(drugs);
    }

    @Override
    public AtbgDrugVO getDrug(String mnemo) throws DSException {
        for (AtbgDrugVO drug : drugs) {
            if (drug.getMnemo().equals(mnemo)) {
                return drug;
            }
        }
        throw new DSException("No drug has the mnemonic " + mnemo);
    }

    @Override
    public int getDrugId(String mnemo) throws DSException {
        return getDrug(mnemo).getKey();
    }
}
