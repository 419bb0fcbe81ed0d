/*
 * Runs the REN export as an update module. proceed first sets system properties that configure the
 * framework and turn validation off. After the Java version check passes, it puts the database
 * behind PoetDatabaseTestProxy into an open state, builds an NduExport, gives it the export
 * location and previous-version parameters, and runs it. getModuleParameterKeyNeeded declares the
 * same two keys that proceed reads. testPoetDatabase and getExporter are protected, so a subclass
 * can replace the database step or the exporter.
 */
package com.melvetor.ren.ndu.module;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ndu.AbstractUpdateModule;
import com.melvetor.ndu.GuiProvider;
import com.melvetor.ndu.ModuleParameters;
import com.melvetor.ndu.ProgressListener;
import com.melvetor.ndu.ReportRepository;
import com.melvetor.ndu.UpdateException;
import com.melvetor.ren.ndu.NduExport;

import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabaseTestProxy;
import fr.melvetor.pepito.fwk.exception.BmxException;

import java.util.logging.Logger;

/**
 * Module NDU d'export de la base REN.
 * <P>
 */
public class NduExportModule extends AbstractUpdateModule {
    protected static final CommonLogger logger = new CommonLogger(
            NduExportModule.class);

    /**
     * Shared by proceed and getModuleParameterKeyNeeded, so the declared key and the key that is
     * read stay the same.
     */
    protected static final String PREVIOUS_VERSION = "$PREVIOUS_VERSION$";


    public NduExportModule() {
    }

    @Override
    public void proceed(ModuleParameters parameters, GuiProvider guiProvider,
        ProgressListener progressListener, ReportRepository reportRepository)
            throws UpdateException {
        // launch the process
        NduExport export;

        // FIXME ne pas activer la validation Pepito lors de la creation
        // des objets Pepito du model REN
        System.setProperty("pepito.config.file",
            "/properties/pepitoProductionExport.properties");
        // disable validation of pepito object !
        System.setProperty("com.melvetor.disablePepitoValidation", "true");
        // desactivate Bmx-Framework Validation
        System.setProperty("REN.bodata.validation", "false");

        // The system properties are already set at this point, so they stay set even when the
        // version check fails and an UpdateException is thrown.
        if (isRunByValidJava()) {

            // The database is prepared before the exporter is created, and a failure here stops
            // the export before it starts.
            testPoetDatabase();

            export = getExporter();
            export.setTempDir(
                (String) parameters.getParameter("$RENNDU_EXPORT_LOCATION$"));
            export.setRelease(
                (String) parameters.getParameter(PREVIOUS_VERSION));


            // Runs only after both setters. A parameter that is not a String makes the casts above
            // fail before this point.
            export.run();
        } else {
            throw new UpdateException("Unable to update because "
                    + "the current version of JAVA must be 1.6 or higher");
        }
    }


    /**
     * Cases: open with no transactions leaves everything as is. Open with transactions closes the
     * database and checks again, then reopens it if it is now closed. Closed opens it.
     */
    protected void testPoetDatabase() throws UpdateException {

        boolean isOpen = PoetDatabaseTestProxy.isOpen();

        // Transactions are only queried on an open database; a closed one counts as having none.
        boolean hasOpenTransactions =
            (isOpen) ? PoetDatabaseTestProxy.hasOpenTransactions() : false;
        logger.info("testPoetDatabase", "FastObjects is open=" + isOpen
            + ", has Open Transactions=" + hasOpenTransactions);

        if (isOpen && hasOpenTransactions) {
            try {
                PoetDatabaseTestProxy.close();
                logger.info("testPoetDatabase",
                    "Closed FastObjects database " + "successfully");
            } catch (BmxException e) {
                logger.info("testPoetDatabase",
                    "FAILED to close FastObjects: ", e);
                // The close failure is logged and then rethrown as an UpdateException, so proceed
                // stops before any export.
                throw new UpdateException("FAILED to close FastObjects", e);
            }

            // Ensuite de fermer la base, on re-teste
            isOpen = PoetDatabaseTestProxy.isOpen();

            // The state is read again instead of assumed closed; if the database is still open,
            // the reopen step below is skipped.
            hasOpenTransactions =
                (isOpen) ? PoetDatabaseTestProxy.hasOpenTransactions() : false;
            logger.info("testPoetDatabase", "Second time: FastObjects is open="
                + isOpen + ", has Open Transactions=" + hasOpenTransactions);
        }

        if (!isOpen) {
            try {
                PoetDatabaseTestProxy.open(2);
                logger.info("testPoetDatabase",
                    "Re-opened FastObjects database " + "successfully!");
            } catch (BmxException e) {
                logger.info("testPoetDatabase",
                    "FAILED to re-open FastObjects: ", e);
                throw new UpdateException("FAILED to re-open FastObjects", e);
            }
        }
    }

    protected NduExport getExporter() {
        NduExport export = new NduExport();
        return export;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Same keys, in the same order, that proceed reads.
     */
    public String[] getModuleParameterKeyNeeded() {
        String[] retval = {"$RENNDU_EXPORT_LOCATION$", PREVIOUS_VERSION};
        return retval;
    }

    /**
     * Runs the module outside the update framework; an UpdateException is only printed.
     */
    public static void main(String[] arg) {
        AbstractUpdateModule testModule = new NduExportModule();
        try {
            testModule.proceed(null, null, null, null);
        } catch (UpdateException e) {
            e.printStackTrace();
        }
    }
}
