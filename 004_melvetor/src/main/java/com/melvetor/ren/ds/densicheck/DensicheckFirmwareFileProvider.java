package com.melvetor.ren.ds.densicheck;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * Provides the firmware files stored in a predefined directory.
 */
public class DensicheckFirmwareFileProvider {
 
    /**
     * A name counts as a version only when its digits and dots split into exactly this many parts.
     */
    private static final int VERSION_SEGMENTS = 4;// we allow 4 segments like xx.xx.xx.xx
 
    private static Logger logger = Logger.getLogger(DensicheckFirmwareFileProvider.class.getName());
    private static final String FIRMWARE_UPDATE = "\\firmwareUpdate\\";
    private static final String MELVETOR_DATA = "MELVETOR_DATA";
    
 
    /**
     * Gets a list with the names of all the firmware versions files.
     * Calls filter method to remove bad files from the list and logs when one was found.
     * @return list with the names of the files in the directory.
     */
    
    public List<String> getAllFiles() {
        String melvetorData = System.getenv(MELVETOR_DATA);
        File firmwareDir = new File(melvetorData + FIRMWARE_UPDATE);
        String[] names = firmwareDir.list();
        if (names == null) {
            return new ArrayList<>();
        }
        List<String> files = new ArrayList<>(Arrays.asList(names));//converts to list because method list of file return array 
        List<String> versionFiles = new ArrayList<>();
        // The filter fills versionFiles itself; its result only says that at least one name was
        // rejected, so rejected names are logged once in total, not one by one.
        if (filterBadVersions(files, versionFiles)) {
            logger.info("The firmware directory contains a file with a bad version number.");
        }
        return versionFiles;
    }
 
    /**
     * Filters file names to return only valid versions
     * @param files a list of file names to filter from
     * @param versionFiles the list with valid versions.
     * @return true indicates that a bad version name was found in the
     * list of files. 
     */
    
    
    protected Boolean filterBadVersions(List<String> files, List<String> versionFiles) {
        
        Boolean badSegments = false;
        for (String file : files) {
            String version = file.replaceAll(".zip", "");//removes extension
            version = version.replaceAll("[^0-9\\.]", "");//keeps only digits and dots, e.g. 1.1.2.0
            if (VERSION_SEGMENTS == version.split("\\.").length) {
                // The full file name is kept, not the stripped version, so it can be passed to
                // getVersionFile.
                versionFiles.add(file);
            } else {
                badSegments = true;
            }
        }
        return badSegments;
    }
 
    /**
     * Gets a file containing a firmware version.
     * @param fileName name of the file
     * @return file containing a firmware version.
     */
    
    public File getVersionFile(String fileName) {
    	String melvetorData = System.getenv(MELVETOR_DATA);
        // The name is appended as given, so it should be one returned by getAllFiles.
        return new File(melvetorData + FIRMWARE_UPDATE + fileName);
    }
}
