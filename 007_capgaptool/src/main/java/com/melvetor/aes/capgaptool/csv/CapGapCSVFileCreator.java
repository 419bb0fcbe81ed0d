package com.melvetor.aes.capgaptool.csv;

import com.melvetor.common.util.file.csv.CSVWriter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to create the CSV file for breakpoint data extracted from AES. The file name is built from
 * the configured name pattern, which takes the creation date formatted with the configured date pattern, and the
 * file is placed in the configured directory on the drive of the MELVETOR_DATA directory.
 */
public class CapGapCSVFileCreator {

	private static final Logger LOGGER = Logger.getLogger(CapGapCSVFileCreator.class.getName());

	private String csvFileDirectory;

	private String csvFileNamePattern;

	private String csvFileCreationDatePattern;
	
	private String csvFieldNames;
	
	private String predefined;
	
	private String custom;
	
	private String defaultCardTypeText;

	public CapGapCSVFileCreator(String csvFileDirectory, String csvFileNamePattern,
			String csvFileCreationDatePattern, String csvFieldNames, String predefined, String custom, String defaultCardTypeText) {
		this.csvFileDirectory = csvFileDirectory;
		this.csvFileNamePattern = csvFileNamePattern;
		this.csvFileCreationDatePattern = csvFileCreationDatePattern;
		this.csvFieldNames = csvFieldNames;
		this.predefined = predefined;
		this.custom = custom;
		this.defaultCardTypeText = defaultCardTypeText;
	}

