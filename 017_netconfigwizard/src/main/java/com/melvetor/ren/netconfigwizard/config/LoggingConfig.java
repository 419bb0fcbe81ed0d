/*
 * Configures java.util.logging from a properties resource, and can redirect the file handler into
 * a directory named by a system property. configure finds the log directory through getLogDir and
 * loads the resource through the given class. When a directory is set, it rewrites the FileHandler
 * pattern before passing the properties to the LogManager. Afterwards it records the pattern the
 * LogManager ended up with, which getFileHandlerPattern returns.
 */
package com.melvetor.ren.netconfigwizard.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.LogManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingConfig {
	
	private static final String FILE_HANDLER_PATTERN_PROPKEY =
		"java.util.logging.FileHandler.pattern";
	
	private final Class<?> classForResLoading;
	private final String loggingPropsResPath;
	private final String sysPropNameLogDir;
	private final String logFileNameFileHandlerPattern;
	/**
	 * Effective FileHandler pattern after the last configure call; null before the first call or
	 * when configure fails partway.
	 */
	private String fileHandlerPattern;
	
	public LoggingConfig(Class<?> classForResLoading, String loggingPropsResPath,
		String sysPropNameLogDir, String logFileNameFileHandlerPattern) {
		this.classForResLoading = classForResLoading;
		this.loggingPropsResPath = loggingPropsResPath;
		this.sysPropNameLogDir = sysPropNameLogDir;
		this.logFileNameFileHandlerPattern = logFileNameFileHandlerPattern;
	}
	
	public Class<?> getClassForResLoading() {
		return classForResLoading;
	}
	public String getLoggingPropsResPath() {
		return loggingPropsResPath;
	}
	public String getSysPropNameLogDir() {
		return sysPropNameLogDir;
	}
	public String getLogFileNameFileHandlerPattern() {
		return logFileNameFileHandlerPattern;
	}
	public String getFileHandlerPattern() {
		return fileHandlerPattern;
	}
	
	public void configure() throws IOException {
		// Reset first, so a failed run (a missing log directory or an IOException while reading)
		// leaves null rather than a stale pattern.
		fileHandlerPattern = null;
		LogManager logManager = LogManager.getLogManager();
		
		final File logDir = getLogDir();
		// Joins the directory with the file name pattern; for example, directory logs and pattern
		// app%u.log become the absolute path of logs/app%u.log under the working directory.
		final String sysPropBasedfileHandlerPattern = logDir != null ?
				new File(logDir,
					getLogFileNameFileHandlerPattern()).getAbsolutePath() :
					null;
		
		// A missing resource gives a null stream; try-with-resources skips closing a null
		// resource, so the warning branch below runs without error.
		try (InputStream propsIS = getClassForResLoading().getResourceAsStream(getLoggingPropsResPath())) {
			if (propsIS != null) {
				final InputStream configIS;
				// With no override, the resource bytes go to the LogManager unchanged.
				if (sysPropBasedfileHandlerPattern == null) {
					configIS = propsIS;
				}
				else {
					Properties props = new Properties();
					
					props.load(propsIS);
					props.setProperty(FILE_HANDLER_PATTERN_PROPKEY, sysPropBasedfileHandlerPattern);
					
					final ByteArrayOutputStream baos = new ByteArrayOutputStream();
					props.store(baos, "");
					// LogManager.readConfiguration parses the stream as a properties file, whose
					// byte form is ISO-8859-1. So the byte-stream store is used, which escapes other characters.
					byte[] bytes = baos.toByteArray();
					configIS = new ByteArrayInputStream(bytes);
				}
				logManager.readConfiguration(configIS);
			}
			else {
				final Logger log = LoggerFactory.getLogger(getClass());
				log.warn("Resource \"" + getLoggingPropsResPath()
					+ "\" not found when using " + getClassForResLoading()
					+ " to try and load it.  Default logging configuration will be used.");
			}
			// Read back from the LogManager, so when the resource is missing this reports whatever
			// pattern was already configured, possibly null.
			fileHandlerPattern = logManager.getProperty(FILE_HANDLER_PATTERN_PROPKEY);
		}
	}
	
	/**
	 * Returns null when no property name was given or the property is unset or empty; throws
	 * FileNotFoundException when the path is not an existing directory.
	 */
	private File getLogDir() throws FileNotFoundException {
		File ret = null;
		String sysPropName = getSysPropNameLogDir();
		if (sysPropName != null) {
			String dirStr = System.getProperty(sysPropName, null);
			if (dirStr == null || dirStr.isEmpty()) {
				ret = null;
			}
			else {
				File dirFile = new File(dirStr);
				if (!dirFile.isDirectory()) {
					throw new FileNotFoundException("Log directory \"" + dirFile.getAbsolutePath()
						+ "\", who's path was set via Java System property "
						+ "\"" + sysPropName + "\", either does not exist, or is not a directory.");
				}
				ret = dirFile;
			}
		}
		return ret;
	}
}
