/*
 * Injection Processor: for each object it loads the class's stored data as a ResourceBundle from
 * the DataWriter, and the SingleObjectExtractor writes that data into the object's fields.
 * processClass writes nothing.
 */
package com.melvetor.aes.dataextractor;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ExtractorProcessor implements Processor {

	ExtractorProcessor() {
	}
	
	public void processObject(Class<?> extractableClass, Object extractableObject,
			String[] extractableFieldNames,
			SingleObjectExtractor singleExtractor, DataWriter dataWriter)
			throws IllegalAccessException {

		// The bundle is fetched again for every object, not once per class.
		ResourceBundle extractedData = dataWriter.readData(extractableClass);

		singleExtractor.inject(extractableObject, extractableFieldNames,
				extractedData);
	}

	public void processClass(Class<?> extractableClass, String[] extractableFieldNames,
			DataWriter dataWriter) throws IOException {
	}

	public String getObjectProgressMessage(int count, String className) {
		Object[] args = { new Integer(count), className };
		return (new MessageFormat("Injecting {0} {1} objects."))
				.format(args);
	}

	/**
	 * MessageFormat formats the count for the default locale, so under an English locale 1234
	 * prints as 1,234.
	 */
	public String getClassProgressMessage(int count) {
		Object[] args = { new Integer(count) };
		return (new MessageFormat("Injecting {0} objects in total."))
				.format(args);
	}

}
