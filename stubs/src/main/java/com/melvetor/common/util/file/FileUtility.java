// Stand-in for the maker's common library (com.melvetor.common): file helpers (copy, read/write
// text, temporary directories, clean-up). A temporary directory, and what is made in it, may be
// written by the other accounts of the machine (the database server writes and reads the isolate
// export there); on Linux through an inherited (default) access list.
package com.melvetor.common.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;

/**
 * Temporary directories live under the directory named by the system property
 * {@value #TEMP_DIR_PROPERTY} (default: java.io.tmpdir).
 */
public final class FileUtility {

    public static final String TEMP_DIR_PROPERTY = "ren.temp.dir";

    private FileUtility() {
    }

    private static File tempRoot() {
        return new File(System.getProperty(TEMP_DIR_PROPERTY, System.getProperty("java.io.tmpdir")));
    }

    /** Appends text to the file (made if missing) in the named charset. */
    public static void append(File file, String text, String charset) throws IOException {
        Files.write(file.toPath(), text.getBytes(charset), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** Writes the text to the file (replacing it) in the named charset. */
    public static void write(File file, String text, String charset) throws IOException {
        Files.write(file.toPath(), text.getBytes(charset));
    }

    /** Writes the bytes to the file (replacing it). */
    public static void write(File file, byte[] bytes) throws IOException {
        Files.write(file.toPath(), bytes);
    }

    /** The whole file as text in the named charset. */
    public static String read(File file, String charset) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }

    public static List<String> readLines(File file, String charset) throws IOException {
        return Files.readAllLines(file.toPath(), Charset.forName(charset));
    }

    /** Copies a file (replacing the target); the target's directory is made if missing. */
    public static void copy(File source, File target) throws IOException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Copies a (large) file; same as {@link #copy(File, File)}, streamed by the file system. */
    public static void copyLarge(File source, File target) throws IOException {
        copy(source, target);
    }

    /**
     * The path of a mapped network drive as its UNC name. Only Windows maps drives; elsewhere
     * the file is returned unchanged.
     */
    public static File convertToUNC(File file) {
        return MappedDriveUNCConverter.convert(file);
    }

    /**
     * Deletes a file, or a directory with all it holds. @return true if nothing is left
     * @throws IOException if the file (or directory) is still there afterwards
     */
    public static boolean delete(File file) throws IOException {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        if (!file.delete() && file.exists()) {
            throw new IOException("Cannot delete " + file);
        }
        return true;
    }

    /** Deletes everything inside the directory (the directory stays). */
    public static void deleteFilesIn(File dir) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!delete(child)) {
                throw new IOException("Cannot delete " + child);
            }
        }
    }

    /** Deletes the files (in the whole tree below dir) last modified before the date. */
    public static void deleteDatedFilesIn(File dir, Date olderThan) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDatedFilesIn(child, olderThan);
            } else if (child.lastModified() < olderThan.getTime() && !child.delete()) {
                throw new IOException("Cannot delete " + child);
            }
        }
    }

    /**
     * Deletes the oldest files of the directory until the file fits in its free space.
     * @throws IOException if even an empty directory leaves too little room
     */
    public static void makeRoom(File dir, File file) throws IOException {
        dir.mkdirs();
        long needed = file.length();
        List<File> files = new ArrayList<File>();
        File[] children = dir.listFiles();
        if (children != null) {
            files.addAll(Arrays.asList(children));
        }
        files.sort(Comparator.comparingLong(File::lastModified));
        while (dir.getUsableSpace() < needed) {
            if (files.isEmpty()) {
                throw new IOException("Not enough room in " + dir + " for " + file + " (" + needed + " bytes)");
            }
            File oldest = files.remove(0);
            if (!delete(oldest)) {
                throw new IOException("Cannot delete " + oldest);
            }
        }
    }

    /**
     * A new, empty, uniquely named directory in the temporary directory, that every account may
     * write, and so may it in the directories made in it.
     */
    public static File createTempDirectory(String prefix) throws IOException {
        File root = tempRoot();
        root.mkdirs();
        File dir = Files.createTempDirectory(root.toPath(), prefix).toFile();
        if (Platform.isLinux()) {
            Files.setPosixFilePermissions(dir.toPath(), PosixFilePermissions.fromString("rwxrwxrwx"));
            LibC.INSTANCE.setxattr(dir.getPath(), "system.posix_acl_default", OPEN_DEFAULT_ACL, OPEN_DEFAULT_ACL.length, 0);
        }
        return dir;
    }

    /**
     * A POSIX default access list (version 2; owner, group and others: rwx), as the file system
     * keeps it: what is made in the directory gets these permissions, whatever the umask.
     */
    private static final byte[] OPEN_DEFAULT_ACL = {
        2, 0, 0, 0,
        0x01, 0, 7, 0, -1, -1, -1, -1,
        0x04, 0, 7, 0, -1, -1, -1, -1,
        0x20, 0, 7, 0, -1, -1, -1, -1 };

    private interface LibC extends Library {
        LibC INSTANCE = Native.load("c", LibC.class);

        int setxattr(String path, String name, byte[] value, long size, int flags);
    }

    /** The temporary directory of that name (made if missing). */
    public static File getTempDirectory(String name) throws IOException {
        File dir = new File(tempRoot(), name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return dir;
    }

    /** The temporary directory for import, export, backup and restore work (made if missing). */
    public static File getTempExternalizationDirectory() throws IOException {
        return getTempDirectory("externalization");
    }

    /** True if a file can be made in the directory. */
    public static boolean isDirectoryWritable(File dir) {
        if (!dir.isDirectory()) {
            return false;
        }
        try {
            File probe = File.createTempFile("write", ".tmp", dir);
            return probe.delete() || true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The canonical path, or the absolute path if it cannot be worked out. */
    public static String getCanonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /** The path of file relative to base, with '/' separators (file itself if it is not below). */
    public static String getRelativePath(File base, File file) {
        String b = getCanonicalPath(base).replace(File.separatorChar, '/');
        String f = getCanonicalPath(file).replace(File.separatorChar, '/');
        if (!b.endsWith("/")) {
            b = b + "/";
        }
        return f.startsWith(b) ? f.substring(b.length()) : f;
    }
}
