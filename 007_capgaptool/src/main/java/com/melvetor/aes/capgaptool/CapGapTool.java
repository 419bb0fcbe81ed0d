package com.melvetor.aes.capgaptool;

import com.melvetor.aes.capgaptool.csv.CapGapCSVFileCreator;
import com.melvetor.aes.capgaptool.csv.CapGapData;
import com.melvetor.aes.capgaptool.csv.CapGapDataBuilder;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.support.AbstractApplicationContext;

/**
 * Not created by Spring: main builds it with new, and init injects its fields into this existing
 * instance.
 */
public class CapGapTool {
    private static final Logger LOGGER = Logger.getLogger(CapGapTool.class.getName());

    @Autowired
    private CapGapDataBuilder capGapDataBuilder;

    @Autowired
    private CapGapCSVFileCreator capGapCSVFileCreator;

    /**
     * Runs the whole algorithm and creates the CSV file with the workflow defined in {@linkplain #createCSVFile()}
     */
    public void run() {
        // The context is closed when the block ends, after the file is written or an error is
        // logged.
        try (AbstractApplicationContext applicationContext = init()) {
            createCSVFile();
        } catch (JsonParseException | JsonMappingException e) {
            LOGGER.log(Level.SEVERE, "Error processing json data from RS services", e);
        } catch (IOException ioException) {
            LOGGER.log(Level.SEVERE, "Error creating active breakpoints CSV file", ioException);
        } catch (Throwable throwable) {
            LOGGER.log(Level.SEVERE, "Failed to create active breakpoints CSV file due to an expected error. Make sure AES service is ready and the CSV file is not being used by another application.", throwable);
        }
    }

    /**
     * Initialize Java logging for the whole application from the log.properties classpath resource
     *
     * @throws SecurityException
     * @throws IOException
     */
    private void initLog() throws SecurityException, IOException {
        LogManager.getLogManager().readConfiguration(CapGapTool.class.getClassLoader().getResourceAsStream("log.properties"));
    }

    /**
     * Creates the data and inserts it in a CSV file with the following steps:
     *
     *    <li> Collects the data from AES rest services
     *    <li> Creates the CSV file
     *    <li> Inserts the data to CSV rows
     *    <li> Saves the CSV file
     *
     * @throws JsonParseException
     * @throws JsonMappingException
     * @throws IOException
     */
    protected void createCSVFile() throws JsonParseException, JsonMappingException, IOException {
        CapGapData capGapData = capGapDataBuilder.build();
        capGapCSVFileCreator.create(capGapData);
    }

    /**
     * Initiates Spring dependency injection context
     *
     * @return the initialized application context
     */
    protected AbstractApplicationContext init() {
        LOGGER.info("Initializing Spring context...");
        AbstractApplicationContext applicationContext = new AnnotationConfigApplicationContext(CapGapToolConfig.class);
        // Fields of this instance stay null until this call, so createCSVFile must only run after
        // init.
        applicationContext.getAutowireCapableBeanFactory().autowireBean(this);
        LOGGER.info("Spring context has been initialized.");
        return applicationContext;
    }

    /**
     * Entry point of the tool.
     *
     * @param args
     * @throws SecurityException
     * @throws IOException
     */
    public static void main(String[] args) throws SecurityException, IOException {
        CapGapTool capGapTool = new CapGapTool();
        // Logging is configured before run so messages from context startup already use these
        // settings.
        capGapTool.initLog();
        capGapTool.run();
    }

}
