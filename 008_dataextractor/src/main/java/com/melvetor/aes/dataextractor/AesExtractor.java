/*
 * Command-line entry point that reads a descriptor location, builds an XMLInput from it and runs
 * either extraction or injection over the described classes. Both modes share doProcessing, which
 * walks the classes given by Input and hands each object to a Processor. Extraction gathers field
 * values into Properties and writes them through each class's DataWriter. Injection, through
 * ExtractorProcessor, reads stored data back and sets the fields. The object array from the last
 * run started by main is kept in a static field.
 */
package com.melvetor.aes.dataextractor;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class AesExtractor {

	/**
	 * Flags are matched exactly and by position: the mode goes in args[0], the location kind in
	 * args[1] and -locale in args[3].
	 */
	private static final String URL_FLAG = "-url";
	private static final String CLASSPATH_LOCATION_FLAG = "-cplocation";
	private static final String EXTRACT_FLAG = "-extract";
	private static final String INJECT_FLAG = "-inject";
	private static final String LOCALE_FLAG = "-locale";

	/**
	 * Set only by main; getLastInjectedObjects hands the inject result to code that called main.
	 */
	private static Object[] lastInjectedObjects;
	private static Object[] lastExtractedObjects;

	private Input input;

	public static void main(String... args) throws Exception {
		
		if (!isValidArgs(args)) {
			printUsageStatement();
			return;
		}
		
		String extractInjectFlag = args[0];
		String locationFlag = args[1];
		String location = args[2];
		
		// After validation the length is 3 or 5, so this branch means five arguments with the
		// locale value in args[4]. Setting it before processing affects the progress messages and
		// the bundle locale that readData uses.
		if (args.length > 3) {
			setLocale(args[4]);
		}
		
		try {
			URL url;
			// With -url the location is parsed as a URL. Otherwise Class.getResource resolves it,
			// relative to this class's package unless it starts with a slash.
			if (locationFlag.equals(URL_FLAG)) {
				url = new URL(location);
			} else {
				url = AesExtractor.class.getResource(location);
			}
			Input xmlInput = new XMLInput(url);
			AesExtractor extractor = new AesExtractor(xmlInput);

			if (extractInjectFlag.equals(EXTRACT_FLAG)) {
				lastExtractedObjects = extractor.extract();
			} else if (extractInjectFlag.equals(INJECT_FLAG)) {
				lastInjectedObjects = extractor.inject();
			} else {
				throw new IllegalArgumentException(
						"First parameter must be -extract or -inject");
			}
		} catch (MalformedURLException e) {
			// Only an unparseable -url location is handled here; every other exception propagates
			// out of main.
			e.printStackTrace();
			printUsageStatement();
		}
	}

	public AesExtractor(Input input) {
		this.input = input;
	}

	/**
	 * Extraction Processor: for each class it merges the Properties of every object into one set,
	 * then writes that set once through the class's DataWriter.
	 */
	public Object[] extract() throws NoSuchMethodException,
			IllegalAccessException, IOException, InvocationTargetException {

		return doProcessing(new Processor() {

			// Accumulates over the objects of the current class; when two objects yield the same
			// key, the later value replaces the earlier one.
			private Properties extractedProperties = new Properties();

			public void processObject(Class<?> extractableClass, Object extractableObject,
					String[] extractableFieldNames,
					SingleObjectExtractor singleExtractor, DataWriter dataWriter)
					throws IllegalAccessException {

				Properties properties = singleExtractor.extract(
						extractableObject, extractableFieldNames);

				extractedProperties.putAll(properties);
			}

			public void processClass(Class<?> extractableClass,
					String[] extractableFieldNames, DataWriter dataWriter)
					throws IOException {

				dataWriter.writeData(extractableClass, extractedProperties);

				// Reset so that the next class's write does not include this class's keys.
				extractedProperties = new Properties();
			}

			public String getObjectProgressMessage(int count, String className) {
				Object[] args = { new Integer(count), className };
				return (new MessageFormat("Extracting {0} {1} objects."))
						.format(args);
			}

			public String getClassProgressMessage(int count) {
				Object[] args = { new Integer(count) };
				return (new MessageFormat("Extracted {0} objects in total."))
						.format(args);
			}
		});
	}

	/**
	 * Injection reuses doProcessing with ExtractorProcessor; the returned array holds the same
	 * objects, with their fields updated in place.
	 */
	public Object[] inject() throws NoSuchMethodException,
			IllegalAccessException, IOException, InvocationTargetException {

		Processor processor = new ExtractorProcessor();

		Object[] injectedObjects = doProcessing(processor);
		return injectedObjects;
	}

	protected Object[] doProcessing(Processor processor)
			throws NoSuchMethodException, IllegalAccessException, IOException,
			InvocationTargetException {

		// The initializer is optional; when present, its init and shutdown bracket the processing
		// of all classes.
		Initializer initializer = input.getInitObject();
		if (initializer != null) {
			initializer.init();
		}

		List<Object> allExtractedObjects = new ArrayList<Object>();

		Class<?>[] classes = input.getExtractableClasses();
		for (int i = 0; i < classes.length; i++) {

			Class<?> extractableClass = classes[i];
			DataWriter dataWriter = input
					.getDataWriter(extractableClass);
			ExtractableObjectFactory extractableObjectFactory = input
					.getExtractableObjectFactory(extractableClass);
			String[] extractableFieldNames = input
					.getFieldNames(extractableClass);
			SingleObjectExtractor singleExtractor = input
					.getSingleObjectExtractor(extractableClass);
			Object[] extractableObjects = extractableObjectFactory
					.getExtractableObjects(extractableClass);

			System.out.println();
			System.out
					.println(processor.getObjectProgressMessage(
							extractableObjects.length, extractableClass
									.getName()));

			for (int j = 0; j < extractableObjects.length; j++) {

				Object extractableObject = extractableObjects[j];

				processor.processObject(extractableClass, extractableObject, 
						extractableFieldNames, singleExtractor, dataWriter);
			}

			processor.processClass(extractableClass, extractableFieldNames,
					dataWriter);

			// The result joins each class's objects in class order: 2 objects of A and 3 of B give
			// 5 entries, and 5 is the count in the final message.
			allExtractedObjects.addAll(Arrays.asList(extractableObjects));
		}

		System.out.println(processor.getClassProgressMessage(allExtractedObjects
				.size()));

		if (initializer != null) {
			initializer.shutdown();
		}

		return allExtractedObjects.toArray();

	}

	private static void printUsageStatement() {

		System.out.println("AES Extractor usage:");
		System.out
				.println("java com.melvetor.aes.dataextractor.Extractor [-extract | -inject] (-url 'url' | -cplocation path) [-locale 'locale'] ");
		System.out
				.println("\turl is a valid url that points to the input descriptor");
		System.out
				.println("\tpath is the location of the descriptor on the classpath");
		System.out.println();
		System.out.println("Examples:");
		System.out
				.println("\tcom.melvetor.aes.dataextractor.AesExtractor -extract -url http://www.vendor.example/MyExtractor.xml");
		System.out
				.println("\tcom.melvetor.aes.dataextractor.AesExtractor -extract -cplocation com.melvetor.extractor.Descriptor.xml");
		System.out.println("\tcom.melvetor.aes.dataextractor.AesExtractor -inject -cplocation com.melvetor.extractor.Descriptor.xml -locale fr_FR");
	}

	public static Object[] getLastInjectedObjects() {
		return lastInjectedObjects;
	}

	/**
	 * Rejects any count other than 3 or 5. The length test comes first, so an empty array returns
	 * false without indexing. With five arguments, args[3] must be -locale and args[4] must be
	 * non-null.
	 */
	private static boolean isValidArgs(String[] args) {
		boolean isValid = (args.length == 3 ||  args.length == 5) &&
		(args[0].equals(EXTRACT_FLAG) || 
		 args[0].equals(INJECT_FLAG)) &&
		(args[1].equals(URL_FLAG) || 
		 args[1].equals(CLASSPATH_LOCATION_FLAG)) &&
		 args[2] != null;

		boolean isValidLocale = true;
		if (args.length == 5) {
			isValidLocale = (args[3] == null ? true : args[3].equals(LOCALE_FLAG) && args[4] != null);
		}
		
		return isValid && isValidLocale;
	}
	
	/**
	 * Splits on underscores: fr sets only the language, fr_FR adds the country, and a third
	 * fragment becomes the variant. Four or more fragments throw IllegalArgumentException.
	 */
	private static void setLocale(String localeString) {
		String[] localeFragments = localeString.split("_");
		if (localeFragments.length == 1) {
			Locale.setDefault(new Locale(localeFragments[0]));
		} else if (localeFragments.length == 2) {
			Locale.setDefault(new Locale(localeFragments[0], localeFragments[1]));
		} else if (localeFragments.length == 3) {
			Locale.setDefault(new Locale(localeFragments[0], localeFragments[1], localeFragments[2]));
		} else {
			throw new IllegalArgumentException("Invalide locale: " + localeString);	
		}
		System.out.println("Locale set to " + Locale.getDefault());
	}
}
