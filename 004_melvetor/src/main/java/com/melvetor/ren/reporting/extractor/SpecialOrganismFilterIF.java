package com.melvetor.ren.reporting.extractor;

import com.melvetor.ren.common.value.isolate.OrganismResultInfo;

/**
 * An implementation of SpecialOrganismFilterIF must be able to filter out certain
 * special organisms that have been generated according to the output of the identification.
 * An example would be if no identifications were found then a special organism called
 * 'No ID' would be generated. The filter could remove this 'PSEUDO-ORGANISM' so that
 * it could be processed or handled differently.
 */
public interface SpecialOrganismFilterIF
{
    /**
     * Filter and potentially remove specially generated organisms.
     * @param orgResults is the list of organisms to filter.
     * @return a filtered organism list.
     */
    public OrganismResultInfo[] filter( OrganismResultInfo[] orgResults );
}
