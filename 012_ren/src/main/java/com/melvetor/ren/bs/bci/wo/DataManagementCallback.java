package com.melvetor.ren.bs.bci.wo;

import com.melvetor.ren.common.exceptions.bci.DataManagementException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;

/**
 * Describes an base interface that is implemented by objects that are to be
 * called back upon receiving messages on through the data management
 * infrastructure.
 */
public interface DataManagementCallback
{
	/**
	 * Callback issued when messages are received on the BCI link and have been
	 * successfully translated to entity level objects.
	 * 
	 * @param downloadInfo
	 *            the download payload that represents information received on
	 *            the BCI link.
	 */
	public void onMessage(DataManagementDownloadInfo downloadInfo);

	/**
	 * Callback issued when errors occur on link
	 * @param exception
	 *            the cause
	 */
	public void onError(DataManagementException exception);
}
