package com.melvetor.ren.bs.externalization.impl;

import com.melvetor.common.exception.JNILayerException;
import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.message.SystemMessageCode;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.common.util.status.LocalClientStatus;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.externalization.ExternalizationBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.ProcessBSException;
import com.melvetor.ren.bs.externalization.backup.impl.RenaissanceServerShutdownStrategy;
import com.melvetor.ren.bs.externalization.backup.impl.ShutdownStrategy;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;
import com.melvetor.ren.common.enums.externalization.ExternalizationTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.offload.mediaaccess.FileException;
import com.melvetor.ren.offload.mediaaccess.MediaAccessor;
import com.melvetor.ren.osutils.MediaAgent;
import com.melvetor.ren.osutils.MediaAgentException;
import com.melvetor.ren.osutils.RebootAgent;
import com.melvetor.ren.rest.admin.ShutdownMonitorProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;

/**
 * Abstract externalization business service implementation, which provides common
 * functionality for the externalization implementations.
 */
public abstract class AbstractExternalizationBSImpl extends RenBaseBS implements ExternalizationBS {

    /** Class name. */
    private static final String CLASS_NAME = AbstractExternalizationBSImpl.class.getName();

    /** Logger. */
    private static final CommonLogger logger = new CommonLogger(CLASS_NAME);

    /** Static constant whose value is 20 megabytes. */
    private static final long ADDITIONAL_SPACE_FOR_NEW_CDR_SESSION = 20971520L;

    /** File name of the marker file for exports. */
    public static final String EXPORT_MARKER_FILE = "V2CExportMarker.txt";
    /** File name of the marker file for backups. */
    public static final String BACKUP_MARKER_FILE = "V2CBackupMarker.txt";
    /** File name of the marker file for isolate archives. */
    public static final String ISOLATE_ARCHIVE_MARKER_FILE = "V2CIsolateArchiveMarker.txt";
    /** File name of the marker file for configuration archives. */
    public static final String CONFIGURATION_ARCHIVE_MARKER_FILE = "V2CConfigArchiveMarker.txt";
    /** File name of the marker file for audit history reports. */
    public static final String AUDIT_HISTORY_REPORTS_MARKER_FILE = "V2CAuditReportMarker.txt";

    private ShutdownStrategy shutdownStrategy = null;

    /**
     * Not set by either constructor. setMediaAccessor must be called before any method that checks
     * or ejects media.
     */
    protected MediaAccessor mediaAccessor;

    /**
     * Create a new externalization business service implementation.
     */
    public AbstractExternalizationBSImpl() {
         this(null);
    }

    /**
     * Create a new externalization business service, using the given shutdown strategy.
     *
     * @param shutdownStrategy strategy for shutting down Renaissance. If this parameter
     *                         is NULL, that indicates that the default strategy should
     *                         be used.
     */
    public AbstractExternalizationBSImpl(final ShutdownStrategy shutdownStrategy) {
        // A null strategy selects the default. This is what the no-argument constructor relies on.
        if (shutdownStrategy == null) {
             this.shutdownStrategy = new RenaissanceServerShutdownStrategy();
        } else {
            this.shutdownStrategy = shutdownStrategy;
        }
    }

    /**
     * Specifies a new shutdown strategy to use.
     *
     * @param newStrategy new shutdown strategy to use
     */
    public void setShutdownStrategy(final ShutdownStrategy newStrategy) {
        // Unlike the constructor, this setter stores null as given and does not fall back to the
        // default.
        this.shutdownStrategy = newStrategy;
    }

    /**
     * Returns the shutdown strategy currently being used.
     *
     * @return shutdown strategy currently being used
     */
    public ShutdownStrategy getShutdownStrategy() {
        return this.shutdownStrategy;
    }

