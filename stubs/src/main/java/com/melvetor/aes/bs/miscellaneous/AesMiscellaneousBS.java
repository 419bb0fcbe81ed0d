// Stand-in for the expert system API (com.melvetor.aes): miscellaneous services of the expert system.
package com.melvetor.aes.bs.miscellaneous;

/**
 * Miscellaneous services of the expert system.
 */
public interface AesMiscellaneousBS {
}
