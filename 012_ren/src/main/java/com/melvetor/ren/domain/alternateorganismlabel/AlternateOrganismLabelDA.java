/*
 * Adds to the generic data access for AlternateOrganismLabel a label-sorted listing, a lookup by
 * code and a test for whether a code exists.
 */
package com.melvetor.ren.domain.alternateorganismlabel;

import com.melvetor.ren.domain.GenericDA;

import java.util.List;

public interface AlternateOrganismLabelDA extends GenericDA<AlternateOrganismLabel, Long> {
    List<AlternateOrganismLabel> getAllSortedByLabel();

    AlternateOrganismLabel getByCode(String code);

    boolean isAOLExistForCode(String code);
}
