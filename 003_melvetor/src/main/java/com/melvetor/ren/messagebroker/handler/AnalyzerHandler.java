package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.common.enums.isolate.IsolateStatusEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;

/**
 * Analyze and handle any consequences of analysis.
 * 
 */
public class AnalyzerHandler {

	private AssayBS assayBS;
	private IsolateBS isolateBS;

	/**
	 * Every exception is logged and swallowed, so the caller never sees a failed analysis.
	 */
	public void analyze(Assay assayBO, boolean analyze, boolean reSyncFlag, CommonLogger logger) {
		try {
			Isolate isolate = assayBO.getIsolate();
			IsolateStatusEnum originalStatus = isolate.getStatus();

			// If this is final, we can only do post final actions, if there is
			// an error in the data
			if (IsolateStatusEnum.FINAL.equals(originalStatus) && hasDataError(assayBO)) {
				// A final isolate whose card has a data error skips re-analysis and only runs the
				// post-final actions.
				isolateBS.executePostFinalActions(isolate);
			} else {

				assayBS.reAnalyze(assayBO, analyze, reSyncFlag);

				// Read again after reAnalyze, because the status is compared with the one taken
				// before the analysis.
				isolate = assayBO.getIsolate();
				IsolateStatusEnum newStatus = isolate.getStatus();

				// If we are going from prelim to final and the isolate is
				// committed
				if (originalStatus.isPreliminary() && !newStatus.isPreliminary() && isolate.isCommitted()) {
					// Post-final actions run on the change from a preliminary to a non-preliminary
					// status, and only for a committed isolate.
					isolateBS.executePostFinalActions(isolate);
					// Otherwise clear prelim aes results if preliminary was
					// user requested and there is no BioART prelim state
				} else if (isolate.isUserRequestedPreliminary() && isolate.getBioARTPrelimState() == null) {

					logger.finer("AnalyzerHandler. clearing prelim AES Info");
					isolateBS.clearAllAesResults(isolate);

				}
			}

		} catch (Exception ex) {
			logger.fatal("addAnalysisTask", "Unable to use the AnalysisMgr...", ex);
		}
	}

	private boolean hasDataError(Assay assay) {

		String cardEjectedReason = assay.getCardEjectedReason();
		return "D".equals(cardEjectedReason) || "S".equals(cardEjectedReason);

	}

	public void setAssayBS(AssayBS assayBS) {
		this.assayBS = assayBS;
	}

	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}
}
