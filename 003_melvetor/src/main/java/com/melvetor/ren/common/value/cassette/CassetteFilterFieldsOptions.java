/*
 * Carries the distinct values offered for each cassette list filter as six sorted string sets,
 * fixed by the constructor and stored as passed, so each lists in its set's sort order.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.common.value.AbstractValueObject;
import java.util.SortedSet;

public class CassetteFilterFieldsOptions extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private SortedSet<String> statuses;
    private SortedSet<String> techs;
    private SortedSet<String> benches;
    private SortedSet<String> instruments;
    private SortedSet<String> sources;
    /**
     * One set holds both labels and numbers, mixed in a single sort order.
     */
    private SortedSet<String> labelsOrNumbers;

    public CassetteFilterFieldsOptions(SortedSet<String> statuses, SortedSet<String> techs, SortedSet<String> benches, SortedSet<String> instruments, SortedSet<String> sources, SortedSet<String> labelsOrNumbers) {
        this.statuses = statuses;
        this.techs = techs;
        this.benches = benches;
        this.instruments = instruments;
        this.sources = sources;
        this.labelsOrNumbers = labelsOrNumbers;
    }
}
