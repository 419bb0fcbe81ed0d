/*
 * Stores extracted data as a properties file and loads it back as a ResourceBundle. writeData
 * writes every key of the given Properties to the file path. readData loads the bundle named by
 * the resource path through this class's loader or a static override loader, with caching off so
 * that each call sees the current file. Subclasses can pick per-class file names and bundle paths
 * by overriding the two construct methods.
 */
package com.melvetor.aes.dataextractor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertyFileDataWriter implements DataWriter {

	private static final Logger logger = Logger
			.getLogger(PropertyFileDataWriter.class.getName());

	private String filepath;
	private String header;
	private String resourcePath;

	/**
	 * Static, so one override applies to every instance; while it is null, the loader of the
	 * runtime class is used.
	 */
	private static ClassLoader overrideClassLoader;
	
	public PropertyFileDataWriter() {
	}

	/**
	 * Overwrites the file at filepath. A header comment line comes first, then key=value lines
	 * sorted by key. Keys and values are written with properties-file escaping.
	 */
	public void writeData(Class<?> extractableClass, Properties properties)
			throws IOException {

		PrintStream printStream = null;

		try {
			// FileOutputStream truncates any existing file. The base path ignores the class, so
			// classes that share this writer's path overwrite one another.
			File file = new File(constructFileNameToOpen(extractableClass));
			FileOutputStream fileOS = new FileOutputStream(file);
			printStream = new PrintStream(new BufferedOutputStream(fileOS));

			logger.info("Writing property file: " + file.getAbsolutePath());

			printStream.println("# " + header);

			List keys = new ArrayList(properties.keySet());
			// Keys are sorted as strings, so k.10 comes before k.2.
			Collections.sort(keys);

			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				Object value = properties.get(key);

				// Hook called before each entry; it is empty here, and subclasses can write
				// spacing to the stream.
				insertWhiteSpace(key, value, printStream);

				printStream.println(escape(String.valueOf(key), true) + "="
						+ escape(String.valueOf(value), false));
			}
		} finally {
			if (printStream != null) {
				printStream.close();
			}
		}
	}

	protected String constructFileNameToOpen(Class<?> extractableClass) {
		return filepath;
	}

	protected void insertWhiteSpace(Object key, Object value, PrintStream printStream) {
	}

	/**
	 * In keys, the characters = : # ! and every space are escaped. In values only a leading space
	 * is escaped, because a properties reader strips leading whitespace from values. Key a b
	 * becomes a\ b, and a value of space then x is written as backslash, space, x.
	 */
	private static String escape(String s, boolean escapeKeyChars) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\f': sb.append("\\f"); break;
			case '=': case ':': case '#': case '!':
				sb.append(escapeKeyChars ? "\\" : "").append(c); break;
			case ' ': sb.append(escapeKeyChars || i == 0 ? "\\ " : " "); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	
	

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

    public ResourceBundle readData(Class<?> extractableClass) {
        String pathToResource = constructPathToResourceBundle(extractableClass);
        logger.info("reading " + pathToResource);
        ClassLoader classLoader = getClass().getClassLoader();
        if (overrideClassLoader != null) {
        	classLoader = overrideClassLoader;
        }

        // Always reload the bundle instead of using a cached copy
        ResourceBundle.Control control= new ResourceBundle.Control() {
			// Restricts lookup to the default formats, class bundles and then .properties files.
			public List<String> getFormats(String baseName) {
				return ResourceBundle.Control.FORMAT_DEFAULT;
			}
			public boolean needsReload(String baseName, Locale locale,
					String format, ClassLoader loader, ResourceBundle bundle,
					long loadTime) {
				return true;
			}
			public long getTimeToLive(String baseName, Locale locale) {
				return -1;
			}
		};
        
        ResourceBundle rb;
        try {
			// Locale.getDefault picks the file, for example base_fr_FR.properties before base_fr
			// and base, so main's -locale argument decides which translation is loaded.
			rb = ResourceBundle.getBundle(pathToResource, Locale.getDefault(), classLoader, control);
			return rb;
		} catch (Throwable t) {
			logger.info("reading " + pathToResource);
			// On failure, it logs whether the .properties resource is visible to the loader, then
			// rethrows the original cause wrapped in a RuntimeException.
			try {
				InputStream res = classLoader.getResourceAsStream(pathToResource + ".properties");
				logger.info("res = " + res);
			} catch (Throwable t1) {
				t1.printStackTrace();
				logger.log(Level.SEVERE, "reading, got ex", t1);
			}
			throw new RuntimeException(t);
		}
    }

    protected String constructPathToResourceBundle(Class<?> extractableClass) {
        return getResourcePath();
    }
	
	
	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public String getResourcePath() {
		return resourcePath;
	}
	



	public static ClassLoader getOverrideClassLoader() {
		return overrideClassLoader;
	}

	public static void setOverrideClassLoader(ClassLoader overrideClassLoader) {
		PropertyFileDataWriter.overrideClassLoader = overrideClassLoader;
	}

}
