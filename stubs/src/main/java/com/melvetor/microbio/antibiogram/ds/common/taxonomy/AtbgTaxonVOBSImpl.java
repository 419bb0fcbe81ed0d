// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the taxa and phenotypes, held in memory.
package com.melvetor.microbio.antibiogram.ds.common.taxonomy;

import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.vo.common.taxonomy.AtbgTaxonVO;
import com.melvetor.microbio.antibiogram.vo.phenotype.AtbgPhenotypeVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The root taxon and the phenotypes the stand-in expert system is configured with.
 */
public class AtbgTaxonVOBSImpl implements AtbgTaxonVOBS {

    private final AtbgTaxonVO rootTaxon;
    private final List<AtbgPhenotypeVO> phenotypes;

    /**
     * @param rootTaxon the root of the taxonomy, or null when there is none
     */
    public AtbgTaxonVOBSImpl(AtbgTaxonVO rootTaxon, List<AtbgPhenotypeVO> phenotypes) {
        this.rootTaxon = rootTaxon;
        this.phenotypes = new ArrayList<AtbgPhenotypeVO>(phenotypes);
    }

    @Override
    public AtbgTaxonVO getRootAtbgTaxonVO() throws DSException {
        if (rootTaxon == null) {
            throw new DSException("No taxonomy is configured");
        }
        return rootTaxon;
    }

    @Override
    public List<AtbgPhenotypeVO> getPhenotypesFromTaxonDrug(List<String> taxonMnemos, List<Integer> drugFamilyKeys) {
        List<AtbgPhenotypeVO> found = new ArrayList<AtbgPhenotypeVO>();
        for (AtbgPhenotypeVO phenotype : phenotypes) {
            if (taxonMnemos.contains(phenotype.getMnemo())
                    && drugFamilyKeys.contains(Integer.valueOf(phenotype.getDrugFamilyKey()))) {
                found.add(phenotype);
            }
        }
        return found;
    }
}
