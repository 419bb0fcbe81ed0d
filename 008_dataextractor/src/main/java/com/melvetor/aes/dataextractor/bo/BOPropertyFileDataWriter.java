package com.melvetor.aes.dataextractor.bo;

import com.melvetor.aes.dataextractor.PropertyFileDataWriter;
import com.melvetor.common.reflect.ClassHelper;

import java.io.PrintStream;

/**
 * Write a property file for each Analyse BO plus separating the entries of
 * different BOs by a new line.
 * <ul>
 * <li>Each file is named after the Analyse BO name.</li>
 * <li>The property keys contain the BO ID after the business object type.</li>
 * <li>The entries of different BO IDs are separated by a new line.</li>
 * </ul>
 */
public class BOPropertyFileDataWriter extends PropertyFileDataWriter {

	private String boid;

	public String constructFileNameToOpen(Class<?> extractableClass) {
		return getFilepath() + "/" + getAnalysisClassName(extractableClass)
				+ ".properties";
	}

	protected void insertWhiteSpace(Object key, Object value,
			PrintStream printStream) {
		// value is not used in this case.
		String newBOID = calculateBOID(key);
		// boid starts null, so a blank line precedes the first entry and every change of BO ID.
		if (!newBOID.equals(boid)) {
			printStream.println();
			boid = newBOID;
		}
	}

	protected String calculateBOID(Object candidate) {
		// The key "B.12.name" gives "12", the text between the first two dots. A key without two
		// dots throws.
		String text = candidate.toString();

		// skip business object type "B."
		String noLeadingBOType = text.substring(text.indexOf(".") + 1);

		// extract ID
		return noLeadingBOType.substring(0, noLeadingBOType.indexOf("."));
	}
	
	private String getAnalysisClassName(Class<?> extractableClass) {
		String analysisClassName = new ClassHelper((Class) extractableClass).getShortName();
		// Drops the last 2 characters of the short name, so FooBO gives Foo.
		return analysisClassName.substring(0, analysisClassName.length() - 2);
	}

	protected String constructPathToResourceBundle(Class<?> extractableClass) {
		return getResourcePath() + "." + getAnalysisClassName(extractableClass);
	}
	
}
