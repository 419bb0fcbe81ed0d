/*
 * Writes the text file for one plate. It reads the stored file parameters, checks that the
 * destination, format and separator are all set, builds one row per plate entry, and writes the
 * rows to a timestamped file in the destination directory. A missing parameter comes back as a
 * translated message in the response rather than as an exception, while file-system problems are
 * thrown as IOException.
 */
package com.melvetor.ren.ds.maldi.slide;

import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.domain.maldi.slide.MaldiFileParameters;
import com.melvetor.ren.domain.maldi.slide.MaldiPlateInfo;
import com.melvetor.ren.domain.maldi.slide.MaldiSendPlateResponse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MaldiFileBuilder {

    /** 
     * Context for translator 
     */
    private final ManualResourceContext TRANSLATOR_CONTEXT = new ManualResourceContext("bs.maldi", "maldi.sendPlate");
    
    /**
     * Maldi business service
     */
	MaldiDS maldiDS;
	
	/**
	 * Initialize, build and save maldi file
	 * @throws IOException
	 * @throws RenDSInternalException
	 */
	protected MaldiSendPlateResponse init(String plateId, List<MaldiPlateInfo> info) throws IOException, RenDSInternalException {
		MaldiSendPlateResponse response = new MaldiSendPlateResponse();
		// Parameters are read again on every call, so a change made through setFileParameters
		// applies to the next plate written.
		MaldiFileParameters params = maldiDS.getFileParameters();
		
		// Check parameters
		response.setMessage(checkParams(params, response));
		// checkParams returns "" only when all three parameters passed; any other text stops the
		// build before a file is touched.
		if (!response.getMessage().equals("")) {
			return response;
		}
		
		// Build file content
		String content = buildContent(info, params);
		
		// Build file
		buildFile(content, plateId, params);
			
		return response;
	}
	
	/**
	 * Build file content
	 */
	private String buildContent(List<MaldiPlateInfo> info, MaldiFileParameters params) {
		StringBuilder file = new StringBuilder();
		// The flag puts a line separator between rows only, so there is no trailing newline; an
		// empty list yields "", which is still written as an empty file.
		boolean first = true;
		String row;
		for (MaldiPlateInfo plateInfo : info) {
			if (!first) {
				// Uses the platform separator, so the file has "\r\n" line endings on Windows and
				// "\n" on Unix-like systems.
				file.append(System.getProperty("line.separator"));
			}
			row = buildRow(plateInfo, params);
			file.append(row);
			first = false;
		}
		return file.toString();
	}

	protected String checkParams(MaldiFileParameters toCheck, MaldiSendPlateResponse response) {
        Translator translator = TranslatorFactory.getInstance().getTranslator();
		// Checks run in the order destination, format, separator, and only the first missing one
		// is reported; a value of null and an empty string are treated alike.
		if (toCheck.getDestination() == null || toCheck.getDestination().isEmpty()) {
			String message = "empty.destination.text";
			return translator.getText(TRANSLATOR_CONTEXT, message);
		}
		if (toCheck.getFormat() == null || toCheck.getFormat().isEmpty()) {
			String message = "empty.format.text";
			return translator.getText(TRANSLATOR_CONTEXT, message);
		}
		if (toCheck.getSeparator() == null || toCheck.getSeparator().isEmpty()) {
			String message = "empty.separator.text";
			return translator.getText(TRANSLATOR_CONTEXT, message);
		}
		return "";

	}

	private String buildRow(MaldiPlateInfo info, MaldiFileParameters params) {
		StringBuilder row = new StringBuilder();
		
		// For slot 3, separator ";", lab id "L1" and isolate number 7 the row is "3;L1-7;", which
		// always ends with the separator.
		row.append(info.getSlot());
		row.append(params.getSeparator());
		row.append(info.getLabId());
		row.append("-");
		row.append(info.getIsolateNumber());
		row.append(params.getSeparator());
		
		return row.toString();
	}
	
	private void buildFile(String content, String plateId, MaldiFileParameters params) throws IOException {
		// The name suffix is an underscore, year, month, day and 24-hour hour, then another
		// underscore, minutes and seconds; with format "txt" plate "P1" gives "P1_" followed by
		// that stamp and ".txt".
		DateFormat dateFormat = new SimpleDateFormat("_yyyyMMddHH_mmss");
		Date now = new Date();
		String fileName = plateId + dateFormat.format(now) + "." + params.getFormat();
		Path destination = Paths.get(params.getDestination(), fileName);
		Path base = Paths.get(params.getDestination()).toAbsolutePath().normalize();
		// The normalized parent of the target must equal the normalized destination directory, so
		// a plate id containing separators or ".." that would move the file elsewhere raises
		// IOException before anything is written.
		if (!base.equals(destination.toAbsolutePath().normalize().getParent())) {
			throw new IOException("Invalid plate identifier: " + plateId);
		}
		
		// getBytes uses the platform default charset.
		Files.write(destination, content.getBytes(), StandardOpenOption.CREATE);
	}

	/* Getter/Setter */
	public MaldiDS getMaldiDS() {
		return maldiDS;
	}

	public void setMaldiDS(MaldiDS maldiDS) {
		this.maldiDS = maldiDS;
	}
}
