/*
 * Looks up the assay named by the incoming message's barcode and passes it to the shared analyzer
 * handler, but only when its test status reports itself as preliminary. An unknown barcode or any
 * other status ends the call without an action or an error. The two flags come from setters,
 * default to false here, and are passed unchanged on every call.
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

public class CardDataAnalyzer
    implements AssayAnalyzer {

    static final CommonLogger    LOGGER           = new CommonLogger(CardDataAnalyzer.class);
    private AssayBS              assayBS;
    private AnalyzerHandler      analyzerHandler;
    /**
     * Passed as the second argument of analyzerHandler.analyze; the paired reSyncFlag goes in as
     * the third.
     */
    private boolean              analyze          = false;
    private boolean              reSyncFlag       = false;

    @Override
    @IsolateUpdateNotification
    @TransactionalIsolateLock
    public <T extends AbstractBarcodeMessage> void analyze(
            InstrumentMessageHandlerCommandContext<T> ctx)
            throws IsolateOptimisticLockException {
        LOGGER.info("Starting analyze.");
        // getAssay can yield null for a barcode with no assay, which the check below turns into a
        // silent no-op.
        Assay assay = assayBS.getAssay(ctx.getMessage().getBarcode());
        if (assay != null) {
            if (isInCorrectState(assay)) {
                analyzerHandler.analyze(assay, analyze, reSyncFlag, LOGGER);
            }
        }
    }

    private boolean isInCorrectState(Assay assay) {
        // The status object decides for itself what counts as preliminary; no enum comparison is
        // made here.
        return assay.getTestStatus().isPreliminary();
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
