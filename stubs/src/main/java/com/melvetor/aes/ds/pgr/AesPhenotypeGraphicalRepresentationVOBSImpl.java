// Stand-in for the expert system API (com.melvetor.aes): the phenotype graphics; the stand-in draws none.
package com.melvetor.aes.ds.pgr;

import com.melvetor.microbio.antibiogram.vo.VOId;

import java.util.Set;

/**
 * The phenotype graphics of the stand-in expert system, which draws none: there is no graphic to
 * find or to purge.
 */
public class AesPhenotypeGraphicalRepresentationVOBSImpl implements AesPhenotypeGraphicalRepresentationVOBS {

    @Override
    public VOId getAesPhenotypeGraphicalRepresentationVOHandle(int handle) {
        return null;
    }

    @Override
    public int purgeAesPhenotypeGraphicalRepresentations(Set<Integer> keptHandles, int batchSize) {
        return 0;
    }
}
