package com.melvetor.ren.bs.cassette.mapping;

import com.melvetor.ren.domain.Bench;

/** Returns a ${@link Bench} by searching for the benchName. */
public interface BenchMappingQuery
{
    /**
     * The lookup key is the bench name, not an internal bench ID.
     */
    public Bench getBench(String benchName);
}
