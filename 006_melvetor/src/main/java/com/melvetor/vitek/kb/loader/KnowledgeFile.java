/*
 * Keeps a data file's whole text and splits it into rows of pipe-separated values only when
 * getLines is called, parsing again on each call.
 */
package com.melvetor.vitek.kb.loader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A data file of the knowledge base, read whole: its rows, one a line, with their values
 * separated by '|'.
 */
public class KnowledgeFile {

	private final String fileName;
	private final String content;

	/**
	 * @param fileName the name of the file
	 * @param content its text
	 */
	public KnowledgeFile(String fileName, String content) {
		this.fileName = fileName;
		this.content = content;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * @return the rows of the file (blank lines left out), each the list of its values
	 */
	public List<List<String>> getLines() {
		List<List<String>> rows = new ArrayList<List<String>>();
		// The pattern "\r?\n" handles both line-ending styles, and the limit -1 below keeps
		// trailing empty values, so "a|b|" yields a, b and an empty string.
		for (String line : content.split("\r?\n")) {
			if (line.trim().length() > 0) {
				rows.add(Arrays.asList(line.split("\\|", -1)));
			}
		}
		return rows;
	}
}
