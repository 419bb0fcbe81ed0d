package com.melvetor.ren.ds.maldi.slide;

import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.domain.maldi.slide.MaldiFileParameters;
import com.melvetor.ren.domain.maldi.slide.MaldiPlateInfo;
import com.melvetor.ren.domain.maldi.slide.MaldiSendPlateResponse;

import fr.melvetor.pepito.fwk.bs.BS;

import java.io.IOException;
import java.util.List;

/**
 * Maldi Business service.
 *
 */
public interface MaldiDS extends BS {

	/**
	 * Get paramater for creating Maldi file
	 * @throws RenDSInternalException
	 */
	public MaldiFileParameters getFileParameters() throws RenDSInternalException;
	
	/**
	 * Set paramater for creating Maldi file
	 */
	public void setFileParameters(MaldiFileParameters params) throws RenDSInternalException;
	
	/**
	 * Create a maldi file.
	 */
	public MaldiSendPlateResponse savePlate(String plateId, List<MaldiPlateInfo> info) throws IOException, RenDSInternalException;
}
