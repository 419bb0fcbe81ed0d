/*
 * Loads an AST knowledge base from a data-only update file, then has the AST engine clear its
 * memory, then resyncs AST card QC organisms, in that order. The loader comes from
 * configProperties under the key astKBLoader, and the memory-clearing task comes from the key
 * clearASTAnalysisMemory.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.ren.ndukbu.AstSynchronizer;
import com.melvetor.vitek.kb.loader.ASTKBLoader;

import java.io.File;
import java.util.Map;

public class ASTKBLoadStep extends DataOnlyUpdateAbstractStep {

	public static final String ASTKBLoader = "astKBLoader";
	private static CommonLogger logger = new CommonLogger(ASTKBLoadStep.class.getName());
	private static final String ASTKbZipName = "astkb_update_dou.zip";

	@Override
	public void performUpdate(File kbuZipFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
			throws DataOnlyUpdateStepException {
		try {
			File updateFile = ZipUtil.extractFile(logger, kbuZipFile, ASTKbZipName);
			// When the nested astkb archive cannot be extracted from the update file, the whole
			// update file goes to the loader instead.
			if (updateFile == null) {
				updateFile = kbuZipFile;
			}

			ASTKBLoader astKBLoader = (ASTKBLoader) configProperties.get(ASTKBLoader);
			astKBLoader.load(updateFile, getProgressReporter());

			// AST: Sending a CLEAR_MEMORY task to AST engine
			AnalysisEngineTask analysisTask = (AnalysisEngineTask) configProperties.get("clearASTAnalysisMemory");
			analysisTask.clearMemory();
			logger.debug("ASTKBLoadStep:performUpdate",
					"ASTEngineMemoryClearStep sends a message to AST engine to clear its cache. File : "
							+ updateFile.getName());

			AstSynchronizer qcOrgSyncher = new AstSynchronizer();
			
			qcOrgSyncher.syncAstCardQcOrganisms();
						
		} catch (Throwable e) {
			this.sendMessage(DataOnlyUpdateMessageTypeEnum.AST_UPDATE_FAILED);
			throw new DataOnlyUpdateStepException(e);
		}
	}

}
