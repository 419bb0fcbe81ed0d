// Stand-in for the expert system API (com.melvetor.aes): the value-object service of configuration versions.
package com.melvetor.aes.ds.version;

/**
 * The value-object service of configuration versions.
 */
public interface AesVersionVOBS {
}
