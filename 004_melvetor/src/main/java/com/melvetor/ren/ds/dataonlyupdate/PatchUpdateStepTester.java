/*
 * Simulates failures in the data-only update step for testing by reading mocked outcomes from a
 * config file and injecting them into the real update flow. The constructor reads the first
 * non-comment line of that file and sets flags and helper statuses. The inner helper reads those
 * outer fields whenever its initialise, copy-resources or class-path stage runs. A stage with a
 * status set records that status instead of doing its real work. After the real update,
 * performUpdate can add a fake BCI loader report and an SRF exception to the step results.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.common.exceptions.DataOnlyUpdateSrfException;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Logger;

/**
 * Tester class for PatchUpdateStep.
 */
public class PatchUpdateStepTester extends PatchUpdateStep{

	private static final Logger logger = Logger.getLogger(PatchUpdateStepTester.class.getName());
	private static final String fileName = "PatchUpdateStepTester.config";
	private static final String BCI_LOADER_STEP_KEY = "BciLoaderStepKey";
	private static final String DUPLICATE_CODES_REPORT= "TestDuplicates.report";

	private PatchUpdateHelper.STATUS initHelperStatus = null;	
	private PatchUpdateHelper.STATUS extractResourcesStatus = null;
	private PatchUpdateHelper.STATUS updateLaxFileStatus = null;
	private boolean isBciLoderTest = false;
	private boolean isSrfFailureTest = false;
	private List<PatchUpdateHelper.STATUS> statuses = new ArrayList<PatchUpdateHelper.STATUS>();

	public PatchUpdateStepTester() {
		// If the REN.base property is unset the parent is null, and the file then resolves against
		// the working directory.
		File file = new File(System.getProperty("REN.base"),fileName);
		logger.info("PatchUpdateStepTester: looking in the configuration: " + file.getPath());
		try {
			Scanner input  = new Scanner(file);
			while(input.hasNextLine()){
				String line = input.nextLine();
				// Only the first line not starting with '#' is used, because the loop breaks right
				// after handling it.
				if(!line.startsWith("#")){
					logger.info("PatchUpdateStepTester: found line: " + line);
					// Tokens are comma separated and not trimmed, so "BciLoaderStepKey,NO_UPDATES"
					// sets isBciLoderTest and initHelperStatus=NO_UPDATES, while " NO_UPDATES"
					// would not match.
					String[] strValues = line.split(",");
					for(String str : strValues){
						if(str.equals(BCI_LOADER_STEP_KEY))	{
							isBciLoderTest = true;
						}
						else if(str.equals("SrfEnablingFailed")) {
							isSrfFailureTest = true;
						}
						else {
							setMethodStatus(str);
						}
					}					
					break;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		logger.info("PatchUpdateStepTester: initHelperStatus="+initHelperStatus + ", extractResourcesStatus="+extractResourcesStatus + ", updateLaxFileStatus="+updateLaxFileStatus);
	}

	/**
	 * Based on the string status passed , we set the same status for the PatchUpdateHelper 
	 * @param str
	 */
	private void setMethodStatus(String str) {
		PatchUpdateHelper.STATUS status;
		// An unknown name makes valueOf throw IllegalArgumentException, which propagates out of
		// the constructor.
		status = PatchUpdateHelper.STATUS.valueOf(str);
		// Each mocked stage keeps one status, so a later token for the same stage overwrites an
		// earlier one.
		switch(status){
		case RESOURCES_NEEDED:
		case NO_UPDATES:
			this.initHelperStatus = status;
			break;
		case FAILED_TO_UPDATE:
			this.extractResourcesStatus = status;
			break;
		case NO_CLASSPATH_TO_UPDATE:
		case FAILED_TO_UPDATE_CLASSPATH:
			this.updateLaxFileStatus = status;
			break;
		default:
			logger.info("Unsupported status option " + str);
			break;
		}
	}

	/**
	 * Overrides PatchUpdateStep::performUpdate to put mocked BCI loader and SRF results
	 * into the step results (to simulate certain failures).
	 */
	@Override
	protected void performUpdate(File updateFile,Map<String, Object> configProperties, Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
		// The real update runs first, so the mocked entries put afterwards replace any values
		// already stored under the same keys.
		super.performUpdate(updateFile,configProperties,stepResults);
		if(this.isBciLoderTest) {
			stepResults.put(BCI_LOADER_STEP_KEY,DUPLICATE_CODES_REPORT);
		}			
		if(isSrfFailureTest) {
			DataOnlyUpdateSrfException ex = new DataOnlyUpdateSrfException(new RuntimeException("Test"));
			stepResults.put("SrfEnablingFailed",ex);
		}
	}

	/**
	 * Returns an instance of PatchUpdateHelperTester instead of default PatchUpdateHelper allowing to mock some statuses.
	 */
	@Override
	PatchUpdateHelper createHelper() {
		logger.info("Creating PatchUpdateHelperTester");
		return new PatchUpdateHelperTester();
	}

	/**
	 * Class undertakes similar job as in PatchUpdateHelper but allows to change the status 
	 * of upgrading class paths and resources (before they will call the super method).
	 */
	private class PatchUpdateHelperTester extends PatchUpdateHelper{

		public PatchUpdateHelperTester() {		
		}

		@Override
		public void initializeHelper(URL[] jarurls,String newVersion) {
			// When a status is set, the real initialisation is skipped and that status is recorded
			// with no exception.
			if(initHelperStatus != null) {
				this.setStatusAndException(initHelperStatus, null);
			}
			else {
				super.initializeHelper(jarurls, newVersion);				
			}			
		}

		@Override
		void copyResourcesToDOUResources() {
			if(extractResourcesStatus!=null) {
				this.setStatusAndException(extractResourcesStatus,null);
			}
			else {
				super.copyResourcesToDOUResources();	
			}			
		}

		@Override
		void updateClassPath() {
			if(updateLaxFileStatus!=null) {
				this.setStatusAndException(updateLaxFileStatus,null);
			}	
			else {
				super.updateClassPath();
			}			
		}
	}
}
