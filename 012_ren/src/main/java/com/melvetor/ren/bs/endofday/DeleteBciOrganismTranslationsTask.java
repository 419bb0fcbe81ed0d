package com.melvetor.ren.bs.endofday;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.domain.bci.BciConfigurationDA;
import com.melvetor.ren.domain.bci.BciConfigurationDAImpl;

/**
 * Task responsible for removing unused legacy Bci Code Organism translations.
 * 
 */
public class DeleteBciOrganismTranslationsTask extends EndOfDayTask {

	/**
	 * Field initializer, so each task instance gets its own DA.
	 */
	private BciConfigurationDA bciConfigurationDA = new BciConfigurationDAImpl();
	
	protected static final CommonLogger logger = new CommonLogger(DeleteBciOrganismTranslationsTask.class.getName());

	/**
     * Execute the overall batch task. Delegate complex logic to DA layer.
	 */
	public void execute() throws Exception {
		// Any exception propagates out of execute. Nothing here catches it.
		bciConfigurationDA.deleteUnusedLegacyOrgTranslations(); 
	}

}
