/*
 * Loads AES version data from a nested version_update_dou.zip when extraction from the update
 * archive yields a file, and otherwise from the archive itself.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.vitek.kb.loader.AesVersionLoader;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

public class AesVersionsLoaderStep extends DataOnlyUpdateAbstractStep {

	private static Logger logger = new CommonLogger(AesVersionsLoaderStep.class.getName());
	private static final String OtherZipName = "version_update_dou.zip";

	/** {@inheritDoc} */
	@Override
	protected void performUpdate(File kbuZipFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
			throws DataOnlyUpdateStepException {
			
		try {			
			
			File updateFile = ZipUtil.extractFile(logger, kbuZipFile,  OtherZipName);
			
			if(updateFile == null) {
				// A null from extractFile falls back to loading the outer archive as is.
				updateFile = kbuZipFile;
			}
			
			AesVersionLoader loader = new AesVersionLoader();		
			loader.load(updateFile, getProgressReporter());
			
		} catch (Throwable e) {
			// Unlike the other load steps, no failure message is sent here; the Throwable is only
			// wrapped.
			throw new DataOnlyUpdateStepException(e);
		}
	}
}
