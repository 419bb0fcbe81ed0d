/*
 * Declares the entry point that turns a download XML string into a DataManagementDownloadInfo,
 * taking a BciMarshallingExceptionListener with the input and throwing BciMarshallingException on
 * failure.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.ren.bs.bci.wo.BciMarshallingExceptionListener;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;

public interface Unmarshaller {
    DataManagementDownloadInfo unmarshall(String downloadInfoXml, BciMarshallingExceptionListener bciMarshallingExceptionListener)
            throws BciMarshallingException;
}
