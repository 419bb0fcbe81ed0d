/*
 * Turns a pipe-separated file into AST drug keys, keeping only the lines of one release. Both
 * setters should be called before getRemovedASTDrugKeys for a filtered read: without a path it
 * returns an empty list, and without a release it takes every line.
 */
package com.melvetor.vitek.kb.loader;

import com.melvetor.ren.common.value.drug.AstDrugKeyData;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads which AST drugs (formulation and product class) a knowledge base release removes. The
 * input file has one drug a line: "release|formulation|productClass"; the lines of the release the
 * update starts from are taken.
 */
public class RemovedASTDrugParser {

	private String fromString;
	private String inputFilePath;

	/**
	 * @param fromString the release the update starts from (e.g. "PreInstall")
	 */
	public void setFromString(String fromString) {
		this.fromString = fromString;
	}

	/**
	 * @param inputFilePath the file of the removed drugs
	 */
	public void setInputFilePath(String inputFilePath) {
		this.inputFilePath = inputFilePath;
	}

	/**
	 * @return the drugs removed since the release the update starts from; none without an input
	 *         file
	 * @throws IOException if the input file cannot be read or a line is malformed
	 */
	public List<AstDrugKeyData> getRemovedASTDrugKeys() throws IOException {
		List<AstDrugKeyData> drugs = new ArrayList<AstDrugKeyData>();
		if (inputFilePath == null) {
			return drugs;
		}
		KnowledgeFile file = new KnowledgeFile(inputFilePath,
				new String(Files.readAllBytes(new File(inputFilePath).toPath()), StandardCharsets.UTF_8));
		for (List<String> row : file.getLines()) {
			// Every line is checked, even one of another release, so a single short line fails the
			// whole read; values beyond the third are ignored.
			if (row.size() < 3) {
				throw new IOException("Bad removed drug line in " + inputFilePath + ": " + row);
			}
			// The match is exact and case-sensitive, with only the file value trimmed. With
			// "PreInstall", the line "PreInstall|F1|PC" adds F1/PC while "Other|F2|PC" is skipped.
			if (fromString == null || fromString.equals(row.get(0).trim())) {
				AstDrugKeyData drug = new AstDrugKeyData();
				drug.setFormulation(row.get(1).trim());
				drug.setProductClass(row.get(2).trim());
				drugs.add(drug);
			}
		}
		return drugs;
	}
}