	/**
	 * Creates a CSV file which contains all breakpoint data included in the active parameter set.
	 * The file is flushed and closed before returning; write errors are logged.
	 * @param capGapData
	 */
	public void create(CapGapData capGapData) {
		// The date pattern follows SimpleDateFormat rules and uses the local time zone.
		String date = new SimpleDateFormat(csvFileCreationDatePattern).format(new Date());
		// The name pattern takes the formatted date as its only argument, so it needs one %s; a
		// second specifier would throw MissingFormatArgumentException.
		String csvFileName = String.format(csvFileNamePattern, date);
		File csvFile = getCSVFilePath(csvFileName);
		
		LOGGER.info(String.format("Creating active breakpoints CSV file: %s", csvFile));
		// Uses the platform default charset, so the file encoding depends on the machine that runs
		// the tool.
		CSVWriter csvWriter = new CSVWriter(csvFile, Charset.defaultCharset());
		// Header first, then the data rows; the header's column count should match the sixteen
		// values each row writes.
		try {
			addHeader(csvWriter);
			addBreakpointRows(capGapData, csvWriter);
			LOGGER.info("Active breakpoints CSV file has been created successfully.");
		} catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Error creating active breakpoints CSV file for parameter set: " + capGapData.getParameterSetName(), e);
		} finally {
			 // Flush and close each have their own try so a failed flush still lets close run.
			 try {
				csvWriter.flush();
			} catch (IOException e) {
                LOGGER.log(Level.SEVERE, "Error flushing active breakpoints data to CSV file: " + csvFileName, e);
			}
		
			 try {
				csvWriter.close();
			} catch (IOException e) {
                LOGGER.log(Level.SEVERE, "Error closing CSV file: " + csvFileName, e);
			}
		}
	}
	
	/**
	 * Returns the path of the file by collecting the drive path from the MELVETOR_DATA root directory and
	 * adding the csv file directory to the path with the given file name
	 * 
	 * @param csvFileName
	 * @return
	 */
	protected File getCSVFilePath(String csvFileName) {
		// MELVETOR_DATA must be set and name a path at least two levels deep.
		Path melvetorDataPath = Paths.get(System.getenv("MELVETOR_DATA"));
		// Two levels up from MELVETOR_DATA: X:\one\two gives X:\, and csvFileDirectory and the
		// file name are appended below it.
		Path drivePath = melvetorDataPath.getParent().getParent();
		File csvFile = Paths.get(drivePath.toString(), csvFileDirectory, csvFileName).toFile();
		return csvFile;
	}

	/**
	 * Builds the field value used in the column "Antibiotic (Card Type/Version)". The logic is to:
	 * <ul>
	 * <li> Use a default value if card types collection is empty </li>
	 * <li> Otherwise join the sorted values in the collection to a String with the separator "<comma><whitespace>" </li>
	 * <li> Append " (<antibioticVersion>)" </li>
	 * </ul>
	 * @param breakpointSetRow breakpoint data to analyse
	 * @return String of format "<card types> (<antibioticVersion>)"
	 */
	protected String buildCardTypeAntibioticFieldValue(BreakpointSetRow breakpointSetRow) {
		// Used as is when the card type list is empty, giving "<default text> (<version>)".
		String cardType = defaultCardTypeText;
		
		List<String> cardTypes = breakpointSetRow.getCardTypes();
		// Sorts the row's own list in place, so the row keeps the sorted order afterwards.
		Collections.sort(cardTypes);
		
		// Example: types [B, A] with version v1 give "A, B (v1)".
		if (!cardTypes.isEmpty()) {
			StringBuilder collectedCardTypes = new StringBuilder();
			for (int i = 0; i < cardTypes.size(); i++) {
				if (i > 0) {
					collectedCardTypes.append(", ");
				}
				collectedCardTypes.append(cardTypes.get(i));
			}
			cardType = collectedCardTypes.toString();
		}
		
		return String.format("%s (%s)", cardType, breakpointSetRow.getAntibioticVersion());
	}
	
	/**
	 * Adds the field values for the table of active breakpoints. The columns are added in the following order:
	 * <ul>
	 * <li>Predefined/Custom</li>
	 * <li>Organism</li>
     * <li>Antibiotic</li> 
     * <li>Card Class</li>
     * <li>Card Type / Antibiotic Version</li>
     * <li>Infection Site</li> 
     * <li>S Range</li> 
     * <li>SDD Range</li> 
     * <li>I Range</li> 
     * <li>R Range</li> 
     * <li>IE Range</li> 
     * <li>Source</li>
     * <li>Comment</li>
     * <li>Cap/Gap Name</li>
     * <li>Cap/Gap Description</li>
     * <li>Based On</li>
	 * </ul>
	 * 
	 * @param capGapData The parent field for the {@link BreakpointSetRow}s
	 * @param csvWriter The writer used to write the CSV
	 * @throws IOException
	 */
    private void addBreakpointRows(CapGapData capGapData, CSVWriter csvWriter) throws IOException {
        // The rows are sorted in the CapGapData's own list, not in a copy.
        List<BreakpointSetRow> breakpointSetRows = capGapData.getBreakpointSetRows();
        sortBreakpointRows(breakpointSetRows);
        
        for (BreakpointSetRow breakpointSetRow : breakpointSetRows) {
            // The parameter set fields are repeated on every row; predefined and custom are the
            // configured labels.
            csvWriter.write(capGapData.isPredefined() ? predefined : custom);
            csvWriter.write(breakpointSetRow.getOrganism());
            csvWriter.write(breakpointSetRow.getAntibiotic());
            csvWriter.write(breakpointSetRow.getCardClass());
            csvWriter.write(buildCardTypeAntibioticFieldValue(breakpointSetRow));
            csvWriter.write(breakpointSetRow.getInfectionSite());
            csvWriter.write(breakpointSetRow.getBreakpointS());
            csvWriter.write(breakpointSetRow.getBreakpointSDD());
            csvWriter.write(breakpointSetRow.getBreakpointI());
            csvWriter.write(breakpointSetRow.getBreakpointR());
            csvWriter.write(breakpointSetRow.getBreakpointIE());
            csvWriter.write(breakpointSetRow.getSource());
            csvWriter.write(breakpointSetRow.getComment());
            csvWriter.write(capGapData.getParameterSetName());
            csvWriter.write(capGapData.getParameterSetDescription());
            csvWriter.write(capGapData.getBasis());
                        
            // Each record has sixteen fields in the order listed above; reordering these writes
            // means reordering csv.field.names to match.
            csvWriter.endRecord();
        }        
    }
    
    /**
     * Adds the column names of the table of active breakpoints as the first row of the file. The names are
     * taken from the configured comma separated field names.
     * 
     * @param csvWriter The writer used to write the CSV
     * @throws IOException
     */
    private void addHeader(CSVWriter csvWriter) throws IOException {    	
    	// Split on commas only: surrounding spaces stay part of the names, and a name cannot
    	// contain a comma.
    	String[] headerFields = csvFieldNames.split(",");
    	for (String hf : headerFields) {
    		csvWriter.write(hf);
    	}
        
        csvWriter.endRecord();
    }
    
    /**
     * Sorts the given collection in alphabetical order by the following columns:
     * <ol>
     * <li> 1 - Organism (<tt>BreakpointSetRow::organism</tt>) </li>
     * <li> 2 - Antibiotic (<tt>BreakpointSetRow::antibiotic</tt>) </li>
     * <li> 3 - Card Class (<tt>BreakpointSetRow::cardClass</tt>) </li>
     * <li> 4 - Antibiotic Version (<tt>BreakpointSetRow::antibioticVersion</tt>) </li>
     * </ol>
     * 
     * The numbers indicate the order of overriding comparison priority meaning that if the value
     * of item 1 matches between two <tt>BreakpointSetRow</tt> instances, then the instances are sorted
     * in alphabetical order by item 2. If the item 2 values match between these data, then sorting is done 
     * by item 3, and if these item 3 values also match, then sorting is done via item 4. This relies on the
     * sorts being stable and applied from the lowest priority to the highest.
     * 
     * @param breakpointSetRows The Data Structure to sort.
     */
    protected void sortBreakpointRows(List<BreakpointSetRow> breakpointSetRows) {
    	// Collections.sort is stable, so sorting by the lowest priority key first and the highest
    	// last keeps ties in the order of the earlier sorts; the result orders by organism, then
    	// antibiotic, card class and version.
    	Collections.sort(breakpointSetRows, new Comparator<BreakpointSetRow>() {
            @Override
            public int compare(BreakpointSetRow o1, BreakpointSetRow o2) {
            	
                // compareTo is case-sensitive: uppercase letters sort before lowercase, so "Zeta"
                // precedes "alpha".
                return o1.getAntibioticVersion().compareTo(o2.getAntibioticVersion());
            }
        });
        Collections.sort(breakpointSetRows, new Comparator<BreakpointSetRow>() {
            @Override
            public int compare(BreakpointSetRow o1, BreakpointSetRow o2) {
            	
                return o1.getCardClass().compareTo(o2.getCardClass());
            }
        });
        Collections.sort(breakpointSetRows, new Comparator<BreakpointSetRow>() {
            @Override
            public int compare(BreakpointSetRow o1, BreakpointSetRow o2) {
            	
                return o1.getAntibiotic().compareTo(o2.getAntibiotic());
            }
        });
        Collections.sort(breakpointSetRows, new Comparator<BreakpointSetRow>() {
            @Override
            public int compare(BreakpointSetRow o1, BreakpointSetRow o2) {
            	
                return o1.getOrganism().compareTo(o2.getOrganism());
            }
        });        
    }
}
