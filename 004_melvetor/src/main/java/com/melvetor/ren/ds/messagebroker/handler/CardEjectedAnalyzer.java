/*
 * Handles a card-ejected message for the assay named by the message barcode, choosing the AST or
 * ID path by the assay's concrete class. Each path may first run the shared analyzer handler: AST
 * assays do unless their status is DELETED, and ID assays do only when the card was not ejected
 * normally and the status is PRELIMINARY or TERMINATED. Both paths then delete the test or card
 * through their own service and log, rather than throw, an AnalysisException raised by that
 * deletion. An AnalysisException that escapes the chosen path becomes an UpdateBSException, and a
 * barcode with no assay leads to no action at all.
 */
package com.melvetor.ren.ds.messagebroker.handler;

import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.assay.ASTAssayBS;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.IDAssayBS;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.instrument.message.AbstractBarcodeMessage;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.hibernate.aop.IsolateUpdateNotification;
import com.melvetor.ren.hibernate.aop.TransactionalIsolateLock;
import com.melvetor.ren.jna.analysis.AnalysisException;
import com.melvetor.ren.messagebroker.handler.AnalyzerHandler;
import com.melvetor.ren.messagebroker.handler.AssayAnalyzer;
import com.melvetor.ren.messagebroker.handler.InstrumentMessageHandlerCommandContext;

public class CardEjectedAnalyzer
    implements AssayAnalyzer {

    static final CommonLogger    LOGGER           = new CommonLogger(
            CardEjectedAnalyzer.class);
    private AssayBS              assayBS;
    private AnalyzerHandler      analyzerHandler;
    /**
     * Both flags default to true here and are passed unchanged to analyzerHandler.analyze.
     */
    private boolean              analyze          = true;
    private boolean              reSyncFlag       = true;
    private ASTAssayBS           astAssayBS;
    private IDAssayBS            idAssayBS;

    @Override
    @IsolateUpdateNotification
    @TransactionalIsolateLock
    public <T extends AbstractBarcodeMessage> void analyze(
            InstrumentMessageHandlerCommandContext<T> ctx)
            throws IsolateOptimisticLockException, UpdateBSException {
        // A null assay skips both analysis and deletion.
        Assay assay = assayBS.getAssay(ctx.getMessage().getBarcode());
        if (assay != null) {
            try {
                analyzeAssay(assay);
            } catch (AnalysisException ex) {
                // The barcode is kept in the message and the cause is attached under a generic
                // internal-error system message.
                throw new UpdateBSException("trying to delete: " + assay.getBarCode(),
                        new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
            }
        }
    }

    private void analyzeAssay(Assay assay)
            throws AnalysisException {
        if (assay instanceof ASTAssay) {
            analyzeAST((ASTAssay) assay);
        } else if (assay instanceof IDAssay) {
            analyzeID((IDAssay) assay);
        } else {
            // An assay of any other subclass ends processing with an unchecked exception that
            // analyze does not wrap.
            throw new IllegalArgumentException("Assay is not of expected class: "
                    + assay.getClass().getName());
        }
    }

    private void analyzeAST(ASTAssay assay)
            throws AnalysisException {
        // A DELETED assay skips analysis, but the deletion below is still attempted.
        if (!TestStatusEnum.DELETED.equals(assay.getTestStatus())) {
            analyzerHandler.analyze(assay, analyze, reSyncFlag, LOGGER);
        }
        try {
            // Deletion runs after the optional analysis whatever the status; a failure here is
            // logged at info level as a missing test and swallowed.
            astAssayBS.deleteTest(assay.getBarCode());
        } catch (AnalysisException ae) {
            LOGGER.info("analyzeAST",
                    "Ignoring AST analysis exception for missing test: "
                            + ae.getLocalizedMessage());
        }
    }

    private void analyzeID(IDAssay assay)
            throws AnalysisException {
        // Examples: a card ejected normally is only deleted; an abnormal ejection with status
        // PRELIMINARY or TERMINATED is analyzed and then deleted; an abnormal ejection with any
        // other status is only deleted.
        if (isNotEjectedNormally(assay)) {
            if (isPreliminary(assay) || isTerminated(assay)) {
                analyzerHandler.analyze(assay, analyze, reSyncFlag, LOGGER);
            }
        }
        try {
            // As on the AST path, a failed card deletion is logged as a missing barcode and does
            // not stop the handler.
            idAssayBS.deleteCard(assay.getBarCode());
        } catch (AnalysisException ae) {
            LOGGER.info("analyzeID",
                    "Ignoring ID analysis exception for missing barcode: "
                            + ae.getLocalizedMessage());
        }
    }

    private boolean isNotEjectedNormally(IDAssay assay) {
        return !assay.isCardEjectedNormally();
    }

    private boolean isTerminated(IDAssay assay) {
        return TestStatusEnum.TERMINATED.equals(assay.getTestStatus());
    }

    private boolean isPreliminary(IDAssay assay) {
        return TestStatusEnum.PRELIMINARY.equals(assay.getTestStatus());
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

    public void setAstAssayBS(ASTAssayBS astAssayBS) {
        this.astAssayBS = astAssayBS;
    }

    public void setIdAssayBS(IDAssayBS idAssayBS) {
        this.idAssayBS = idAssayBS;
    }
}
