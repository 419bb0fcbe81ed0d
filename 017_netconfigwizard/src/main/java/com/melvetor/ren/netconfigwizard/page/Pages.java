package com.melvetor.ren.netconfigwizard.page;

/**
 * <h1>Keys for Wizard Pages</h1>
 * <p>
 * Configuration Wizard Page keys. Provides String values for each key for use as resource property file
 * namespace.
 * </p>
 */
public enum Pages {

	/**
	 * Constant names act as resource key namespaces, so renaming one changes lookups.
	 */
	ComputerName, OtherSystems, CASAddress, FLEXPrepAddress, LastChance, Final
}
