/*
 * Runs a data import as one step of an update: if the Java check in isRunByValidJava passes,
 * proceed builds an importer, gives it the export location and release read from the module
 * parameters, and runs it; otherwise it throws UpdateException. getModuleParameterKeyNeeded
 * declares the same two keys that proceed reads.
 */
package com.melvetor.ndu.module;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ndu.AbstractUpdateModule;
import com.melvetor.ndu.GuiProvider;
import com.melvetor.ndu.ModuleParameters;
import com.melvetor.ndu.ProgressListener;
import com.melvetor.ndu.ReportRepository;
import com.melvetor.ndu.UpdateException;
import com.melvetor.ren.ndu.NduImport;

import java.util.logging.Logger;

public class NduImportModule extends AbstractUpdateModule {

	protected static final CommonLogger logger = new CommonLogger(NduImportModule.class); 
	
	/**
	 * This is the parameter key used to look up the release in ModuleParameters; the release
	 * itself is the value stored under it.
	 */
	public static final String VERSION_STRING = "$VERSION_STRING$";
	public static final String PREVIOUS_VERSION = "$PREVIOUS_VERSION$";

	/* (non-Javadoc)
	 * @see com.melvetor.ndu.AbstractUpdateModule#proceed(com.melvetor.ndu.ModuleParameters, com.melvetor.ndu.GuiProvider, com.melvetor.ndu.ProgressListener, com.melvetor.ndu.ReportRepository)
	 */
	@Override
	public void proceed(ModuleParameters parameters, GuiProvider guiProvider,
			ProgressListener progressListener, ReportRepository reportRepository)
			throws UpdateException {
		if(this.isRunByValidJava()) {
			//call the components Import processes
			NduImport nduImport = getImporter();
			// Each parameter value is cast to String, so a value of another type under either key
			// throws ClassCastException here.
			nduImport.setTempDir((String)parameters.getParameter("$RENNDU_EXPORT_LOCATION$"));
			nduImport.setRelease((String)parameters.getParameter(VERSION_STRING));
			getLogger().fine("starting import processing");
			// Both setters run before run, so the importer already has its directory and release
			// when it starts.
			nduImport.run();
		}
		else {
			throw new UpdateException("Unable to update because the current version of JAVA must be 1.6 or higher");

		}
		
	}
	
	/**
	 * Each call returns a new importer, and proceed calls it once per run; as a public method, a
	 * subclass can override it to supply another importer.
	 */
	public NduImport getImporter() {
		NduImport nduImport = new NduImport();
		return nduImport;
	}


	/* (non-Javadoc)
	 * @see com.melvetor.ndu.AbstractUpdateModule#getLogger()
	 */
	@Override
	public Logger getLogger() {
		return logger;
	}


	/* (non-Javadoc)
	 * @see com.melvetor.ndu.AbstractUpdateModule#getModuleParameterKeyNeeded()
	 */
	@Override
	public String[] getModuleParameterKeyNeeded() {
		// These keys must match the ones proceed reads, or proceed will not find the values it
		// expects.
		String[] retval = {"$RENNDU_EXPORT_LOCATION$", VERSION_STRING};
		return retval;

	}

}
