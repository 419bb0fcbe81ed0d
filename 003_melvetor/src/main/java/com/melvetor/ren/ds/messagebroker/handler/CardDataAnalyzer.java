/*
 * Re-analyzes the assay named by a message's barcode, but only when it is ready. It is ready when
 * its test status is preliminary, or when the status is final and the card was ejected with reason
 * "D" or "S". Analysis is passed to AnalyzerHandler along with the analyze and reSyncFlag settings
 * held by this instance. No assay, or one not ready, means nothing happens.
 */
package com.melvetor.ren.ds.messagebroker.handler;

import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.common.value.instrument.message.AbstractBarcodeMessage;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.hibernate.aop.IsolateUpdateNotification;
import com.melvetor.ren.hibernate.aop.TransactionalIsolateLock;
import com.melvetor.ren.messagebroker.handler.AnalyzerHandler;
import com.melvetor.ren.messagebroker.handler.AssayAnalyzer;
import com.melvetor.ren.messagebroker.handler.InstrumentMessageHandlerCommandContext;

/**
 * Analyze raw data if it's time to do so.
 * 
 */
public class CardDataAnalyzer implements AssayAnalyzer {

	static final CommonLogger LOGGER = new CommonLogger(CardDataAnalyzer.class);

	private AssayBS assayBS;
	private AnalyzerHandler analyzerHandler;

	/**
	 * Both flags default to false and are passed unchanged to every analysis this instance starts.
	 */
	private boolean analyze = false;
	private boolean reSyncFlag = false;

	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public <T extends AbstractBarcodeMessage> void analyze(InstrumentMessageHandlerCommandContext<T> ctx)
			throws IsolateOptimisticLockException {

		LOGGER.info("Starting analyze.");

		Assay assay = assayBS.getAssay(ctx.getMessage().getBarcode());
		// A barcode with no matching assay is skipped without an error.
		if (assay != null && isReadyForAnalysis(assay)) {
			analyzerHandler.analyze(assay, analyze, reSyncFlag, LOGGER);
		}

	}

	/**
	 * Data is ready for analysis if a preliminary result is possible or this is
	 * a final result but there is an error in the data.
	 */
	private boolean isReadyForAnalysis(Assay assay) {

		// For example, a final test whose card was ejected with reason "S" is ready, while a final
		// test with no ejection reason is not.
		boolean preliminary = assay.getTestStatus().isPreliminary();
		boolean someFinalDrugsButBadData = assay.getTestStatus().isFinal() && hasDataError(assay);
		return preliminary || someFinalDrugsButBadData;

	}

	private boolean hasDataError(Assay assay) {

		String cardEjectedReason = assay.getCardEjectedReason();
		// Calling equals on the literals makes a null ejection reason give false rather than
		// throw.
		return "D".equals(cardEjectedReason) || "S".equals(cardEjectedReason);

	}

	public void setAnalyzerHandler(AnalyzerHandler analyzerHandler) {
		this.analyzerHandler = analyzerHandler;
	}

	public void setAssayBS(AssayBS assayBS) {
		this.assayBS = assayBS;
	}

	public void setAnalyze(boolean analyze) {
		this.analyze = analyze;
	}

	public void setReSyncFlag(boolean reSyncFlag) {
		this.reSyncFlag = reSyncFlag;
	}

}
