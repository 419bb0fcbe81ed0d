package com.melvetor.ren.ds.dataonlyupdate;

import java.io.IOException;

/**
 * Replaces lib/vitek.war. Backups go to lib-backup as vitek-<timestamp>.war.
 */
public class ClientWarUpdateStep extends AbstractWarUpdateStep {
	/**
	 * Constructs a new ClientWarUpdateStep using the V2C_APP_HOME
	 * environment variable and client war file name.
	 *
	 *
	 * @throws IOException
	 */
	public ClientWarUpdateStep() throws IOException {
	}

	/**
	 * Constructs a new ClientWarUpdateStep for the given application home.
	 *
	 * @param v2cAppHome     The application home directory
	 * @throws IOException
	 */
	ClientWarUpdateStep(final String v2cAppHome) throws IOException {
		super(v2cAppHome);
	}

	@Override
	protected String getWarFileName() {
		// Also used as the entry name looked up inside the update file.
		return "vitek.war";
	}

	@Override
	protected String getBackupWarFilePrefix() {
		return "vitek-";
	}
}
