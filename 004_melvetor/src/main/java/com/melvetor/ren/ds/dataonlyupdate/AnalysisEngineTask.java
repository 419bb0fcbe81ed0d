package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.dou.DataOnlyUpdateStepException;

/**
 * Contract for clearing an analysis engine's cache after a knowledge base load.
 */
public interface AnalysisEngineTask {
	
	/**
	 * Sends a message to analysis engine to clear its cache
	 */
	public void clearMemory() throws DataOnlyUpdateStepException;
}
