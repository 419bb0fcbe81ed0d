/*
 * Loads the common knowledge base from a nested commonkb_update_dou.zip when extraction from the
 * update archive yields a file, and otherwise from the archive itself.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.vitek.kb.loader.CommonKBLoader;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

public class CommonKBLoadStep extends DataOnlyUpdateAbstractStep {

	private static Logger logger = new CommonLogger(CommonKBLoadStep.class.getName());
	
	
	private static final String COMMONKbZipName = "commonkb_update_dou.zip";

	/** {@inheritDoc} */
	@Override
	public void performUpdate(File kbuZipFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
			throws DataOnlyUpdateStepException {
			
		try {			
			
			File updateFile = ZipUtil.extractFile(logger, kbuZipFile,  COMMONKbZipName);
			
			if(updateFile == null) {
				updateFile = kbuZipFile;
			}
			
			// A new loader is built on each run rather than taken from configProperties.
			CommonKBLoader commonKBLoader = new CommonKBLoader();		
			commonKBLoader.load(updateFile, getProgressReporter());
			
		} catch (Throwable e) {
			// Any Throwable first sends COMMON_UPDATE_FAILED and is then wrapped and rethrown.
			sendMessage(DataOnlyUpdateMessageTypeEnum.COMMON_UPDATE_FAILED);
			throw new DataOnlyUpdateStepException(e);
		}
	}
}
