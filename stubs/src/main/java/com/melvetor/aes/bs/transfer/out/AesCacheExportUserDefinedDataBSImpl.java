// Stand-in for the expert system API (com.melvetor.aes): the export cache; the stand-in has no user-defined data to export.
package com.melvetor.aes.bs.transfer.out;

/**
 * The export cache of the stand-in expert system, whose configuration is set when it starts and
 * holds no user-defined data, so there is nothing to cache.
 */
public class AesCacheExportUserDefinedDataBSImpl implements AesCacheExportUserDefinedDataBS {

    @Override
    public void cacheLatestVersionIfNeeded() {
    }
}