    /**
     * Creates the StorageMap XML file pointing root to the given data directory.
     *
     * @param dataDir the data directory for which the root should point towards
     *
     * @return StorageMap file pointing root to the given data directory.
     * @throws FileBSException if an error occurs while writing to a file
     * @throws PropertyNotFoundException if a required property was not present in the
     *            properties files
     * @throws MalformedURLException if an error occurs creating the URL to the data directory
     */
    protected File createStorageMap(final File dataDir)
    throws FileBSException, PropertyNotFoundException, MalformedURLException {
        // A file URL of the data directory. A trailing "/" is appended after it in the root
        // attribute.
        final String absolutePath = dataDir.toURL().toExternalForm();

        final String contents = "<ArchiveConfiguration><StorageMap root=\"" + absolutePath
                + "/\"></StorageMap></ArchiveConfiguration>";

        File retval = null;

        try {
            // The file is created in the default temporary directory. Nothing here deletes it, so
            // the caller owns its cleanup.
            retval = File.createTempFile("StorageMap", ".xml");

            FileUtility.write(retval, contents, "UTF-8");
        } catch (IOException e) {
            throw new FileBSException(new SystemMessage(
                    ExternalizationSystemMessageCode.IO_EXCEPTION), e);
        }

        return retval;
    }

    /**
     * Gets the marker file name for the given externalization type.
     *
     * @param type externalization type for which a marker file contents should be
     *       created.
     *
     * @return name of the marker file for the given type.
     * @throws IllegalArgumentException if the file name could not be found
     */
    protected String getMarkerFileName(final ExternalizationTypeEnum type) {
        // The name comes from a shared lookup keyed by type. A type with no entry raises
        // IllegalArgumentException instead of returning null.
        final String retval = (String) MediaAccessor.markerFileMap.get(type);

        if (retval == null) {
            throw new IllegalArgumentException(
                    "Could not get the marker file for externalization type "
                    + type.getCode());
        }

        return retval;
    }

    /**
     * Writes a marker file with the given externalization type's name as the contents.
     *
     * @param dir              directory in which the marker file should be created
     *                         (cannot be NULL and must exist)
     * @param type             externalization type for which a marker file should be
     *                         created
     * @return the marker file
     * @throws IOException             if there's a problem creating the file
     * @throws FileBSException         if there's a problem creating the file
     * @throws PropertyNotFoundException if a required property is not present in the
     *                                   properties file
     */
    protected File writeMarkerFile(final File dir, final ExternalizationTypeEnum type)
    throws IOException, FileBSException, PropertyNotFoundException {
        final String fileName = this.getMarkerFileName(type);

        final File file = new File(dir, fileName);

        // The marker's content is the same string as its own file name.
        FileUtility.write(file, fileName, "UTF-8");

        return file;
    }

    /**
     * Makes a filename which includes the following information:  prefix + timestamp +
     * suffix.  This method assumes that the desired file name is for a file that will
     * be copied to a CD.  There is a finite length of filenames allowed on CDs; if the
     * file name prefix and suffix are short enough, the
     * MediaAgent#MAX_BURNED_CD_FILENAME_LENGTH value should never be violated.
     *
     * @param prefix to prepend to the filename
     * @param suffix to append to the filename
     * @return a file name in the format prefix + timestamp + suffix
     * @throws IllegalArgumentException if the max length of a CD file name is
     *       violated.
     */
    protected String makeTimestampedFilename(final String prefix,
            final String suffix) {
        // Long.MAX_VALUE has 19 digits, the longest a millisecond timestamp can be, so this checks
        // the worst case rather than today's value. For example, prefix "Backup" and suffix ".zip"
        // give a 29-character bound, even though a current timestamp has only 13 digits.
        final String maxFile = prefix + Long.MAX_VALUE + suffix;

        if (maxFile.length() > MediaAgent.MAX_BURNED_CD_FILENAME_LENGTH) {
            // The limit reported is the room left for prefix plus suffix combined, that is
            // MAX_BURNED_CD_FILENAME_LENGTH minus the 19 timestamp digits.
            throw new IllegalArgumentException("Combination of prefix \""
                    + prefix + "\" and suffix \""
                    + suffix + "\" are too long; length must be <= "
                    + (MediaAgent.MAX_BURNED_CD_FILENAME_LENGTH
                            - Long.toString(Long.MAX_VALUE).length())
                    + " characters");
        }

        final String retval = prefix + new Date().getTime() + suffix;

        return retval;
    }

