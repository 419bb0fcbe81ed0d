package com.melvetor.ren.domain;

/**
 * DAO of the infection site sort orders (the veterinary breakpoint flag of each site key) that
 * RemoteAesInfectionSiteStrategy reads.
 */
public class InfectionSiteSortOrderDAImpl extends GenericDAImpl<InfectionSiteSortOrder, Integer> {
}
