/*
 * Reads the update properties stored inside a knowledge base zip package. Each call reopens the
 * archive, reads that one entry into a Properties object and closes the archive again.
 */
package com.melvetor.vitek.kb.loader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * A knowledge base update package (a zip file): its update properties (release, supported
 * versions, which knowledge bases change) are the entry {@value #UPDATE_PROPERTIES_ENTRY}.
 */
public class KnowledgeBaseUpdateDataFile {

	/** Entry of the update properties. */
	public static final String UPDATE_PROPERTIES_ENTRY = "KnowledgeBaseUpdate.properties";

	private final File file;

	/**
	 * @param file the package
	 */
	public KnowledgeBaseUpdateDataFile(File file) {
		this.file = file;
	}

	/**
	 * @return the update properties of the package
	 * @throws ZipException if the file is not a zip
	 * @throws IOException if it cannot be read or has no update properties
	 */
	public Properties getUpdateProperties() throws ZipException, IOException {
		try (ZipFile zip = new ZipFile(file)) {
			// The entry name is looked up exactly as given, so properties stored under a folder in
			// the archive are not found.
			ZipEntry entry = zip.getEntry(UPDATE_PROPERTIES_ENTRY);
			if (entry == null) {
				throw new IOException("No " + UPDATE_PROPERTIES_ENTRY + " in " + file);
			}
			Properties properties = new Properties();
			try (InputStream in = zip.getInputStream(entry)) {
				// Properties.load on a byte stream reads ISO 8859-1 text with the usual escapes.
				properties.load(in);
			}
			return properties;
		}
	}
}
