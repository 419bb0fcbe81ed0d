/*
 * Strategy that doProcessing drives for each class: processObject once per object, then
 * processClass once. Progress messages are printed before each class's objects and after all
 * classes.
 */
package com.melvetor.aes.dataextractor;

import java.io.IOException;

interface Processor {

	public void processObject(Class<?> extractableClass, Object extractableObject,
			String[] extractableFieldNames, SingleObjectExtractor singleExtractor,
			DataWriter dataWriter) throws IllegalAccessException;

	public void processClass(Class<?> extractableClass, String[] extractableFieldNames,
			DataWriter dataWriter) throws IOException;

	public String getObjectProgressMessage(int count, String objectName);

	public String getClassProgressMessage(int count);
}
