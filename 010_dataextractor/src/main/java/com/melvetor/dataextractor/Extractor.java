/*
 * Parses the command-line flags, optionally sets the JVM default locale, resolves a descriptor URL
 * either directly or from the classpath, and hands it through XMLInput to AesExtractor for an
 * extract or inject run. main validates first with isValidArgs and prints the usage text instead
 * of running when the arguments do not fit; only after that does it read positions 0 to 4. The
 * locale set here is process-wide, so any later code that calls Locale.getDefault() sees it.
 */
package com.melvetor.dataextractor;

import com.melvetor.aes.dataextractor.AesExtractor;
import com.melvetor.aes.dataextractor.Input;
import com.melvetor.aes.dataextractor.XMLInput;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class Extractor {

	private static final String URL_FLAG = "-url";
	private static final String CLASSPATH_LOCATION_FLAG = "-cplocation";

	private static final String EXTRACT_FLAG = "-extract";
	private static final String INJECT_FLAG = "-inject";
	private static final String LOCALE_FLAG = "-locale";

	/**
	 * A -url value that is not a well-formed URL is caught below and reported with the usage text;
	 * any other exception propagates to the caller.
	 */
	public static void main(String[] args) throws Exception {
		if (!isValidArgs(args)) {
			printUsageStatement();
			return;
		}
		String extractInjectFlag = args[0];
		String locationFlag = args[1];
		String location = args[2];
		// After validation the length is 3 or 5, so more than 3 means index 3 holds -locale and
		// index 4 holds its value.
		if (args.length > 3) {
			setLocale(args[4]);
		}

		try {
			URL url;
			if (locationFlag.equals(URL_FLAG)) {
				url = new URL(location);
			} else {
				// Class.getResource resolves a path starting with '/' from the classpath root and
				// any other path relative to this class's package, and returns null when nothing
				// is found.
				url = Extractor.class.getResource(location);
			}
			Input xmlInput = new XMLInput(url);
			AesExtractor extractor = new AesExtractor(xmlInput);
			if (extractInjectFlag.equals(EXTRACT_FLAG)) {
				extractor.extract();
			} else if (extractInjectFlag.equals(INJECT_FLAG)) {
				extractor.inject();
			} else {
				throw new IllegalArgumentException("First parameter must be "
						+ EXTRACT_FLAG + " or " + INJECT_FLAG);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			printUsageStatement();
		}
	}

	private static void printUsageStatement() {
		System.out.println("Extractor usage:");

		System.out
				.println("java com.melvetor.dataextractor.Extractor [-extract | -inject] (-url 'url' | -cplocation path) [-locale 'locale'] ");
		System.out.println("	url is a valid url that points to the input descriptor");
		System.out.println("	path is the location of the descriptor on the classpath");
		System.out.println();
		System.out.println("Examples:");
		System.out.println("	com.melvetor.dataextractor.Extractor -extract -url http://www.vendor.example/MyExtractor.xml");
		System.out.println("	com.melvetor.dataextractor.Extractor -extract -cplocation com.melvetor.extractor.Descriptor.xml");
		System.out.println("	com.melvetor.dataextractor.Extractor -inject -cplocation com.melvetor.extractor.Descriptor.xml -locale fr_FR");
	}

	private static boolean isValidArgs(String[] args) {
		// The length test comes first so the && chain stops before indexing a short array; e.g.
		// {"-extract"} fails at the length check without touching args[1].
		boolean isValid = (args.length == 3 || args.length == 5)
				&& (args[0].equals(EXTRACT_FLAG) || args[0]
						.equals(INJECT_FLAG))
				&& (args[1].equals(URL_FLAG) || args[1]
						.equals(CLASSPATH_LOCATION_FLAG)) && args[2] != null;
		boolean isValidLocale = true;
		if (isValid && args.length > 3) {
			isValidLocale = args[3] == null ? true : (args[3]
					.equals(LOCALE_FLAG) && args[4] != null);
		}
		return isValid && isValidLocale;
	}

	/**
	 * Splits on underscore into language, country and variant: "fr_FR" gives Locale("fr","FR"),
	 * "de" gives Locale("de"), and a four-part value such as "a_b_c_d" is rejected. String.split
	 * drops trailing empty parts, so "fr_" is treated as "fr".
	 */
	private static void setLocale(String localeString) {
		String[] localeFragments = localeString.split("_");
		if (localeFragments.length == 1) {
			Locale.setDefault(new Locale(localeFragments[0]));
		} else if (localeFragments.length == 2) {
			Locale.setDefault(new Locale(localeFragments[0], localeFragments[1]));
		} else if (localeFragments.length == 3) {
			Locale.setDefault(new Locale(localeFragments[0], localeFragments[1],
					localeFragments[2]));
		} else {
			throw new IllegalArgumentException("Invalide locale: "
					+ localeString);
		}
		System.out.println("Locale set to " + Locale.getDefault());
	}

}
