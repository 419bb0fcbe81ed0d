package com.melvetor.ren.bs.cassette.mapping;

/** Constants used in mapping query strings. */
public interface BOMappingQueryStrings
{
    /** Identify the queried parameter in the query string. */
    static final String PARAMETER_INDEX = "$1";

}
