package com.melvetor.ren.bs.cassette.mapping;

/** Returns the internal ID used in RENaissance given an external id. */
public interface OrganismIdTranslator {
    /**
     * Only the external-to-internal direction is offered; no reverse mapping is declared here.
     */
    public String getInternalOrganismId(String externalID);
}
