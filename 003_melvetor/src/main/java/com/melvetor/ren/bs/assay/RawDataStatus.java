package com.melvetor.ren.bs.assay;

/**
 * Save Raw Data Status.
 */
public enum RawDataStatus {
	OK,				// No problem is detected
	OUT_OF_SEQUENCE,// Some or all following packets should not sent
	DATA_TOO_SHORT,	// Packet size is too small
	DATA_ALL_BAD;	// Packet contains only negative channel data
	
	// Return true if there is not any problem.
	public boolean ok() {
		// Any constant other than OK, including a newly added one, counts as a problem.
		return this == OK;
	}
}
