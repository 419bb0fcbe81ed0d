/*
 * writeData stores a class's extracted Properties, and readData loads them back as a
 * ResourceBundle.
 */
package com.melvetor.aes.dataextractor;

import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

public interface DataWriter {

	public void writeData(Class<?> extractableClass, Properties properties)
			throws IOException;

	public ResourceBundle readData(Class<?> extractableClass);
}
