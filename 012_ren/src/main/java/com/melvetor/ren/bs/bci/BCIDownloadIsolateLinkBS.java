/*
 * Declares business operations that link an isolate to BCI downloaded isolate, organism and
 * offline result data, each able to fail with UpdateBSException.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.domain.isolate.Isolate;

public interface BCIDownloadIsolateLinkBS {

	public void linkBCIIsolateDownload(Isolate isolate) throws UpdateBSException;
	
	public void linkBCIOrganismDownload(Isolate isolate, boolean officialName) throws UpdateBSException;
	
	public void linkBCIOfflineResultDownload(Isolate isolate) throws UpdateBSException;

}
