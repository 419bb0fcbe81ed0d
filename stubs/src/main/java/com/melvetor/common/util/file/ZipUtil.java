// Stand-in for the maker's common library (com.melvetor.common): reading and extracting zip entries.
package com.melvetor.common.util.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtil {

    private ZipUtil() {
    }

    /**
     * Extracts one entry into a new temporary directory (keeping the entry's file name).
     * @return the extracted file, or null if the zip has no such entry
     * @throws UncheckedIOException if the zip cannot be read or the file not written
     */
    public static File extractFile(Logger logger, File zip, String entryName) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null || entry.isDirectory()) {
                if (logger != null && logger.isLoggable(Level.FINE)) {
                    logger.fine("No entry " + entryName + " in " + zip);
                }
                return null;
            }
            File dir = Files.createTempDirectory("zip").toFile();
            dir.deleteOnExit();
            File target = new File(dir, new File(entryName).getName());
            copyEntry(zipFile, entry, target);
            target.deleteOnExit();
            if (logger != null && logger.isLoggable(Level.FINE)) {
                logger.fine("Extracted " + entryName + " of " + zip + " to " + target);
            }
            return target;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot extract " + entryName + " from " + zip, e);
        }
    }

    /**
     * Extracts every entry whose name matches the regular expression into a new temporary
     * directory (same relative paths).
     * @return the URLs of the extracted files, in zip order
     */
    public static List<URL> extractFolder(Logger logger, File zip, String regex) throws IOException {
        Pattern pattern = Pattern.compile(regex);
        List<URL> result = new ArrayList<URL>();
        File dir = null;
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                if (entry.isDirectory() || !pattern.matcher(entry.getName()).matches()) {
                    continue;
                }
                if (dir == null) {
                    dir = Files.createTempDirectory("zip").toFile();
                    dir.deleteOnExit();
                }
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry outside the target directory: " + entry.getName());
                }
                target.getParentFile().mkdirs();
                copyEntry(zipFile, entry, target);
                target.deleteOnExit();
                result.add(target.toURI().toURL());
                if (logger != null && logger.isLoggable(Level.FINE)) {
                    logger.fine("Extracted " + entry.getName() + " of " + zip + " to " + target);
                }
            }
        }
        return result;
    }

    /** The content of one entry (read whole), or null if the zip has no such entry. */
    public static InputStream readFile(File zip, String entryName) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            return new ByteArrayInputStream(read(zipFile, entry));
        }
    }

    /** All file entries of the zip: name to content. */
    public static Map<String, byte[]> readFile(File zip) throws IOException {
        Map<String, byte[]> result = new LinkedHashMap<String, byte[]>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                if (!entry.isDirectory()) {
                    result.put(entry.getName(), read(zipFile, entry));
                }
            }
        }
        return result;
    }

    private static byte[] read(ZipFile zipFile, ZipEntry entry) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = zipFile.getInputStream(entry)) {
            copy(in, out);
        }
        return out.toByteArray();
    }

    private static void copyEntry(ZipFile zipFile, ZipEntry entry, File target) throws IOException {
        try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
