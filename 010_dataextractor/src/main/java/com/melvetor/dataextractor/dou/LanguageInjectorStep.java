/*
 * Runs the Postgres translation tasks while PropertyFileDataWriter is pointed at the class loader
 * passed in under KBU_CLASSLOADER, then clears that override whatever the outcome.
 */
package com.melvetor.dataextractor.dou;

import com.melvetor.aes.dataextractor.PropertyFileDataWriter;
import com.melvetor.dataextractor.postgres.PostgresLanguageInjector;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.dou.UpdateStep;
import com.melvetor.ren.common.value.messaging.MessageService;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Update step for injecting language translations from the dou.
 */
public class LanguageInjectorStep implements UpdateStep {
	private static final Logger logger = Logger.getLogger(LanguageInjectorStep.class.getName());
	
	@Override
	public void performUpdate(File pathToKbuFile,
							  MessageService progressReporter,
							  Map<String, Object> configProperties,
							  Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
		try {
			ClassLoader kbuClassLoader = (ClassLoader)configProperties.get("KBU_CLASSLOADER");
			if  (kbuClassLoader == null) {
				throw new DataOnlyUpdateStepException("kbu classloader not provided");
			}
			// The override is static, so it stays in effect for every PropertyFileDataWriter use
			// until the finally block resets it.
			PropertyFileDataWriter.setOverrideClassLoader(kbuClassLoader);

			logger.info("Beginning postgres language injection...");
			PostgresLanguageInjector postgresInjector = new PostgresLanguageInjector();
			// Calls processInjections rather than inject, so the Spring context setup,
			// transaction, commit and rollback that inject wraps around the tasks are not done
			// here.
			postgresInjector.processInjections();
			logger.info("Completed postgres language injection");
		}
		catch (DataOnlyUpdateStepException e) {
			throw new DataOnlyUpdateStepException(e);
		}
		finally {
			// Runs on success and on failure, including when the class loader was missing, so the
			// override never outlives this step.
			PropertyFileDataWriter.setOverrideClassLoader(null);
		}
	}
	

}
