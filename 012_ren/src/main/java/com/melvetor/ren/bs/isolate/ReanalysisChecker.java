package com.melvetor.ren.bs.isolate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.domain.isolate.Isolate;

/**
 * Decides which kind of reanalysis an isolate needs.
 */
public class ReanalysisChecker {

	private static final CommonLogger logger = new CommonLogger(ReanalysisChecker.class.getName());

    /**
     * This method checks if the isolate record needs to do an ID reanalysis
     * 
     * @param isolate the Isolate to check
     * @return boolean true if the isolate has an ID assay and is not a QC isolate
     */
    public boolean needsIDReanalysis(Isolate isolate) {

    	boolean result = false;

        // A null isolate throws here. Only a true result is logged.
        if (isolate.getIdAssay() != null && ! isolate.isQCIsolate()) { 
        	
        		result = true;

        		logger.info(" Isolate : " + isolate.getAccessionNumber() + " will be reanalyzed.");
        }

        return result;
    }

    /**
     * Checks whether the isolate has deleted taxons.
     * 
     * @param isolateBO the isolate to check
     * @return boolean true if the isolate has deleted taxons
     */
    protected boolean hasDeletedOrganism(Isolate isolateBO) {
        // This delegates entirely to the isolate, so a null isolate throws.
        return  isolateBO.hasDeletedTaxons();
    }

}
