/*
 * Replaces the BioART knowledge base while keeping the statuses of predefined rules. It saves
 * those statuses, deletes the rules, loads the new data, reapplies the statuses and finally resets
 * the rule cache. The loader and cache come from configProperties under the BIOART_LOADER and
 * BIOART_CACHE_DA keys. Any Throwable sends BIOART_UPDATE_FAILED before being wrapped.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.common.enums.RuleStatusEnum;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.ren.da.bioart.BioARTConfigDA;
import com.melvetor.ren.da.bioart.BioARTConfigNoCacheDAImpl;
import com.melvetor.ren.ndukbu.BioARTUpdateUtil;
import com.melvetor.vitek.kb.loader.BioARTLoader;

import java.io.File;
import java.util.Map;

public class BioartKBLoadStep extends DataOnlyUpdateAbstractStep {

	public static final String BIOART_LOADER = "bioartKBLoader";
	public static final String BIOART_CACHE_DA = "bioartCacheDA";
	
	private static CommonLogger logger = new CommonLogger(BioartKBLoadStep.class.getName());
			
	private static final String bioartKBZipName = "bioart_update_dou.zip";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void performUpdate(File kbuZipFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
			throws DataOnlyUpdateStepException {
		
		
		try {			
			/*	Handle predefined rule status and BioART_Predefined table
			 * 	The order of steps is important:
			 *  1. Drop foreign key constraints
			 * 	2. Delete predefined rules
			 * 	3. Load BioARTKB
			 *  4. Reset predefined rule status to what they were before
			 *  5. Restore foreign key constraints
			 * 	6. Resets BioART cache 
			 */	
			
			
			BioARTUpdateUtil util = new BioARTUpdateUtil();
			util.dropForeignKeyConstraints();
			// The returned map, keyed by Integer, holds the statuses captured before deletion; it
			// is handed back to resetStatus after the load.
			Map<Integer,RuleStatusEnum> ruleStatusMap = util.deletePredefinedRules();

			File updateFile = getUpdateFile(kbuZipFile);
			
			loadBioartKB(configProperties, updateFile);
			
			util.resetStatus(ruleStatusMap);
			util.restoreForeignKeyConstraints();
			
			//Reset bioart cache
			BioARTConfigDA cacheDA =  (BioARTConfigDA)configProperties.get(BIOART_CACHE_DA);			
			cacheDA.resetRuleCache();	
			
			
			
		} catch (Throwable e) {
			sendMessage(DataOnlyUpdateMessageTypeEnum.BIOART_UPDATE_FAILED);
			throw new DataOnlyUpdateStepException(e);
		}

	}

	/**
	 * Builds a new non-caching BioARTConfigDA on each call.
	 */
	protected BioARTConfigDA createBioartConfigDA() {
		
		BioARTConfigDA bioartDA = new BioARTConfigNoCacheDAImpl();
		
		return bioartDA;
		
	}
	
	protected void loadBioartKB(Map<String, Object> configProperties,
			File updateFile) throws Exception {

		// The cast throws ClassCastException if the entry under bioartKBLoader is another type.
		// performUpdate catches that like any other Throwable.
		BioARTLoader bioartKBLoader = (BioARTLoader) configProperties.get(BIOART_LOADER);		
		bioartKBLoader.load(updateFile, getProgressReporter());
		
	}

	/**
	 * Prefers the nested bioart_update_dou.zip. When extraction yields null, the outer archive is
	 * returned unchanged.
	 */
	protected File getUpdateFile(File kbuZipFile) {
		File updateFile = ZipUtil.extractFile(logger, kbuZipFile,  bioartKBZipName);
		
		if(updateFile == null) {
			updateFile = kbuZipFile;
		}
		return updateFile;
	}


}
