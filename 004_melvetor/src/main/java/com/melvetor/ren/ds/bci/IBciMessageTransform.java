/*
 * Converts one stored message into a download info value, reporting conversion failures as
 * BciMarshallingException.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.domain.bci.BciMessage;

public interface IBciMessageTransform
{
	public DataManagementDownloadInfo transform(BciMessage bciMessage) throws BciMarshallingException;
}
