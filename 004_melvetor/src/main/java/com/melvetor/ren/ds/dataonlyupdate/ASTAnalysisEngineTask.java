/*
 * Clears the AST analysis engine's memory. The engine is fetched from ASTAssayBS, and any failure
 * is turned into a DataOnlyUpdateStepException after the root cause is logged.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.bs.assay.ASTAssayBS;
import com.melvetor.ren.jna.analysis.ASTAnalysisMgr;

import java.util.logging.Logger;

public class ASTAnalysisEngineTask implements AnalysisEngineTask {
	
	private static Logger logger = Logger.getLogger(ASTAnalysisEngineTask.class.getName());

	private ASTAssayBS astAssayBS;
	private ASTAnalysisMgr mgr;
	
	public ASTAnalysisEngineTask(ASTAssayBS bs){
		astAssayBS = bs;
		mgr = astAssayBS.getAnalysisEngine();			
	}
	
	@Override
	public void clearMemory() throws DataOnlyUpdateStepException {
		// The engine looked up in the constructor may be null, so it is looked up again here. If
		// it is still null, the resulting NullPointerException is caught and wrapped below.
		if(mgr == null){
			mgr = astAssayBS.getAnalysisEngine();
		}
		try {			
			mgr.clearMemory();
		} catch (Exception ex) {
			Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
			logger.severe("AST engine generates an exception : " + cause.getMessage());				
			throw new DataOnlyUpdateStepException(ex);
		}	
	}
}
