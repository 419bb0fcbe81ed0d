package com.melvetor.ren.bs.cassette.mapping;

import com.melvetor.ren.commonkb.KBOrganism;

/** returns a ${@link KBOrganism}. */
public interface OrganismMappingQuery {
    /** Returns a KBOrganism based on the organismID. */
    public KBOrganism getOrganism(String organismID);
}
