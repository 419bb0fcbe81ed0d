/*
 * Declares reading and updating of the SRF analysis flag, reporting failures as read or update
 * business exceptions.
 */
package com.melvetor.ren.bs.config;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;

/**
 * SRF Mode BS.
 */
public interface SRFConfigBS {

	public boolean getEnableSRFAnalysis() throws ReadBSException;

	public void updateSRFEnabled(boolean srfEnabled) throws UpdateBSException;
}
