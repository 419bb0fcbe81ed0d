/*
 * Immutable pair of discrepancy flags, with their OR computed once in the constructor.
 */
package com.melvetor.ren.common.isolate.discrepancy;

import java.io.Serializable;

/**
 * What disagrees in an isolate.
 */
public class IsolateDiscrepancyResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/** True when anything disagrees. */
	public final boolean discrepant;
	/** True when the organism of the isolate disagrees with its identification. */
	public final boolean idOrganismDiscrepant;
	/** True when what was downloaded from the LIS disagrees with the isolate. */
	public final boolean downloadDiscrepant;

	/**
	 * @param idOrganismDiscrepant the organism disagrees with the identification
	 * @param downloadDiscrepant the download disagrees with the isolate
	 */
	public IsolateDiscrepancyResult(boolean idOrganismDiscrepant, boolean downloadDiscrepant) {
		this.idOrganismDiscrepant = idOrganismDiscrepant;
		this.downloadDiscrepant = downloadDiscrepant;
		// Derived rather than passed in, so it always agrees with the two flags: (true, false)
		// gives true, and (false, false) gives false.
		this.discrepant = idOrganismDiscrepant || downloadDiscrepant;
	}

	/**
	 * The getters return the same values as the public final fields.
	 */
	public boolean isDiscrepant() {
		return discrepant;
	}

	public boolean isIdOrganismDiscrepant() {
		return idOrganismDiscrepant;
	}

	public boolean isDownloadDiscrepant() {
		return downloadDiscrepant;
	}
}
