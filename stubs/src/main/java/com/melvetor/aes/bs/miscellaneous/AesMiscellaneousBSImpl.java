// Stand-in for the expert system API (com.melvetor.aes): the miscellaneous services.
package com.melvetor.aes.bs.miscellaneous;

/**
 * The miscellaneous services of the stand-in expert system.
 */
public class AesMiscellaneousBSImpl implements AesMiscellaneousBS {
}
