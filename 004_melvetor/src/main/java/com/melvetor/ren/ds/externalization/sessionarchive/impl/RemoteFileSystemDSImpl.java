/*
 * Builds FileData descriptions of local files for a file-chooser style interface. Each public
 * method turns a path string into a File, converts it to canonical absolute form, and wraps it
 * with attribute flags and a parent description. Parent descriptions are built recursively up to
 * the filesystem root by getParentDirectory and createNormalizedFileData, so each FileData carries
 * its whole ancestor chain. Links are resolved through the WindowsFileHelper and drive kinds come
 * from the MediaAgent, so both setters must be called before any method that builds FileData. New
 * folders are created under the resolved, canonical parent using default names read from Swing's
 * UIManager.
 */
package com.melvetor.ren.ds.externalization.sessionarchive.impl;

import com.melvetor.common.util.file.LinkResolutionException;
import com.melvetor.common.util.file.MappedDriveUNCConverter;
import com.melvetor.common.util.file.WindowsFileHelper;
import com.melvetor.ren.common.value.archive.FileData;
import com.melvetor.ren.ds.externalization.RemoteFileSystemDS;
import com.melvetor.ren.osutils.MediaAgent;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.UIManager;

public class RemoteFileSystemDSImpl implements RemoteFileSystemDS {
    private static final Logger LOGGER = Logger.getLogger(RemoteFileSystemDSImpl.class.getName());
    /**
     * Both names are read from the Swing look-and-feel defaults when the class loads; the second
     * is passed to MessageFormat with a counter, so only a {0} placeholder in it makes successive
     * names differ.
     */
    static final String DEFAULT_NEW_FOLDER_NAME = UIManager.getString("FileChooser.win32.newFolder");
    static final String DEFAULT_NEW_FOLDER_MULTI_NAME = UIManager.getString("FileChooser.win32.newFolder.subsequent");

    /**
     * When false, populateRemoteFile marks entries whose parent is a CD-ROM drive as not
     * traversable, overriding the directory check.
     */
    private boolean isCDDrivesTraversable = false;
    private MediaAgent mediaAgent;

    /**
     * Null makes getDefaultDirectory and getHomeDirectory fall back to the process working
     * directory.
     */
    private File defaultDir = null;
    private WindowsFileHelper fileHelper;

    public RemoteFileSystemDSImpl()
    {
    }

    @Override
    public FileData getFile(String file) throws IOException
    {
        // The raw path is kept for FileData's path field, while the canonical form supplies the
        // absolute path, the attributes and the parent chain.
        return createFileData(getLocalFile(file));
    }