    /*
     * Translates a MediaAgentException into an appropriate FileBSException.
     *
     * @param source object with a code
     *
     * @throws FileBSException with appropriate information about the exception,
     *            which is defaulted to IO_EXCEPTION
     */
    protected void throwFileBSException(final MediaAgentException source)
    throws FileBSException {
        throwFileBSException(source,
                ExternalizationSystemMessageCode.IO_EXCEPTION);
    }

    /**
     * Translates a MediaAgentException into an appropriate FileBSException.
     *
     * @param source object with a code
     * @param defaultCode default error code to be returned if one can't be
     *            determined
     * @throws FileBSException with appropriate information about the exception
     */
    protected void throwFileBSException(final MediaAgentException source,
            final ExternalizationSystemMessageCode defaultCode) throws FileBSException {
        SystemMessageCode code = null;

        // Only the disc-full code gets its own message; every other code falls back to
        // defaultCode. Only the message code is carried over, and the MediaAgentException is not
        // attached as a cause.
        if ("IMAPI_E_DISCFULL".equals(source.getCode())) {
            code = ExternalizationSystemMessageCode.MEDIA_DOES_NOT_HAVE_ENOUGH_SPACE;
        } else {
            code = defaultCode;
        }

        // This method always throws. It is declared void, so callers still need their own return
        // after calling it.
        final FileBSException target =
                new FileBSException(new SystemMessage(code));

        throw target;
    }

    /**
     * Returns the writable CD-ROM drive.
     *
     * @return the writable CD-ROM drive
     * @throws FileBSException if an error occurs detecting the writable CD-ROM drive
     *            or if no writable CD-ROM drive is found
     */
    public File getDestinationMedia() throws FileBSException {
        File retval = null;

        try {
            // A PropertyNotFoundException is wrapped as is. A null drive becomes the
            // detection-error code.
            retval = MediaAgent.instance().getWritableCDROMDrive();
        } catch (PropertyNotFoundException e) {
            throw new FileBSException(e);
        }

        if (retval == null) {
            throw new FileBSException(
                     ExternalizationSystemMessageCode.ERROR_DETECTING_WRITABLE_CD_ROM_DRIVE);
        }
        return retval;
 }

    /**
     * Ejects the writable CDROM drive.
     *
     *@throws FileBSException if an error occurs ejecting the CDROM
     */
    public void ejectWritableCDROM() throws FileBSException {
        try {
            this.mediaAccessor.ejectWritableCDROM();
        } catch (FileException e) {
            throw new FileBSException(e);
        }
    }

    /**
     * Checks if the given location can be used to write files to.  If the user is
     * passing a CD to be used for writing, it must be available, writable and empty.
     * If the user is passing a directory, then that directory must already exist or
     * be able to be created, and be writable.
     *
     * @param dir - folder or CD supplied by the user that archive files are to be
     *         written to.
     * @throws SystemException - if dir is not writable or isn't empty if dir is a CD,
     *            or if a IO error occurs when performing checks on dir
     */
    protected void validateMediaForWriting(final File dir) throws SystemException {
        // The branch tests readability, not writability. A read-only CD drive therefore still
        // takes the CD path, where it is rejected and ejected, instead of being treated as a plain
        // directory.
        if (isReadableCD(dir)) {
            validateCDForWriting(dir);
        } else {
            validateDirForWriting(dir);
        }
    }

