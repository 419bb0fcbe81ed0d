/*
 * Holds the values that NetConfigExecutor needs. The constructor checks that the install dir, CAS
 * address, computer name and flexPrep address are neither null nor empty, and throws
 * IllegalArgumentException if any check fails. equals and hashCode cover all six fields.
 */
package com.melvetor.ren.netconfigwizard.util;

public class NetConfigExecutorParams {	
	// ==================================================
	public final boolean dryRun;
	public final String vitekInstallDir;
	public final String computerName;
	/**
	 * This is the only non-final field, and hashCode includes it, so changing it after the object
	 * has been placed in a hash-based collection leaves the object unfindable there.
	 */
	public boolean haveOtherSystems;
	public final String casAddress;
	public final String flexPrepAddress;

	
	// ==================================================
	public NetConfigExecutorParams(final boolean dryRun, final String vitekInstallDir, final String computerName, final boolean haveOtherSystems, final String casAddress, final String flexPrepAddress) {
		this.dryRun = dryRun;
		this.vitekInstallDir = vitekInstallDir;
		this.computerName = computerName;
		this.haveOtherSystems = haveOtherSystems;
		this.casAddress = casAddress;
		this.flexPrepAddress = flexPrepAddress;
		
		// checkValues runs after all fields are assigned because it reads them; if a check fails,
		// the constructor throws and no instance is returned.
		checkValues();
	}
	
	
	// ==================================================
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((casAddress == null) ? 0 : casAddress.hashCode());
		result = prime * result + ((computerName == null) ? 0 : computerName.hashCode());
		// 1231 and 1237 are the values that Boolean.hashCode returns for true and false.
		result = prime * result + (dryRun ? 1231 : 1237);
		result = prime * result + ((flexPrepAddress == null) ? 0 : flexPrepAddress.hashCode());
		result = prime * result + (haveOtherSystems ? 1231 : 1237);
		result = prime * result + ((vitekInstallDir == null) ? 0 : vitekInstallDir.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NetConfigExecutorParams other = (NetConfigExecutorParams) obj;
		if (casAddress == null) {
			if (other.casAddress != null)
				return false;
		} else if (!casAddress.equals(other.casAddress))
			return false;
		if (computerName == null) {
			if (other.computerName != null)
				return false;
		} else if (!computerName.equals(other.computerName))
			return false;
		if (dryRun != other.dryRun)
			return false;
		if (flexPrepAddress == null) {
			if (other.flexPrepAddress != null)
				return false;
		} else if (!flexPrepAddress.equals(other.flexPrepAddress))
			return false;
		if (haveOtherSystems != other.haveOtherSystems)
			return false;
		if (vitekInstallDir == null) {
			if (other.vitekInstallDir != null)
				return false;
		} else if (!vitekInstallDir.equals(other.vitekInstallDir))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "NetConfigExecutorParams [dryRun=" + dryRun + ", vitekInstallDir=" + vitekInstallDir + ", computerName="
				+ computerName + ", haveOtherSystems=" + haveOtherSystems + ", casAddress=" + casAddress
				+ ", flexPrepAddress=" + flexPrepAddress + "]";
	}


	// ==================================================
	private void checkValues() {
		// The checks run in this order, so when several values are bad the exception names
		// vitekInstallDir first, then casAddress, computerName and flexPrepAddress.
		notEmpty(vitekInstallDir, "vitekInstallDir");
		notEmpty(casAddress, "casAddress");
		notEmpty(computerName, "computerName");
		notEmpty(flexPrepAddress, "flexPrepAddress");
	}
	
	private static void notEmpty(final String value, final String desc) {
		// The null check comes first so that isEmpty is never called on null; whitespace-only
		// strings pass both checks.
		notNull(value, desc);
		
		if (value.isEmpty()) {
			throw new IllegalArgumentException(desc + " cannot be an empty string.");
		}
	}
	
	private static void notNull(final Object value, final String desc) {
		if (value == null) {
			throw new IllegalArgumentException(desc + " cannot be null.");
		}
	}
}
