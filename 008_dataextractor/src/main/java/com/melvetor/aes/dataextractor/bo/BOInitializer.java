/*
 * Registers each semicolon-separated properties file from the configured database resource path
 * with the shared resource manager when init runs; shutdown releases nothing.
 */
package com.melvetor.aes.dataextractor.bo;

import com.melvetor.aes.dataextractor.Initializer;

import fr.melvetor.pepito.util.RessourceManager;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Initialize and release resources and persistence.
 */
public class BOInitializer implements Initializer {

	private String path;
	
	public void init() {
		try {

			// setDatabaseResourcePath must be called first, since a null path makes
			// StringTokenizer throw; adjacent semicolons yield no empty tokens.
			StringTokenizer tokenizer = new StringTokenizer(path, ";");
			while (tokenizer.hasMoreTokens()) {
				String element = tokenizer.nextToken();
				RessourceManager.getInstance().addPropertiesFile(element);
			}

		} catch (IOException cause) {
			// A failing file stops the loop, and files added before it stay registered.
			IllegalArgumentException ex = new IllegalArgumentException("Failed to initialize data extractor");
			ex.initCause(cause);
			throw ex;
		}
	}

	public void shutdown() {
		// nothing to do
	}

	public void setDatabaseResourcePath(String path) {
		this.path = path;
	}
	
	public String getDatabaseResourcePath() {
		return this.path;
	}
}