    /**
     * Returns true if the given directory is a drive located on a writable CD
     * drive.
     *
     * @param dir directory to check for being a drive located on a writable CD
     *            drive
     * @return true if the file is a drive located on a writable CD drive
     */
    public boolean isWritableCD(final File dir) {
        try {
            // The checked PropertyNotFoundException is rethrown unchecked, so this method declares
            // nothing.
            return this.mediaAccessor.isWritableCDROMDrive(dir);
        } catch (PropertyNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void validateDirForWriting(final File dir) throws SystemException {
        if (!dir.exists()) {
            // mkdirs also creates missing parents. If creation fails, the error is reported as the
            // directory not existing.
            if (!dir.mkdirs()) {
                throw new InvalidImportExportLocationException(new SystemMessage(
                        ExternalizationSystemMessageCode.DIR_NOT_EXIST,
                        new Serializable[]{dir.getAbsolutePath()}));
            }
        }
        // A directory that already existed is still checked for writability.
        if (!FileUtility.isDirectoryWritable(dir)) {
            throw new InvalidImportExportLocationException(new SystemMessage(
                    ExternalizationSystemMessageCode.NOT_WRITABLE,
                    new Serializable[]{dir.getAbsolutePath()}));
        }
    }

    private void validateCDForWriting(final File dir) throws SystemException {
        // The order is media present and undamaged first, then writable, then empty. Every failure
        // ejects the disc before throwing so that another one can be inserted.
        this.validateMediaAvailable(dir);

        //Check to whether or not the media is writable.
        if (!this.isWritableCD(dir)) {
            logger.info(
                    "validateCDForWriting: it is NOT writable -> eject!");
            ejectIfCDWithNoError(dir);

            throw new InvalidImportExportLocationException(new SystemMessage(
                    ExternalizationSystemMessageCode.NOT_WRITABLE,
                    new Serializable[]{dir.getAbsolutePath()}));
        }
        if (!this.isMediaEmpty(dir)) {
            logger.info(
                    "validateCDForWriting: it is NOT empty CD");
            ejectIfCDWithNoError(dir);

            throw new InvalidImportExportLocationException(new SystemMessage(
                    ExternalizationSystemMessageCode.REN_CLIENT_MEDIA_NOT_BLANK,
                    new Serializable[]{dir.getAbsolutePath()}));
        }
    }

    /**
     * Checks if the given location can be used to read archive files from.  If the
     * user is passing a CD to be used for reading, it must have an archive on it.  If
     * the user is passing a directory, it better have archive files in it.
     *
     * @param dir - folder or CD supplied by the user that archive files are to be
     *         read from.
     * @throws InvalidImportExportLocationException - if dir is not readable or doesn't
     *         contain archive files.
     * @throws FileBSException - if some IO error occurs when performing checks on dir
     */
    protected void validateForReadingArchive(final File dir) throws InvalidImportExportLocationException, FileBSException {
        // Readability is checked first because ensureLocationIsArchive assumes a readable
        // location.
        validateMediaForReading(dir);
        ensureLocationIsArchive(dir);
    }

    /**
     * Ensures that the given location contains an archive.  If it does not contain an
     * archive, then an appropriate InvalidImportExportLocationException is thrown.
     * <p/>
     * This method assumes the caller has already verified that if the given location
     * is a directory, then it can be read.
     *
     * @param location which is expected to contain an archive
     * @throws FileBSException if an IO error occurs when opening a file in the given
     *       location
     * @throws InvalidImportExportLocationException if the given location does not
     *       contain an archive
     */
    protected void ensureLocationIsArchive(final File location)
    throws FileBSException, InvalidImportExportLocationException {
        try {
            if (!this.mediaAccessor.isArchive(location)) {
                // The disc is ejected before the failure so the user can insert one that holds an
                // archive.
                this.ejectIfCDWithNoError(location);

                throw new InvalidImportExportLocationException(
                        ExternalizationSystemMessageCode.MEDIA_DOES_NOT_CONTAIN_ARCHIVE,
                        location);
            }
        } catch (FileException e) {
            throw new FileBSException(e);
        }
    }

    /**
     * Checks if the given location can be read from.  If the user is passing a CD,
     * media must be present and not damaged.  If the user is passing a directory, it
     * must exist and be readable.
     *
     * @param archiveDir - folder or CD supplied by the user that archive files are to
     *	       be read from.
     * @throws InvalidImportExportLocationException - if dir is not readable or the
     *         media is not available.
     * @throws FileBSException - if some IO error occurs when performing checks on dir
     */
    public void validateMediaForReading(final File archiveDir)
    throws FileBSException, InvalidImportExportLocationException {
        if (isReadableCD(archiveDir)) {
            validateCDForReading(archiveDir);
        } else {
            validateDirForReading(archiveDir);
        }
    }

    private void validateDirForReading(final File dir)
    throws FileBSException, InvalidImportExportLocationException {
        // Unlike the writing path, a missing directory is never created for reading.
        if (!dir.exists()) {
            throw new InvalidImportExportLocationException(
                    ExternalizationSystemMessageCode.DIR_NOT_EXIST, dir);
        }
        if (!dir.canRead()) {
            throw new InvalidImportExportLocationException(
                    ExternalizationSystemMessageCode.NOT_READABLE, dir);
        }
    }

    private void validateCDForReading(final File archiveDir) throws FileBSException, InvalidImportExportLocationException {
        //Check to see if the CD exists and is not corrupted.
        this.validateMediaAvailable(archiveDir);
    }

    private void validateMediaAvailable(final File dir)
    throws FileBSException, InvalidImportExportLocationException {
        try {
            //Check to whether or not their is media in the CD drive specified.
            //If not, eject and throw exception.
            if (!this.mediaAccessor.isMediaPresent(dir)) {
                ejectIfCDWithNoError(dir);
                throw new InvalidImportExportLocationException(
                     new SystemMessage(ExternalizationSystemMessageCode.REN_CLIENT_INSERT_BLANK_MEDIA));
            }
            //Check to see whether or not the media is damaged.  If so, then eject the media and
            //throw an exception.
            if (this.mediaAccessor.isMediaDamaged(dir)) {
                ejectIfCDWithNoError(dir);
                throw new InvalidImportExportLocationException(
                     ExternalizationSystemMessageCode.REN_CLIENT_MEDIA_DAMAGED_OR_NOT_INSERTED, dir);
            }
        } catch (FileException e) {
            throw new FileBSException(e);
        }
    }

    /**
    * Returns true if the given directory is a drive located on a readable CD drive.
    *
    * @param dir directory to check for being a drive located on a readable CD drive
    * @return true if the file is a drive located on a readable CD drive
    */
   private boolean isReadableCD(final File dir) {
       return this.mediaAccessor.isReadableCDDrive(dir);
   }

    protected void ejectIfCDWithNoError(final File archiveDir) {
        // Every Exception is caught and logged here. Callers use this right before throwing their
        // own validation exception, and that exception must be the one that reaches the caller.
        try {
            this.mediaAccessor.ejectIfCd(archiveDir);
        } catch (Exception ex) {
            //We have cleanup code. This method is called when an IO error has occurred.
            //Don't throw yet another exception.
            logger.log(Level.SEVERE, "Could not eject CD.", ex);
        }
    }

    /**
     * Returns true if the media is present, else false.
     *
     * @param media - CD drive to check
     * @return true if the media is present, else false
     * @throws FileBSException - if some IO error occurs when performing checks on dir
     */
    public boolean isMediaPresent(final File media) throws FileBSException {
        logger.debug("isMediaPresent()",
                "Checking to see if media is present");
        try {
            return this.mediaAccessor.isMediaPresent(media);
        } catch (FileException e) {
           throw new FileBSException(e);
        }
    }

    /**
     * Returns true if the media is empty, else false.
     *
     * @param media - CD drive or directory which can be externalized to.
     * @return true if the media is empty, else false.
     * @throws FileBSException if some IO error occurs when performing checks on media
     */
    public boolean isMediaEmpty(final File media) throws FileBSException {
        boolean retval = false;
        try {
            // Anything that is not a CD drive always counts as empty. A CD drive with no media
            // counts as not empty.
            if (this.mediaAccessor.isReadableCDDrive(media)) {
                retval = this.mediaAccessor.isMediaPresent(media) && this.mediaAccessor.isMediaBlank(media);
            } else {
                retval = true;
            }
        } catch (FileException e) {
           throw new FileBSException(e);
        } catch (MediaAgentException e) {
            // throwFileBSException always throws, so retval is not returned on this path.
            throwFileBSException(e);
        }
        return retval;
    }

    /**
     * Returns true if the media is damaged, else false.
     *
     * @param media - CD drive or directory which can be externalized to.
     * @return true if the media is damaged, else false.
     * @throws FileBSException if some IO error occurs when performing checks on media
     */
    public boolean isMediaDamaged(final File media) throws FileBSException {
        try {
            return this.mediaAccessor.isMediaDamaged(media);
        } catch (FileException e) {
            throw new FileBSException(e);
        }
    }

    /**
     * Does the given candidate reside on the given media?
     *
     * @param media - CD in which to access the marker file.
     * @param candidate - externalization type for which a marker file should be
     *            found.
     * @return true if the media contains a marker file for the
     *            given candidate externalization type, else false.
     * @throws FileBSException in case of read error
     */
    public boolean doesMediaContain(
            final File media, final ExternalizationTypeEnum candidate)
            throws FileBSException {
        // A null result (no marker found) never equals the candidate, so it yields false. The
        // candidate itself must not be null.
        final ExternalizationTypeEnum mediaContains = this.mediaContains(media);
        return candidate.equals(mediaContains);
    }

    /**
     * Determines which externalization type resides on the given media.
     *
     * @param media - CD in which to access the marker file.
     * @return the ExternalizationTypeEnum whose marker file is on the media; if no
     *            marker file exists, null is returned.
     * @throws FileBSException in case of read error
     */
    protected ExternalizationTypeEnum mediaContains(final File media) throws FileBSException {
        try {
            // A writable drive is queried for media presence first, and that answer is discarded.
            // The query itself is the point, made before the marker file is read.
            this.shakeCDDrive(media);

            return this.mediaAccessor.mediaContains(media);
        } catch (FileException e) {
            throw new FileBSException(e);
        } catch (PropertyNotFoundException e) {
            // A missing property is rethrown unchecked, while media errors become FileBSException
            // with IO_EXCEPTION.
            throw new RuntimeException(e);
        } catch (MediaAgentException e) {
            throw new FileBSException(
                    ExternalizationSystemMessageCode.IO_EXCEPTION, e);
        }
    }

    /**
     * Queries a writable CD drive for media presence before its contents are read.
     * @param media the CD media drive or folder path.
     * @throws PropertyNotFoundException if a required property is not present
     * @throws MediaAgentException if the drive cannot be queried
     */
    private void shakeCDDrive(final File media)
            throws PropertyNotFoundException, MediaAgentException {
        // Non-writable drives and plain folders are left untouched.
        if (MediaAgent.instance().isWritableCDROMDrive(media)) {
            MediaAgent.instance().isMediaPresent(media);
        }
    }

    /**
     * Obtains the amount of space (in bytes) available for use on the given media,
     * less the space reserved for a new CD-R session.
     *
     * @return number of bytes available
     * @throws FileBSException if an error occurs detecting the writable CD-ROM drives
     */
    public long getSpaceAvailable(final File media) throws FileBSException {
        long retval = 0;

        try {
            retval = MediaAgent.instance().getFreeDiskSpace(media);
            // Free space minus 20971520 bytes (20 * 1024 * 1024). For example, 104857600 bytes
            // free gives 83886080 usable, while 10485760 bytes free would go negative and is
            // reported as 0 instead.
            retval -= ADDITIONAL_SPACE_FOR_NEW_CDR_SESSION;

            if (retval < 0) {
                retval = 0;
            }
        } catch (PropertyNotFoundException e) {
            throw new FileBSException(e);
        } catch (MediaAgentException e) {
            throwFileBSException(e);
        }

        return retval;
    }

    /**
     * Writes the given files to a CD.
     *
     * @param sources      files to burn to the CD
     * @param ejectAfterBurn if true, eject the CD after the burn is complete; if
     *                       false, leave the CD loaded
     * @return the files burned to a CD
     * @throws ProcessBSException if a required property is missing during the burn
     * @throws FileBSException if an error occurs burning to the CD
     * @throws PropertyNotFoundException if a required property was not in the
     *            properties file
     */
    protected File[] burnToCD(final File[] sources, final boolean ejectAfterBurn)
    throws ProcessBSException,
            FileBSException, PropertyNotFoundException {
        // Null or empty input returns null at once, without touching the drive, verifying or
        // ejecting.
        if ((sources == null) || (sources.length == 0)) {
            return null;
        }

        logger.debug("burnToCD()", "Burning files "
                + concatenateNames(sources, ", ")
                + " to writable CD");

        File[] retval = null;

        try {
            final File destinationDir = this.getDestinationMedia();

            // The drive found is checked again for writability before anything is burned to it.
            if (!MediaAgent.instance().isWritableCDROMDrive(destinationDir)) {
                throw new FileBSException(new SystemMessage(
                        ExternalizationSystemMessageCode.ERROR_DETECTING_WRITABLE_CD_ROM_DRIVE));
            }

             retval = MediaAgent.instance().burnToWritableCDROM(sources, false);
         } catch (PropertyNotFoundException e) {
            throw new ProcessBSException(new SystemMessage(ExternalizationSystemMessageCode.COULD_NOT_BURN_CD_EXCEPTION),
                    e);
        } catch (MediaAgentException e) {
            throwFileBSException(e,
                    ExternalizationSystemMessageCode.COULD_NOT_BURN_CD_EXCEPTION);
        }

        // Verification runs only when the burn returned files.
        if (retval == null) {
            logger.debug("burnToCD()", "FAILED to burn files "
                    + concatenateNames(sources, ", ") + " to writable CD");
        } else {
            logger.debug("burnToCD()", "Finished burning files "
                    + concatenateNames(sources, ", ") + " to writable CD");

            logger.debug("burnToCD()", "Before Verify");

            verifyBurn();

            logger.debug("burnToCD()", "After Verify");

            logger.debug("burnToCD()", "Burn verified.");
        }

        // The eject happens whether or not the burn returned files, but an exception from the burn
        // skips it.
        if (ejectAfterBurn) {
            ejectWritableCDROM();
        }

        return retval;
    }


    /**
    * Checks to see if the disc is corrupt.
    *
    * @throws FileBSException if the disc has a bad sector
    */
    protected void verifyBurn() throws FileBSException {

        logger.debug("verifyBurn", "Enter...");

                ArrayList list = new ArrayList();

        // Only a FileBSException leaves this method. Interruption, read errors and a missing
        // property are also reported as a FileBSException.
        try {
            File drive = MediaAgent.instance().getWritableCDROMDrive();

            logger.debug("verifyBurn", "**** DRIVE ID = " + drive.toString());

            //run the external validator against the drive
            Process proc = Runtime.getRuntime().exec("BackupValidator.exe " + drive.toString());

            logger.debug("verifyBurn", "Got process...");

            InputStream istr = proc.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(istr));

            String str;

            // All of the validator's output is drained before waitFor, so the child cannot stall
            // on a full output pipe while this thread waits for it to exit.
            while ((str = br.readLine()) != null) {
                list.add(str);
            }

            logger.debug("verifyBurn", "Pumped the stream...");

            proc.waitFor();

            logger.debug("verifyBurn", "No longer waiting...");

            br.close();

           if (proc.exitValue() != 0) {
                throw new FileBSException(ExternalizationSystemMessageCode.CD_HAS_BAD_SECTOR);
            }
        } catch (InterruptedException e) {
            System.err.println("process was interrupted");
            Thread.currentThread().interrupt();
            throw new FileBSException(new SystemMessage(
                    ExternalizationSystemMessageCode.IO_EXCEPTION), e);
        } catch (IOException e1) {
            System.err.println("read was interrupted");
            throw new FileBSException(new SystemMessage(
                    ExternalizationSystemMessageCode.IO_EXCEPTION), e1);
        } catch (PropertyNotFoundException e) {
            System.err.println("unable to get drive ID");
            throw new FileBSException(e);
        }

        logger.debug("verifyBurn", "Exit...");
    }

    /**
     * Reboots the system.
     *
     * @throws ProcessBSException if an error occurs during the reboot
     */
    public void reboot() throws ProcessBSException {
        try {
            // A running shutdown monitor takes the reboot request. Otherwise RebootAgent reboots
            // directly.
            if (ShutdownMonitorProxy.isShutdownMonitorRunning()) {
                    logger.debug("reboot()", "Rebooting...");
                    ShutdownMonitorProxy.getShutdownMonitor().reboot();
            } else {
                logger.debug("reboot()", "Rebooting...");
                RebootAgent.instance().reboot();
            }
        } catch (JNILayerException e) {
            // JNI and property failures both map to CONFIG_EXCEPTION.
            throw new ProcessBSException(new SystemMessage(
                    ExternalizationSystemMessageCode.CONFIG_EXCEPTION), e);
        } catch (PropertyNotFoundException e) {
            throw new ProcessBSException(new SystemMessage(
                    ExternalizationSystemMessageCode.CONFIG_EXCEPTION), e);
        }
    }

    /**
     * Returns true if an Renaissance client is running, else false.
     *
     * @return true if an Renaissance client is running, else false.
     */
    public boolean isRenaissanceClientRunning() {
        // A fresh status object is created on every call, so nothing is cached between calls.
        boolean retval = new LocalClientStatus().isClientRunning();

        return retval;
    }

    /*
     * Concatenates the names of all of the given files into a string.
     *
     * @param files files to be added to the string
     * @param separator separator between the file names
     * @return string with the File.getAbsolutePath() for each of the files in the
     *         given array.
     */
    private static String concatenateNames(final File[] files, final String separator) {
        String retval = "";

        // Null or empty input gives an empty string. For example, two files become "C:\a.zip,
        // C:\b.zip" with separator ", ".
        if ((files != null) && (files.length > 0)) {
            final String[] filePaths = new String[files.length];

            for (int i = 0; i < files.length; i++) {
                filePaths[i] = files[i].getAbsolutePath();
            }

            retval = concatenate(filePaths, separator);
        }

        return retval;
    }

    /*
     * Concatenates the given strings into a single string.
     *
     * @param strings strings to be joined
     * @param separator separator between the strings
     * @return the strings joined by the separator
     */
    private static String concatenate(final String[] strings, final String separator) {
        StringBuffer retval = new StringBuffer("");

        if ((strings != null) && (strings.length > 0)) {
            // The separator goes only between items. For example, ["a", "b", "c"] with ", "
            // becomes "a, b, c".
            retval.append(strings[0]);

            for (int i = 1; i < strings.length; i++) {
                retval.append(separator);
                retval.append(strings[i]);
            }
        }

        return retval.toString();
    }

    /**
     * Deletes the given externalization data folder; failures are only logged.
     *
     * @param file folder to delete, may be null
     */
    public void deleteExternalizationDataFolder(final File file) {
        // Null is ignored. A failed delete is logged as a warning and never thrown.
        if (file == null) {
            return;
        }

        try {
            FileUtility.delete(file);
        } catch (IOException ioe) {
            logger.warning("Error to delete data folder: " + ioe.getMessage());
        }
    }

    /**
     * Sets the media accessor used for detecting media.
     *
     * @param mediaAccessor media accessor used in this implementation.
     */
    public void setMediaAccessor(final MediaAccessor mediaAccessor) {
        this.mediaAccessor = mediaAccessor;
    }

    /**
     * Determines whether or not a given location is a UNC path.
     *
     * @return true if the location is a UNC path, false if its a local disk.
     */
     protected boolean isUNCLocation(final File location) {
        // The literal is two backslashes, so "\\server\share\dir" returns true and "C:\data"
        // returns false.
        return location.getAbsolutePath().startsWith("\\\\"); //$NON-NLS-1$
    }
}
