// Stand-in for the expert system API (com.melvetor.aes): the former expertise service, replaced by the value-object service.
package com.melvetor.aes.bs;

/**
 * The former expertise service; expertise goes through
 * {@link com.melvetor.aes.ds.expert.AdvancedExpertSystemVOBS}.
 */
@Deprecated
public interface AdvancedExpertSystemBS {
}
