/*
 * Command-line entry point for the same cleanup. It loads the core properties and logging, builds
 * the Spring context, and runs the data remover bean. The report goes to the directory from
 * REN.base or C:\Temp\, named by removeDataFailureHtmlFile or DeleteFailures.html. The process
 * exits with 1 if the removal threw and 0 otherwise.
 */
package com.melvetor.ndu.module;

import com.melvetor.common.share.logging.LoggingSetup;
import com.melvetor.ren.share.primitives.RENProperties;

import java.util.logging.Logger;

public class RemovedFormulationResolver {
    private static Logger LOGGER = Logger.getLogger(RemovedFormulationResolver.class.getName());
    
    private static final String DEFAULT_LOG_LOCATION = "C:\\Temp\\";
    private static final String DEFAULT_LOG_NAME = "DeleteFailures.html";

    public static void main(String[] args) {
        int returnCode = 0;
        try {
            RENProperties.load(null);
            LoggingSetup.setLogFileName("RemovedFormulationResolver");
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpringHibernateConnection.setupHibernateSpring();
        
        try {
            RemovedFormulationDataRemover removedFormulationDataRemover = (RemovedFormulationDataRemover)SpringHibernateConnection.getSpringContext().getBean("removedFormulationDataRemover");
            String logLocation = System.getProperty("REN.base", DEFAULT_LOG_LOCATION);
            String outputFile = System.getProperty("removeDataFailureHtmlFile", DEFAULT_LOG_NAME);
            LOGGER.info("RemovedFormulationResolver: in=" + logLocation + ", out=" + outputFile);
            removedFormulationDataRemover.setOutputFileDirectory(logLocation);
            removedFormulationDataRemover.setOutputFileName(outputFile);
            removedFormulationDataRemover.removeData();
        } catch (Exception e) {
            System.out.println("Removed Formulation Resolver - Error: " + e.getMessage());
            e.printStackTrace(System.out);
            returnCode = 1;
        } finally {
            // The context is closed before System.exit, whether or not the removal succeeded.
            SpringHibernateConnection.getSpringContext().close();
        }
        System.exit(returnCode);
    }
}
