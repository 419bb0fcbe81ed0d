/*
 * Runs an AES export as a data-only update step. It first deletes a cached user-config file under
 * the directory named by MELVETOR_DATA. It then looks up the export data service in the
 * application context and runs its internal export with the progress listener. The export's report
 * repository and result are copied into a new update result provider, which is stored in the step
 * result map under "AES_UPDATE_RESULT_PROVIDER".
 */
package com.melvetor.aes.dou;

import com.melvetor.aes.ProgressListener;
import com.melvetor.aes.ds.transfer.out.AesExportUserDefinedDataDS;
import com.melvetor.aes.transfer.UserInteractionProvider;
import com.melvetor.aes.transfer.out.AesExportResultProviderWO;
import com.melvetor.aes.transfer.update.AesUpdateResultProviderWO;
import com.melvetor.aes.transfer.update.AesUpdateResultProviderWOFactory;
import com.melvetor.common.util.authentication.UserRequestWO;
import com.melvetor.common.util.context.AtbgApplicationContext;
import com.melvetor.job.ApplicationJob;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.logging.Logger;

public class AesExportStep extends AesAbstractDouStep {

	private static final Logger LOGGER = Logger.getLogger(AesExportStep.class.getName());

	@Override
	protected void doPerformUpdate(File a_updateFile, Map<String, Object> a_stepProperties,
			Map<String, Object> a_stepResult, UserRequestWO a_userRequest, ApplicationJob a_job,
			UserInteractionProvider a_userInteractionProvider, ProgressListener a_progressListener,
			AtbgApplicationContext a_applicationContext) throws Exception {
		// Clean the cache if we find it.
		invalidateExportCache();
		AesUpdateResultProviderWO l_result = AesUpdateResultProviderWOFactory.getAesUpdateResultProviderWOFactory()
				.createAesUpdateResultProviderWO();
		// The cast assumes the bean registered under this class name is an
		// AesExportUserDefinedDataDS; any other type throws ClassCastException out of this step.
		AesExportUserDefinedDataDS l_exportDS = (AesExportUserDefinedDataDS) a_applicationContext
				.getBS(AesExportUserDefinedDataDS.class.getName());
		AesExportResultProviderWO l_exportResult = l_exportDS.internalExport(a_progressListener);
		l_result.setExportReportRepository(l_exportResult.getReportRepository());
		l_result.setExportResult(l_exportResult.getExportResult());
		// Map.put replaces any earlier entry under this key.
		a_stepResult.put("AES_UPDATE_RESULT_PROVIDER", l_result);
	}

	private void invalidateExportCache() throws IOException {
		// If MELVETOR_DATA is unset, getenv returns null and Paths.get throws
		// NullPointerException.
		String bmxData = System.getenv("MELVETOR_DATA");
		// With MELVETOR_DATA set to /data, this resolves to
		// /data/aes/Externalization/aescache/cachedAesUserConfig.auc.
		Path aesExportCachePath = Paths.get(bmxData, "aes", "Externalization", "aescache", "cachedAesUserConfig.auc");
		LOGGER.info("Cache file we are looking to delete: " + aesExportCachePath);
		
		// deleteIfExists returns false instead of throwing when the file is absent, so a missing
		// cache does not stop the export. A non-empty directory at that path still throws
		// IOException.
		final boolean deleteSuccess = Files.deleteIfExists(aesExportCachePath);
		LOGGER.info("AES cache found and deleted?: " + deleteSuccess); 
	}
	
	
	@Override
	protected DataOnlyUpdateMessageTypeEnum getStartingMessage() {
		// Override: these getters give the start, completion and failure message types for this
		// export step.
		return DataOnlyUpdateMessageTypeEnum.AES_EXPORT_STARTED;
	}

	@Override
	protected DataOnlyUpdateMessageTypeEnum getCompletedMessage() {
		return DataOnlyUpdateMessageTypeEnum.AES_EXPORT_COMPLETE;
	}

	@Override
	protected DataOnlyUpdateMessageTypeEnum getFailureMessage() {
		return DataOnlyUpdateMessageTypeEnum.AES_EXPORT_FAILED;
	}

}
