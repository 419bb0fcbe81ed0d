// Stand-in for the expert system API (com.melvetor.aes): exports the user-defined configuration.
package com.melvetor.aes.ds.transfer.out;

import com.melvetor.aes.ProgressListener;
import com.melvetor.aes.transfer.out.AesExportResultProviderWO;
import com.melvetor.common.exception.DSException;

/**
 * Exports the user-defined part of the configuration.
 */
public interface AesExportUserDefinedDataDS {

    AesExportResultProviderWO internalExport(ProgressListener progressListener) throws DSException;
}
