package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.DataOnlyUpdateStepException;

import java.io.File;
import java.nio.file.Paths;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

/**
 * Overwrites the two apache vhost configs under <MELVETOR_DATA>/apache/conf/extra with the
 * copies in the update file. No backup is kept.
 */
public class DeployApacheConfigUpdateStep extends DataOnlyUpdateAbstractStep {

	private static final Logger logger = Logger.getLogger(DeployApacheConfigUpdateStep.class.getName());
	public static final String CONFIG_HTTPS_BMX_CAS_FILENAME = "vhost-https-bmx-cas.conf";
	public static final String CONFIG_HTTPS_BMX_VITEK_FILENAME = "vhost-https-bmx-vitek.conf";

	private final String melvetorDataHome;

	/**
	 * Constructs a new DeployApacheConfigUpdateStep instance.
	 *
	 * Subclasses implementing the constructor of this class should assume the requirement of the environment variable
	 * MELVETOR_DATA to ensure apache config locations exist during the DeployDouStep process.
	 */
	public DeployApacheConfigUpdateStep() {
		// If MELVETOR_DATA is unset, the null home makes Paths.get throw during performUpdate,
		// which is then wrapped.
		this(System.getenv("MELVETOR_DATA"));
	}

	DeployApacheConfigUpdateStep(final String melvetorDataHome) {
		this.melvetorDataHome = melvetorDataHome;
	}

	@Override
	protected void performUpdate(final File updateFile, final Map<String, Object> configProperties,
			final Map<String, Object> stepResults) throws DataOnlyUpdateStepException {

		// Overwrite the installed apache vhost configs with those from the update file
		try {
			File oldCasConfigFile = getApacheConfigFile(CONFIG_HTTPS_BMX_CAS_FILENAME);
			File oldVitekConfigFile = getApacheConfigFile(CONFIG_HTTPS_BMX_VITEK_FILENAME);

			// Both entries are extracted before either copy, so a missing entry leaves both
			// installed configs unchanged.
			File updatedCasConfigFile = ZipUtil.extractFile(logger, updateFile, CONFIG_HTTPS_BMX_CAS_FILENAME);
			File updatedVitekConfigFile = ZipUtil.extractFile(logger, updateFile, CONFIG_HTTPS_BMX_VITEK_FILENAME);

			FileUtils.copyFile(updatedCasConfigFile, oldCasConfigFile);
			// If this copy fails, the CAS config has already been replaced.
			FileUtils.copyFile(updatedVitekConfigFile, oldVitekConfigFile);

		} catch (Exception e) {
			throw new DataOnlyUpdateStepException(e);
		}
	}

	private File getApacheConfigFile(String fileName) {
		return Paths.get(melvetorDataHome, "apache", "conf", "extra", fileName).toFile();
	}
}
