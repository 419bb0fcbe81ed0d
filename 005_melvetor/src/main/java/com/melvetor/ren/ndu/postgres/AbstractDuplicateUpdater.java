/*
 * Shared base for updaters that reset duplicate host codes through BciConfigBS and log the
 * affected rows to an HTML report. Each subclass names the report file. The base class clears that
 * file once on construction, and every update appends rows as table rows.
 */
package com.melvetor.ren.ndu.postgres;

import com.melvetor.common.util.file.FileUtility;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.BciConfigBSImpl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.logging.Logger;

public abstract class AbstractDuplicateUpdater  implements BciConfigUpdate.Updater {

	private static final Logger logger = Logger.getLogger(AbstractDuplicateUpdater.class.getName());

	protected BciConfigBS bciConfigBS = new BciConfigBSImpl();

	protected File reportFile;

	public AbstractDuplicateUpdater(String duplicateHostCodeReportDir) {

		// getFileName is called from this superclass constructor, so subclasses must return it
		// without relying on their own instance fields.
		reportFile = new File(duplicateHostCodeReportDir + "/" + getFileName());
		// Deleting the old report means later appends build on an empty file for this run only.
		reportFile.delete();
		logger.info("DuplicateUpdater: file at " + reportFile.getAbsolutePath());
	}

	protected abstract String getFileName();

	protected void writeToReport(List<List<String>> reportLines) {

		logger.info("writeToReport: reportLines size=" + reportLines.size());

		if (!reportLines.isEmpty()) {
			String text = toHtmlRowFormat(reportLines);
			try {
				// Appends rather than overwrites, so rows from every configuration processed by
				// this instance accumulate in one file.
				FileUtility.append(reportFile, text, Charset.defaultCharset().name());
			} catch (IOException e) {
				throw new RuntimeException("can't write duplicate bci host code report to file " + reportFile.getAbsolutePath(), e);
			}
			logger.info("writeToReport: text = " + text.substring(0, Math.min(160, text.length())));
		}
	}

	private String toHtmlRowFormat(List<List<String>> reportLines) {
		StringBuilder trBuilder = new StringBuilder(); 
		for (List<String> line : reportLines) {
			// Each line must hold at least three values, or get(2) throws.
			logger.info("found duplicate host code for " + line.get(2));
			trBuilder.append("<tr>");
			StringBuilder tdBuilder = new StringBuilder();
			for (String val : line) {
				tdBuilder.append(wrapTd(val));
			}
			trBuilder.append(tdBuilder.toString());
			// For example ["a","b","c"] becomes "<tr><td>a</td><td>b</td><td>c</td></tr>" followed
			// by a newline.
			trBuilder.append("</tr>" + '\n');
		}
		return trBuilder.toString();
	}

	private String wrapTd(String txt) {
		return "<td>" + txt + "</td>";
	}
}
