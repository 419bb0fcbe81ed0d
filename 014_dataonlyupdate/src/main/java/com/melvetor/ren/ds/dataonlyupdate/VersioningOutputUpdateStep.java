/*
 * Replaces VersioningOutput.xml and its .MD5 companion in the versioning folder under V2C_APP_HOME
 * with the copies from an update archive. For each file, updateVersionFile first copies the
 * current file into versioning-backup under a name prefixed by this instance's timestamp, then
 * extracts the new one and writes it over the old. If anything fails, performUpdate restores both
 * files from their backups and rethrows as DataOnlyUpdateStepException.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.DataOnlyUpdateStepException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class VersioningOutputUpdateStep extends DataOnlyUpdateAbstractStep
{

    private static final String VERSIONING_OUTPUT_XML = "VersioningOutput.xml";
    private static final String VERSIONING_OUTPUT_XML_MD5 = VERSIONING_OUTPUT_XML + ".MD5";
    private static CommonLogger logger = new CommonLogger(VersioningOutputUpdateStep.class.getName());
    private static final String VERSIONING_BACKUP = "versioning-backup";
    private String v2cAppHome;
    /**
     * Set once per instance, so all backups made by one instance share the same
     * <yyyyMMddHHmmssSSS>_ prefix.
     */
    private String timestamp;

    public VersioningOutputUpdateStep() throws IOException
    {
        this(System.getenv("V2C_APP_HOME"));
    }

    VersioningOutputUpdateStep(String v2cAppHome) throws IOException {

        this.v2cAppHome = v2cAppHome;
        // Creating the backup folder here lets backupVersionFile copy into it; createDirectories
        // does nothing if it already exists.
        Files.createDirectories(Paths.get(this.v2cAppHome, VERSIONING_BACKUP));
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        this.timestamp = formatter.format(new Date());
    }

    @Override
    protected void performUpdate(File updateFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
            throws DataOnlyUpdateStepException
    {
        // The XML is handled before its MD5; if the XML fails, the MD5 was neither backed up nor
        // changed, so its restore only logs an error.
        try {
            updateVersionFile(updateFile, VERSIONING_OUTPUT_XML);
            updateVersionFile(updateFile, VERSIONING_OUTPUT_XML_MD5);
        }
        catch(Exception e){
            //restore files
            restoreVersionFile(VERSIONING_OUTPUT_XML);
            restoreVersionFile(VERSIONING_OUTPUT_XML_MD5);
            throw new DataOnlyUpdateStepException(e);
        }
    }

    private void restoreVersionFile( String fileName)
    {
        File backupVersionFile = getBackupVersionFilePath(fileName).toFile();
        Path versionFilePath = getVersionFilePath(fileName);
        logger.warning("attempting to restore from file: "+backupVersionFile.getAbsolutePath());
        // Restore failures are only logged, so the caller still sees the original cause.
        try(InputStream in = new FileInputStream(backupVersionFile))
        {
            Files.copy(in, versionFilePath, StandardCopyOption.REPLACE_EXISTING);
        }
        catch(Exception e){
            logger.severe("Failed to restore version file "+versionFilePath+" from backup file "+backupVersionFile.getPath()+". System may be in a corrupt state.");
        }

    }

    private void updateVersionFile(File updateFile,String fileName) throws IOException
    {
        Path oldVersionFilePath = getVersionFilePath(fileName);
        backupVersionFile(oldVersionFilePath,fileName);

        File versionFile = extractVersionFile(updateFile,fileName);
        replaceVersionFile(oldVersionFilePath, versionFile);
    }


    private void backupVersionFile(Path sourcePath,String fileName) throws IOException
    {
        try
        {
            // Copy without REPLACE_EXISTING fails if this backup name already exists, as on a
            // second performUpdate with the same instance, and then nothing is replaced.
            Files.copy(sourcePath, getBackupVersionFilePath(fileName));
        } catch (IOException e)
        {
            logger.severe("Failed to backup original version file: " + fileName);
            throw e;
        }
    }

    Path getBackupVersionFilePath(String fileName)
    {
        return Paths.get(this.v2cAppHome, VERSIONING_BACKUP, this.timestamp + "_" + fileName);
    }

    private File extractVersionFile(File updateFile, String fileName)
    {
        return ZipUtil.extractFile(null, updateFile, fileName);
    }

    private Path getVersionFilePath(String fileName)
    {
        return Paths.get(v2cAppHome, "versioning", fileName);
    }


    private void replaceVersionFile(Path targetPath, File file) throws IOException
    {
        try(InputStream in = new FileInputStream(file))
        {
            Files.copy(in, targetPath, StandardCopyOption.REPLACE_EXISTING);
        }
        catch(IOException ex){
            logger.severe("Failed during writing file "+targetPath);
            throw ex;
        }
    }
}
