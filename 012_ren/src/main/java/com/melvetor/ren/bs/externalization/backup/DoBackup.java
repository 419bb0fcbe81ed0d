package com.melvetor.ren.bs.externalization.backup;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.share.logging.LoggingSetup;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.osutils.RebootAgent;
import com.melvetor.ren.share.primitives.RENProperties;

import fr.melvetor.pepito.util.RessourceManager;

import java.util.logging.Level;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Does a backup. On failure the error is logged and shown in a message box.
 */
public class DoBackup {
	private static final CommonLogger logger = new CommonLogger(
			DoBackup.class.getName());

	/**
	 * Spring Framework application context.
	 */
	private static AbstractApplicationContext context;
	
	private static final String BACKUP_ERROR_CAPTION = "Renaissance Automated Backup";

	/**
	 * @param args
	 *            passed to {@link RENProperties#load}
	 */
	public static void main(final String[] args) {
		// The pepito properties and Renaissance properties are read before the Spring context is
		// built.
		try {
			RessourceManager
					.addPropertiesFile("/config/pepito/pepito.properties");

			// Read Renaissance properties
			RENProperties.load(args);
			
			LoggingSetup.setLogFileName("Backup");
			
			initializeSpringFramework();

			BackupBS backupBS = (BackupBS) context
					.getBean("backupBS");			
			backupBS.backupWithAudit();
		} catch (Exception e) {
			// Any failure, startup included, is logged and then shown in a message box. A failure
			// to show the box is only logged, so main never rethrows.
			logger.log(Level.SEVERE, "main()", e);
			try {
				RebootAgent.instance().messageBox(BACKUP_ERROR_CAPTION, e.getLocalizedMessage());
			} catch (Exception e1) {
				logger.log(Level.SEVERE, "main()", e1);
			}				
		}
	}

	/**
	 * Initialize the application context using Spring Framework (using
	 * config/backupRestoreBSConfig.xml as configuration file).
	 * 
	 * @return The application context.
	 */
	public static synchronized ApplicationContext initializeSpringFramework() {
		// Built once and reused on later calls; synchronized so concurrent first calls create only
		// one context.
		if (context == null) {
			context = new ClassPathXmlApplicationContext(
					new String[] { "config/backupRestoreBSConfig.xml" });
			// Spring closes the context when the JVM exits.
			context.registerShutdownHook();
			BSLookupUtil.setApplicationContext(context);
		}
		return context;
	}

}
