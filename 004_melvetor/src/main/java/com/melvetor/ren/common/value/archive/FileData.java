/*
 * Describes one file-system entry: its path, absolute path and parent entry, plus flags and system
 * attributes that callers fill in with setters after construction. Entries point upward through
 * parentFileData, so a chain of them leads back toward a root. Only the path has a getter here;
 * every other value is write-only in this class.
 */
package com.melvetor.ren.common.value.archive;

import com.melvetor.common.value.AbstractValueObject;
import javax.swing.Icon;

public class FileData extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * linkedPath belongs with link, but nothing here keeps the two in step, so the caller sets
     * both.
     */
    private boolean link;
    private String linkedPath;
    private boolean exists;
    private boolean directory;
    private boolean file;
    private boolean canRead;
    private boolean canWrite;
    /**
     * lastModified and length are stored exactly as the caller gives them; no unit or range is
     * checked.
     */
    private long lastModified;
    private long length;
    private boolean traversable;
    private String path;
    private boolean computerNode;
    private boolean drive;
    private boolean fileSystem;
    private boolean floppyDrive;
    private boolean hiddenFile;
    private boolean fileSystemRoot;
    /**
     * Display name, type description and icon are presentation values the caller supplies, kept
     * apart from the path strings.
     */
    private String systemDisplayName;
    private String systemTypeDesc;
    /**
     * Holding a Swing Icon means this value object needs the javax.swing classes wherever it is
     * loaded.
     */
    private Icon systemIcon;
    private boolean root;
    private boolean localDrive;
    private boolean cDDrive;
    private String absolutePath;
    /**
     * Parent entry, or null when the caller passes none; it is never set after construction.
     */
    private FileData parentFileData;

    /**
     * Only path, absolutePath and the parent are set here; every flag starts false, lastModified
     * and length start at 0, and the other strings and the icon stay null until their setters run.
     */
    public FileData(String path, String absolutePath, FileData parentFileData) {
        this.path = path;
        this.absolutePath = absolutePath;
        this.parentFileData = parentFileData;
    }

    public void setLink(boolean link) {
        this.link = link;
    }

    public void setLinkedPath(String linkedPath) {
        this.linkedPath = linkedPath;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public void setCanRead(boolean canRead) {
        this.canRead = canRead;
    }

    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setTraversable(boolean traversable) {
        this.traversable = traversable;
    }

    public String getPath() {
        return path;
    }

    public void setComputerNode(boolean computerNode) {
        this.computerNode = computerNode;
    }

    public void setDrive(boolean drive) {
        this.drive = drive;
    }

    public void setFileSystem(boolean fileSystem) {
        this.fileSystem = fileSystem;
    }

    public void setFloppyDrive(boolean floppyDrive) {
        this.floppyDrive = floppyDrive;
    }

    public void setHiddenFile(boolean hiddenFile) {
        this.hiddenFile = hiddenFile;
    }

    public void setFileSystemRoot(boolean fileSystemRoot) {
        this.fileSystemRoot = fileSystemRoot;
    }

    public void setSystemDisplayName(String systemDisplayName) {
        this.systemDisplayName = systemDisplayName;
    }

    public void setSystemTypeDesc(String systemTypeDesc) {
        this.systemTypeDesc = systemTypeDesc;
    }

    public void setSystemIcon(Icon systemIcon) {
        this.systemIcon = systemIcon;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public void setLocalDrive(boolean localDrive) {
        this.localDrive = localDrive;
    }

    public void setCDDrive(boolean cDDrive) {
        this.cDDrive = cDDrive;
    }
}
