/*
 * Validates an export destination by passing it to the write check inherited from the
 * externalization base class.
 */
package com.melvetor.ren.bs.externalization.importexport.impl;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.bs.externalization.impl.AbstractExternalizationBSImpl;

import java.io.File;

public class ExportLocationValidator extends AbstractExternalizationBSImpl {

    /**
     * 
     * @param location
     * @throws SystemException
     */
    public void validateExportLocation(File location)
            throws SystemException {
        // Any problem reaches the caller as the SystemException from the inherited check, since
        // this method returns no result.
        validateMediaForWriting(location);
    }

}