    @Override
    public List<FileData> getRoots()
    {
        try {
            // Roots get a null parent because they have none; any failure is logged and rethrown
            // unchecked, since getRoots declares no checked exceptions.
            File[] roots = File.listRoots();
            return createFileData(null, roots);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE,
                       "Failed to get root files.",
                       e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets a list of all the files in a directory, including hidden files.
     *
     * @param dir the directory to interrogate
     * @param useFileHiding not used
     * @return list of files in the directory
     */
    @Override
    public List<FileData> getFiles(String dir,
                                   boolean useFileHiding)
            throws IOException
    {
        File parent = new File(dir);
        File[] files = parent.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so both that
        // case and an empty directory give an empty list.
        if (files == null || files.length == 0) {
            return Collections.emptyList();
        }

        // The parent description is derived once from the first child's canonical form and shared
        // by all entries; for dir "C:\\data\\..\\docs" the first child canonicalizes to
        // C:\\docs\\x, so the shared parent is C:\\docs.
        File normalizeFirstChild = normalizeFile(files[0]);
        FileData parentFileData = getParentDirectory(normalizeFirstChild);
        return createFileData(parentFileData, files);
    }

    @Override
    public FileData createNewFolder(String parentDir)
            throws IOException
    {
        File file = getLocalFile(parentDir);
        File newFolder = createNewFolder(file);
        return createFileData(newFolder);
    }

    private File createNewFolder(File file)
            throws IOException
    {
        // A link is resolved before canonicalization, so the new folder is created inside the
        // link's target rather than beside the link.
        File resolvedFile = fileHelper.getResolvedFile(file);
        File normalizedResolvedFile = normalizeFile(resolvedFile);
        return createNewFolderLocally(normalizedResolvedFile);
    }

    private File createNewFolderLocally(File localFile)
            throws IOException
    {
        // The plain default name is tried first; numbered names are used only once it is taken.
        File newFile = new File(localFile, DEFAULT_NEW_FOLDER_NAME);
        if (newFile.exists()) {
            return createNewFolderMulti(localFile);
        }

        return mkFolder(newFile);
    }

    private File createNewFolderMulti(File localFile) throws IOException {
        // Counting starts at 1 and the first name that does not exist wins; for example, if the
        // names for 1 and 2 exist, the folder is created with i = 3.
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            File newFile = new File(localFile, MessageFormat.format(DEFAULT_NEW_FOLDER_MULTI_NAME, i));
            if (!newFile.exists()) {
                return mkFolder(newFile);
            }
        }

        throw new IOException("Could not create new folder for parent: " + localFile + ".  Folder already exists.");
    }

    private File mkFolder(File newFile) throws IOException {
        // mkdirs also creates missing ancestors; it returns false if the folder already exists or
        // cannot be made, which becomes an IOException.
        if (newFile.mkdirs()) {
                return newFile;
        }
        throw new IOException("Failed to create folder: " + newFile.getAbsolutePath());
    }

    private File normalizeFile(File f)
    {
        // Convert to canonical form; fall back to the file itself if that fails
        try {
            File canFile = f.getCanonicalFile();

            return canFile.getAbsoluteFile();
        } catch (IOException e) {
            return f;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE,
                       "Failed to normalize file from " + ((f == null) ? "null" : f.getAbsolutePath()),
                       e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public FileData getDefaultDirectory()
    {
        try {
            if (defaultDir == null) {
                // With no configured directory, the absolute working directory is used;
                // createFileData then canonicalizes it.
                return createFileData(getDefDirWithDefault());
            }

            return createFileData(defaultDir);
        } catch (Exception e) {
            // Wraps the checked IOException that createFileData may throw, because this interface
            // method declares none.
            throw new RuntimeException(e);
        }
    }

    public File getDefDirWithDefault() {
        // Only made absolute, not canonical, so a path such as "C:\\work\\." is returned as is.
        return new File(".").getAbsoluteFile();
    }

    @Override
    public FileData getHomeDirectory() throws IOException
    {
        // Same lookup as getDefaultDirectory, but IOException is passed on to the caller instead
        // of being wrapped.
        if (defaultDir == null) {
            return createFileData(getDefDirWithDefault());
        }
        return createFileData(defaultDir);
    }

    @Override
    public FileData getParentDirectory(String child)
            throws IOException
    {
        File localChild = getLocalFile(child);
        // Canonicalizing first makes ".." segments count: "C:\\x\\y\\.." becomes C:\\x with parent
        // C:\\, whereas getParentFile on the raw path would give C:\\x\\y.
        return getParentDirectory(normalizeFile(localChild));
    }

    @Override
    public FileData rename(String sourcePath, String destPath)
            throws IOException
    {
        File srcFile = getLocalFile(sourcePath);
        File dstFile = getLocalFile(destPath);

        // renameTo signals failure only by returning false, which is turned into an IOException
        // naming both paths; the result describes the destination.
        if (!srcFile.renameTo(dstFile)) {
            throw new IOException("Could not rename file from " + sourcePath + " to " + destPath);
        }

        return createFileData(dstFile);
    }

    private File getLocalFile(String path)
    {
        return new File(path);
    }


    private List<FileData> createFileData(FileData parentRemoteFile,
                                          File[] filesToCreate)
            throws IOException
    {
        List<FileData> list = new ArrayList<>();
        // Entries keep the order of the input array, and every entry shares the same parent
        // description.
        for (File f : filesToCreate) {
            FileData md = createFileDataWithParent(f, parentRemoteFile);
            if (md != null) {
                list.add(md);
            }
        }

        return list;
    }

    private FileData createFileData(File f)
            throws IOException
    {
        File normalizedFile = normalizeFile(f);
        return createNormalizedFileData(f, normalizedFile);
    }

    private FileData getParentDirectory(File child)
            throws IOException
    {
        // getParentFile returns null at a filesystem root, which ends the recursion through
        // createNormalizedFileData.
        File parentLocalFile = child.getParentFile();
        if (parentLocalFile == null) {
            return null;
        }

        // The parent comes from an already canonical child, so it serves as both the raw and the
        // normalized file; for C:\\a\\b the chain built is b, a, C:\\, then null.
        return createNormalizedFileData(parentLocalFile, parentLocalFile);
    }

    private FileData createNormalizedFileData(File f,
                                              File normalizedFile)
            throws IOException
    {
        FileData parentRemoteFile = getParentDirectory(normalizedFile);
        return createFileDataWithParent(f, normalizedFile, parentRemoteFile);
    }

    private FileData createFileDataWithParent(File f,
                                              FileData parentFileData)
            throws IOException
    {
        File normalizeFile = normalizeFile(f);
        return createFileDataWithParent(f, normalizeFile, parentFileData);
    }

    private FileData createFileDataWithParent(File f, File normalizeFile, FileData parentFileData) throws IOException {
        // Keeps three things: the path as the caller gave it, the canonical absolute path, and the
        // parent description.
        FileData md = new FileData(f.getPath(), normalizeFile.getAbsolutePath(), parentFileData);
        populateRemoteFile(md, normalizeFile);
        return md;
    }

    private void populateRemoteFile(FileData data, File logicalFile) throws IOException {
        try {
            File resolvedFile;
            // For a link, the size, date, permission and type attributes describe the target, and
            // the target's path is recorded.
            if (fileHelper.isLink(logicalFile)) {
                data.setLink(true);
                String resolvedPath = fileHelper.getResolvedPath(logicalFile);
                resolvedFile = new File(resolvedPath);
                data.setLinkedPath(resolvedPath);
            } else {
                data.setLink(false);
                data.setLinkedPath("");
                resolvedFile = logicalFile;
            }

            data.setExists(resolvedFile.exists());
            data.setDirectory(resolvedFile.isDirectory());
            data.setFile(resolvedFile.isFile());
            data.setCanRead(resolvedFile.canRead());
            data.setCanWrite(resolvedFile.canWrite());
            data.setLastModified(resolvedFile.lastModified());
            data.setLength(resolvedFile.length());
            data.setTraversable(isTraversable(resolvedFile));
        } catch (LinkResolutionException e) {
            LOGGER.log(Level.INFO, "Failed to resolve link to " + data.getPath());
            data.setLink(true);
            data.setLinkedPath("");

            data.setExists(false);
            data.setDirectory(false);
            data.setTraversable(false);
            data.setFile(false);
            data.setCanRead(false);
            data.setCanWrite(false);
            data.setLastModified(0L);
            data.setLength(0);
        }

        // These flags are taken from the logical file rather than the link target, so a link shows
        // its own name, hidden state and drive status.
        data.setComputerNode(isComputerNode(logicalFile));
        data.setDrive(isDrive(logicalFile));
        data.setFileSystem(isFileSystem(logicalFile));
        data.setFloppyDrive(isFloppy(logicalFile));
        data.setHiddenFile(getHiddenFile(logicalFile));
        data.setFileSystemRoot(getFileSystemRoot(logicalFile));
        data.setSystemDisplayName(getDisplayName(logicalFile));
        data.setSystemTypeDesc(getSysTypeDesc(logicalFile));
        data.setSystemIcon(getSystemIcon(logicalFile));
        data.setRoot(isRoot(logicalFile));
        data.setLocalDrive(mediaAgent.isLocalHardDrive(logicalFile));
        data.setCDDrive(mediaAgent.isCDROMDrive(logicalFile));

        // Runs after the traversable flag is set above and overrides it; for a root, getParentFile
        // is null and is passed to MediaAgent as such.
        if (!isCDDrivesTraversable && mediaAgent.isCDROMDrive(logicalFile.getParentFile()))
            data.setTraversable(false);
    }

    private boolean isTraversable(File f) {
        // Roots count as traversable even when isDirectory reports false for them.
        return f.isDirectory() || isRoot(f);
    }

    private boolean isComputerNode(File f) {
        // TODO: UNC network computer nodes?
        return false;
    }

    private boolean isDrive(File f) {
        return mediaAgent.isHardDrive(f);
    }

    private boolean isFileSystem(File f) {
        // TODO: How to check for Windows File System
        return true;
    }

    private boolean isFloppy(File f) {
        // TODO: is this needed?
        return false;
    }

    private boolean getHiddenFile(File f) {
        return f.isHidden();
    }

    private boolean getFileSystemRoot(File f) {
        return isRoot(f);
    }

    private String getDisplayName(File f) {
        // Roots are labelled by their path, all other files by their name.
        if (isRoot(f)) {
            return f.getPath();
        } else {
            return f.getName();
        }
    }

    private String getSysTypeDesc(File f) {
        return "";
    }

    private Icon getSystemIcon(File f) {
        return null;
    }

    private boolean isRoot(File f)
    {
        // The raw paths and the absolute paths are each compared as exact strings against every
        // root that File.listRoots reports.
        File[] roots = File.listRoots();
        for (File r: roots) {
            if (r.getPath().equals(f.getPath()) ||
                r.getAbsolutePath().equals(f.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String convertMapDrivePathToUncPath(String path) throws IOException {
        // The mapped-drive path is converted to its UNC form and then canonicalized.
        return MappedDriveUNCConverter.convert(new File(path)).getCanonicalPath();
    }

    public void setMediaAgent(MediaAgent mediaAgent) {
        this.mediaAgent = mediaAgent;
    }

    public void setCDDrivesTraversable(boolean isCDDrivesTraversable) {
        this.isCDDrivesTraversable = isCDDrivesTraversable;
    }

    public void setDefaultDir(File defaultDir) {
        // Setting a directory also creates it, along with any missing parents, if it does not
        // exist.
        this.defaultDir = defaultDir;

        if (defaultDir != null) {
            defaultDir.mkdirs();
        }
    }

    public void setDefaultDir(String defDir) {
        // Null clears the setting; otherwise the directory and its missing parents are created as
        // in the File overload.
        if (defDir == null) {
            this.defaultDir = null;
        } else {
            this.defaultDir = new File (defDir);

            this.defaultDir.mkdirs();
        }
    }

    public void setFileHelper(WindowsFileHelper fileHelper) {
        this.fileHelper = fileHelper;
    }
}
