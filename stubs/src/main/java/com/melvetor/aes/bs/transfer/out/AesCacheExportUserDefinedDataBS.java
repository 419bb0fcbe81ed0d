// Stand-in for the expert system API (com.melvetor.aes): keeps an export of the user-defined configuration ready.
package com.melvetor.aes.bs.transfer.out;

/**
 * Keeps an export of the user-defined configuration ready for the latest configuration version.
 */
public interface AesCacheExportUserDefinedDataBS {

    /**
     * Exports the user-defined configuration when the cached export is older than the configuration.
     */
    void cacheLatestVersionIfNeeded();
}
