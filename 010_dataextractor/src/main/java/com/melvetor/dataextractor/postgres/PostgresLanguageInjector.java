/*
 * Runs a fixed list of translation tasks that rewrite names on PostgreSQL-backed entities for the
 * current default locale. inject brings up the Spring context through PostgresConnection, runs all
 * tasks in one transaction and commits, or logs and rolls back when any task throws.
 * processInjections alone runs the tasks without that setup.
 */
package com.melvetor.dataextractor.postgres;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.Timer;
import com.melvetor.dataextractor.postgres.task.BciAntibioticTranslationInjectionTask;
import com.melvetor.dataextractor.postgres.task.BciFieldInjectionTask;
import com.melvetor.dataextractor.postgres.task.PostgresBioartDrugInjectionTask;
import com.melvetor.dataextractor.postgres.task.PostgresInjectionTask;
import com.melvetor.dataextractor.postgres.task.PostgresKBDrugFamilyAndDrugGroupInjectionTask;
import com.melvetor.dataextractor.postgres.task.PostgresKBDrugInjectionTask;
import com.melvetor.dataextractor.postgres.task.PostgresKBResistanceMechanismInjectionTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

/**
 * Injects the language translated values into PostgreSQL.
 */
public class PostgresLanguageInjector {	
	
	private static final CommonLogger logger = new CommonLogger(PostgresLanguageInjector.class);
	private PostgresConnection connection = new PostgresConnection();
	
	public void inject() {
		Timer timer = new Timer();
		logger.info("Using locale for postgres : " + Locale.getDefault().toString());
		// Setup and transaction start sit outside the try, so a failure there propagates to the
		// caller with no rollback.
		connection.setupHibernateSpring();
		connection.startTransaction();
		try {
			processInjections();
			connection.commitTransaction();
		} catch (Exception ex) {
			logger.log(Level.SEVERE,"\n"
					+        "########################"
					+ "\n#   caught exception while injecting to Postgres." 
					+ "\n#   ex = " + ex.getMessage(), ex);
			connection.rollbackTransaction();			
		}
		logger.info(timer.log("end of Postgres language injection"));
	}
	

	public void processInjections() {

		
		// Tasks are created on each call, so constructors that read Locale.getDefault() pick up
		// the locale in effect now; they run in list order and the first exception stops the rest.
		List<PostgresInjectionTask> tasks = new ArrayList<PostgresInjectionTask>();
		tasks.add(new PostgresKBDrugInjectionTask());
		tasks.add(new PostgresKBDrugFamilyAndDrugGroupInjectionTask());
		tasks.add(new PostgresBioartDrugInjectionTask());
		tasks.add(new BciAntibioticTranslationInjectionTask());
		tasks.add(new BciFieldInjectionTask());
		tasks.add(new PostgresKBResistanceMechanismInjectionTask());
				
		for (PostgresInjectionTask task : tasks) {
			task.inject();
		}
	}	
	
}
