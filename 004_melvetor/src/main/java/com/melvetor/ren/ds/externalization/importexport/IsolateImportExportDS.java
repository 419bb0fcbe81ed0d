package com.melvetor.ren.ds.externalization.importexport;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.ds.externalization.ExternalizationDS;
import com.melvetor.ren.ds.externalization.FileDSException;

import java.io.File;

/**
 * The IsolateImportExportDS interface defines business operations to import
 * export specific list of isolates into/out of specific ImportExportBS.
 */
public interface IsolateImportExportDS extends ExternalizationDS {

    /**
     * Estimates the amount of bytes needed to export the given isolates.
     * 
     * @param isolates
     *            The isolates to export
     * @return the estimated amount of bytes needed to store the isolates
     * @throws ExportDSException
     *             thrown if saving an isolate description fails
     */
    long estimateSpaceForExport(BOHandle[] isolates) throws ExportDSException,
            RenDSInternalException;

    /**
     * Checks whether the database contains any isolates.
     * 
     * @return true of false
     * @throws ImportDSException
     *             if checking for isolates failed
     */
    boolean databaseHasIsolates() throws ImportDSException,
            RenDSInternalException;

    /**
     * This method will export a list of isolates into a given location on the
     * file system.
     * 
     * If an exception is thrown, no guarantee about the integrity of the export
     * is made.
     * 
     * @param isolates
     *            The isolates to export
     * 
     * @param location
     *            the path where the exported file will be saved
     * 
     * @throws FileDSException
     *             Thrown if packing/unpacking fails
     * @throws ExportDSException
     *             Thrown from component BS
     */
    void exportIsolates(BOHandle[] isolates, String location)
            throws FileDSException, ExportDSException, RenDSInternalException,
            InvalidImportExportLocationException;

    /**
     * Method to test if the zip file can be imported.
     * 
     * @param importZipFile
     *            the file to import
     * @return true if the zip can be imported
     * @throws FileDSException
     *             Thrown if un-packing fails
     */
    boolean isImportable(File importZipFile) throws FileDSException,
            RenDSInternalException;

    /**
     * Returns an array containing all the version infos of the enclosed
     * databases.
     * 
     * @param importZipFile
     *            the file to read from
     * @return an array containing all the version infos of the enclosed
     *         databases
     * @throws FileDSException
     *             the file operation failed
     * @throws ImportDSException
     *             the import failed
     */
    VersionInfo[] getVersionInfo(File importZipFile) throws FileDSException,
            ImportDSException, RenDSInternalException;

    /**
     * Imports isolate information from a previously exported archive.
     * 
     * @param importZipFile
     *            The File containing the archive to import
     * @throws FileDSException
     *             Thrown if un-packing fails
     * @throws ImportDSException
     *             Thrown from component BS
     */
    void importIsolates(File importZipFile) throws FileDSException,
            ImportDSException, RenDSInternalException;

    /**
     * Returns the Product version information.
     * 
     * @return a String representing the version of the whole REN product.
     * @throws ReadBSException
     *             if the version information cannot be retrieved.
     */
    String getProductVersion() throws ReadBSException;
}
