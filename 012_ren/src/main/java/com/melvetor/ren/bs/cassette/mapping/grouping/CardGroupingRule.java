package com.melvetor.ren.bs.cassette.mapping.grouping;

import com.melvetor.ren.domain.assay.Assay;

import java.util.List;

/**
 * Defines the contract for business processing rules used by
 * {@link CardGroupBuilder}
 * 
 */
public interface CardGroupingRule {

    /**
     * Applies a group rule for a list of assays and a new assay to add.
     * 
     * @param assayList
     * @param newAssay
     * @return isOK
     */
    boolean applyRule(List<Assay> assayList, Assay newAssay);
}
