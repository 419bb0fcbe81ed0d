package com.melvetor.ren.ds.remoteextract;

import com.melvetor.ren.common.exceptions.RenDSInternalException;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Date;
import java.util.List;

/**
 * RemoteExtractDS DS interface
 */
public interface RemoteExtractDS extends BS {

	/**
	 * get a list of Isolate(s) for the supplied list of accession ids
	 * 
	 * @param since the date from which isolates are extracted
	 * @param accessionIds A string array of the accession ids to be retrieved from the REN system
	 */
	List<DataExtractIsolate> getIsolates(Date since, String[] accessionIds) throws RenDSInternalException;

}
