// Stand-in for the expert system API (com.melvetor.aes): the export of user-defined data; the stand-in has none.
package com.melvetor.aes.ds.transfer.out;

import com.melvetor.aes.ProgressListener;
import com.melvetor.aes.transfer.out.AesExportResultProviderWO;

import java.util.Collections;

/**
 * The export of the stand-in expert system, which holds no user-defined data: nothing is written
 * and the report is empty.
 */
public class AesExportUserDefinedDataDSImpl implements AesExportUserDefinedDataDS {

    @Override
    public AesExportResultProviderWO internalExport(ProgressListener progressListener) {
        return new AesExportResultProviderWO(null, Collections.<String>emptyList());
    }
}
