// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the value-object service of drugs.
package com.melvetor.microbio.antibiogram.ds.common.reagent;

import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.vo.common.reagent.AtbgDrugListVO;
import com.melvetor.microbio.antibiogram.vo.common.reagent.AtbgDrugVO;

/**
 * The drugs of the knowledge base.
 */
public interface AtbgDrugVOBS {

    AtbgDrugListVO getDrugs() throws DSException;

    /**
     * @throws DSException when no drug has the mnemonic
     */
    AtbgDrugVO getDrug(String mnemo) throws DSException;

    /**
     * @throws DSException when no drug has the mnemonic
     */
    int getDrugId(String mnemo) throws DSException;
}
