// Stand-in for the expert system API (com.melvetor.aes): the phenotype graphics drawn by the expertise.
package com.melvetor.aes.ds.pgr;

import com.melvetor.microbio.antibiogram.vo.VOId;

import java.util.Set;

/**
 * The phenotype graphics drawn by the expertise, by handle.
 */
public interface AesPhenotypeGraphicalRepresentationVOBS {

    /**
     * @return the identifier of the graphic with the handle, or null when there is none
     */
    VOId getAesPhenotypeGraphicalRepresentationVOHandle(int handle);

    /**
     * Deletes, batch by batch, the graphics whose handle is not in the kept set.
     *
     * @return the number of graphics deleted
     */
    int purgeAesPhenotypeGraphicalRepresentations(Set<Integer> keptHandles, int batchSize);
}
