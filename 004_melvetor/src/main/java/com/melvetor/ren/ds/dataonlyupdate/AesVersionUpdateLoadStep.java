/*
 * Loads AES version data straight from the given update file, without looking for a nested
 * archive.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.vitek.kb.loader.AesVersionLoader;

import java.io.File;
import java.util.Map;

public class AesVersionUpdateLoadStep extends DataOnlyUpdateAbstractStep {

	/** {@inheritDoc} */
	@Override
	protected void performUpdate(File updateFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
			throws DataOnlyUpdateStepException {

		AesVersionLoader aesVersionLoader = new AesVersionLoader();
		
		try {
			aesVersionLoader.load(updateFile, getProgressReporter());
		} catch (Throwable e) {
			// Any Throwable, Errors included, first sends AES_UPDATE_FAILED and is then wrapped
			// and rethrown.
			sendMessage(DataOnlyUpdateMessageTypeEnum.AES_UPDATE_FAILED);
			throw new DataOnlyUpdateStepException(e);
		}

	}

}
