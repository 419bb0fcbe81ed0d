// Stand-in for the expert system API (com.melvetor.aes): the business service of parameter sets.
package com.melvetor.aes.bs.parameter;

/**
 * The business service of parameter sets; their value objects come from
 * {@link com.melvetor.aes.ds.parameter.AesParameterSetVOBS}.
 */
public interface AesParameterSetBS {
}
