/*
 * Loads an AST knowledge base update and then tells the AST analysis engine to clear its memory.
 * The data comes from a nested astkb_update_dou.zip when extraction from the update archive yields
 * a file; otherwise the archive itself is loaded. The loader and the engine task are both taken
 * from configProperties, and any Throwable sends AST_UPDATE_FAILED before being wrapped.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.vitek.kb.loader.ASTKBLoader;

import java.io.File;
import java.util.Map;

public class ASTKBLoadStep extends DataOnlyUpdateAbstractStep {

	public static final String ASTKBLoader = "astKBLoader";
	private static CommonLogger logger = new CommonLogger(ASTKBLoadStep.class.getName());
	
	private static final String ASTKbZipName = "astkb_update_dou.zip";

	/** {@inheritDoc} */
	@Override
	public void performUpdate(File kbuZipFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
		throws DataOnlyUpdateStepException {
		
		try {
			
			File updateFile = ZipUtil.extractFile(logger, kbuZipFile, ASTKbZipName);
			
			if(updateFile == null) {
				updateFile = kbuZipFile;
			}
			
			// Here ASTKBLoader has two meanings: in get it is the constant key "astKBLoader", and
			// in the cast it is the imported loader type.
			ASTKBLoader astKBLoader = (ASTKBLoader) configProperties.get(ASTKBLoader);		
			astKBLoader.load(updateFile, getProgressReporter());
			
			AnalysisEngineTask analysisTask = (AnalysisEngineTask) configProperties.get("clearASTAnalysisMemory");
			// Clearing runs only after load returns normally, so a failed load never reaches the
			// engine.
			analysisTask.clearMemory();
			String msg = new StringBuilder("ASTEngineMemoryClearStep sends a message to AST engine to clear its cache. File : ")
					.append(updateFile.getName()).toString();
			logger.debug("ASTKBLoadStep:performUpdate", msg);
		} catch (Throwable e) {
			sendMessage(DataOnlyUpdateMessageTypeEnum.AST_UPDATE_FAILED);
			throw new DataOnlyUpdateStepException(e);
		}

	}
}
