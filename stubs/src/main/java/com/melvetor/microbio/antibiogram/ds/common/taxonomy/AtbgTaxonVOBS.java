// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the value-object service of taxa.
package com.melvetor.microbio.antibiogram.ds.common.taxonomy;

import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.vo.common.taxonomy.AtbgTaxonVO;
import com.melvetor.microbio.antibiogram.vo.phenotype.AtbgPhenotypeVO;

import java.util.List;

/**
 * The taxa of the knowledge base and their phenotypes.
 */
public interface AtbgTaxonVOBS {

    AtbgTaxonVO getRootAtbgTaxonVO() throws DSException;

    /**
     * @return the phenotypes of the taxa (by mnemonic) for the drug families (by key)
     */
    List<AtbgPhenotypeVO> getPhenotypesFromTaxonDrug(List<String> taxonMnemos, List<Integer> drugFamilyKeys);
}
