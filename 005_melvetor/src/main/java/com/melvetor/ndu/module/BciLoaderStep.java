/*
 * Runs the BCI load as a data-only update step. It extracts bci_configuration_dou.zip from the
 * update package, loads it with the step's progress reporter, and post-processes with the system
 * temp directory as the report directory. It then records the merged report path under
 * BCI_LOADER_STEP_KEY if that report exists. Any failure is wrapped in
 * DataOnlyUpdateStepException.
 */
package com.melvetor.ndu.module;

import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.ds.dataonlyupdate.DataOnlyUpdateAbstractStep;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Loads the BCI file into the database and reports duplicated BCI host codes.
 */
public class BciLoaderStep extends DataOnlyUpdateAbstractStep {

	private static final Logger logger = Logger.getLogger(BciLoaderStep.class.getName());

	public static final String BCI_LOADER_STEP_KEY = "BciLoaderStepKey";

	protected void performUpdate(File pathToKbuFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
			throws DataOnlyUpdateStepException {

		String temporaryDirectoryPath = System.getProperty("java.io.tmpdir");
		
		BciLoaderAndResolver bcl = new BciLoaderAndResolver();

		try {
			File updateFile = ZipUtil.extractFile(logger, pathToKbuFile, "bci_configuration_dou.zip");
			bcl.load(updateFile, getProgressReporter());
			bcl.postProcess(temporaryDirectoryPath);
			chekForDuplicates(stepResults, temporaryDirectoryPath);
		} catch (Exception e) {
			throw new DataOnlyUpdateStepException(e);
		}
	}

	private void chekForDuplicates(Map<String, Object> stepResults, String temporaryDirectoryPath) {
		File result = new File(temporaryDirectoryPath, "bciOrgCodes.htm");
		// This file exists only if one of the duplicate reports was produced, since the merge
		// writes the combined report under this name.
		if (result.exists()) {
			stepResults.put(BCI_LOADER_STEP_KEY, result.getAbsolutePath());
		}
	}    
}
