package com.melvetor.ren.bs.externalization.importexport;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.ren.bs.externalization.ExternalizationBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.domain.isolate.Isolate;

import java.io.File;
import java.util.List;

/**
 * Business-service contract for moving isolates in and out of the database through a zip file.
 * Export is keyed by isolate ids and a target file path. The import-side calls (isImportable,
 * getVersionInfo, doImport) all take the same File. estimateSpaceForExport gives an upper bound in
 * bytes, so it can be checked against free space before exporting. databaseHasIsolates counts
 * active isolates only, ignoring deleted ones.
 */
public interface ImportExportBS extends ExternalizationBS {

    /**
     * Estimates the maximum amount of space needed to perform the export
     * 
     * @param isolates
     * @return long - estimated absolute maximum storage requirement in bytes
     * @throws ExportBSException
     */
    public long estimateSpaceForExport(List<Isolate> isolates) throws ExportBSException;

    /**
     * Returns true if there are Isolates in the REN database
     * Note:  Only looks at active isolates, not deleted isolates
     * in the target database
     * 
     * @return boolean - true if there are Isolates, otherwise false
     * @throws ImportBSException
     */
    public boolean databaseHasIsolates() throws ImportBSException;

    /**
     * This method will perform the export for the given list of Isolate Ids to the specified file location,
     * including all relevant dependent data
     * 
     * @param isolateIdList
     * @param targetExportFile
     * @throws FileBSException
     * @throws ExportBSException
     * @throws ReadBSException
     * @throws InvalidImportExportLocationException
     */
    public void exportIsolates(List<Long> isolateIdList, String targetExportFile) throws FileBSException,
            ExportBSException, ReadBSException, InvalidImportExportLocationException;

    /**
     * Uses an in-memory File to check the file and determine whether the file is importable
     * 
     * @param importFile the in-memory File
     * @return boolean importable true if the file can be imported, otherwise false
     */
    public boolean isImportable(File importFile);

    /**
     * Returns the version info for each entity in the zip import file using an in-memory File
     * 
     * @param importFile the in-memory File
     * @return VersionInfo[] array of VersionInfo for each entity in the zip import file
     * @throws FileBSException
     * @throws ImportBSException
     */
    public VersionInfo[] getVersionInfo(File importFile) throws FileBSException, ImportBSException;

    /**
     * Imports the specified zip import file using an in-memory File
     * 
     * @param importFile the in-memory File
     * @throws FileBSException
     * @throws ImportBSException
     */
    public void doImport(File importFile) throws FileBSException, ImportBSException;

    /**
     * 
     * @return product version
     * @throws ReadBSException
     */
    public String getProductVersion() throws ReadBSException;

}
