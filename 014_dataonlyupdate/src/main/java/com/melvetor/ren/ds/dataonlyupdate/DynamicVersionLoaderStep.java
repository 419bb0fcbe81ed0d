/*
 * Loads version-specific data chosen by a mapping inside the update file. performUpdate extracts
 * version_update_dou.properties and looks up the entry whose key equals the current product
 * version. It then extracts the file that value names from the same update file and hands it to
 * OtherLoader with a null second argument. A version with no entry throws
 * UnsupportedVersionException, and every failure is wrapped in DataOnlyUpdateStepException.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.vitek.kb.loader.OtherLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

/**
 * Step that loads the data file which version_update_dou.properties maps to the current product version.
 *
 */
public class DynamicVersionLoaderStep extends DataOnlyUpdateAbstractStep {

	private final static String VERSION_UPDATE_DOU_PROPERTIES = "version_update_dou.properties";

    private OtherLoader otherLoader = new OtherLoader();

    @Override
    protected void performUpdate(File updateFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
    throws DataOnlyUpdateStepException {
        try {
	    	Properties config = getConfiguration(updateFile);
	    	String versionFileName = getVersionFileName(config);

	    	File versionFile = ZipUtil.extractFile(null, updateFile, versionFileName);

	    	// Process/load the data
	    	otherLoader.load(versionFile, null);

        } catch (Exception e) {
            throw new DataOnlyUpdateStepException(e);
        }
    }

	private Properties getConfiguration(File updateFile) throws FileNotFoundException, IOException {

	    	File configFile = ZipUtil.extractFile(null, updateFile, VERSION_UPDATE_DOU_PROPERTIES);

			Properties configProperties = new Properties();
	        try (FileInputStream inputStream = new FileInputStream(configFile);) {
	        	configProperties.load(inputStream);
	        }

	        return configProperties;
	}

	/**
	 * Non-private, so a subclass in this package can override the version used as the lookup key.
	 */
	String getProductVersion() {
		return ProductVersionUtils.getProductVersion();
	}

	private String getVersionFileName(Properties config) {
		String currentVersion = getProductVersion();
		// The product version string is the key verbatim: version 905 reads the property named
		// 905, and its value must be an entry name in the update file.
		String versionFileName = config.getProperty(currentVersion);
		if(versionFileName == null) throw new UnsupportedVersionException(currentVersion);

		return versionFileName;
	}
}
