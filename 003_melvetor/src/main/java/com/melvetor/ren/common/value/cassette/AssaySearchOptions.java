/*
 * Holds the choices offered for an assay search as four string sets, fixed by the constructor and
 * stored as passed.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Set;
import java.util.SortedSet;

public class AssaySearchOptions extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private SortedSet<String> lotNumbers;
    private SortedSet<String> cardTypes;
    private SortedSet<String> shortnames;
    /**
     * A plain Set, so unlike the three sorted sets above it promises no iteration order.
     */
    private Set<String> identifiers;

    public AssaySearchOptions(SortedSet<String> lotNumbers, SortedSet<String> cardTypes, SortedSet<String> shortnames, Set<String> identifiers) {
        this.lotNumbers = lotNumbers;
        this.cardTypes = cardTypes;
        this.shortnames = shortnames;
        this.identifiers = identifiers;
    }
}
