package com.melvetor.ren.ds.dataonlyupdate;

import java.io.IOException;

/**
 * Replaces lib/cassette.war. Backups go to lib-backup as cassette-<timestamp>.war.
 */
public class CassetteWarUpdateStep extends AbstractWarUpdateStep {

	/**
	 * Constructs a new CassetteWarUpdateStep using the V2C_APP_HOME
	 * environment variable.
	 *
	 *
	 * @throws IOException
	 */
	public CassetteWarUpdateStep() throws IOException {
	}

	/**
	 * Constructs a new CassetteWarUpdateStep for the given application home.
	 *
	 * @param v2cAppHome     The application home directory
	 * @throws IOException
	 */
	CassetteWarUpdateStep(final String v2cAppHome) throws IOException {
		super(v2cAppHome);
	}

	@Override
	protected String getWarFileName() {
		// Also used as the entry name looked up inside the update file.
		return "cassette.war";
	}

	@Override
	protected String getBackupWarFilePrefix() {
		return "cassette-";
	}

}
