package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.RawDataStatus;
import com.melvetor.ren.bs.cardusage.CardUsageBS;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.instrument.message.AbstractBarcodeMessage;
import com.melvetor.ren.common.value.instrument.message.CardDataMessage;
import com.melvetor.ren.common.value.instrument.message.EjectCardMessage;
import com.melvetor.ren.domain.assay.Assay;

import java.util.logging.Logger;

/**
 * Message handler to process data gathered during card read cycles.
 */
public class CardDataMessageHandler extends MsgHandlerWithPreProcessing<CardDataMessage> {
    
    private static final Logger LOGGER = Logger.getLogger(CardDataMessageHandler.class.getName());

    private AssayBS assayBS;
    private InstrumentBS instrumentBS;
    private CardUsageBS cardUsageBS;
    
    @Override
    protected CommandActionEnum processMessage(final InstrumentMessageHandlerCommandContext<CardDataMessage> context) throws BSException {
        
        Assay assay = this.assayBS.getAssay(context.getMessage().getBarcode());

        // For an unknown barcode the handler stops without recording card usage.
        if (assay == null) {
            return CommandActionEnum.STOP;
        }

        return processMessage(assay, context.getMessage());
    }

    private CommandActionEnum processMessage(final Assay assay, final CardDataMessage testData) throws BSException {
        
        // STOP stays unless the raw data is saved, or an ejected AST card changes it.
        CommandActionEnum action = CommandActionEnum.STOP;
        RawDataStatus dataStatus = RawDataStatus.OK;
        
        // Card status comes before LOADED. An eject is sent, but dataStatus stays OK, so no
        // ejection state is set and card usage is still recorded.
        if (isMsgInError(assay)) {
            // the card has not yet reached the loaded state
            this.sendEjectMessage(testData);
        } else if ( assay.getTestStatus().equals(TestStatusEnum.TERMINATED)) {
            // The reading is dropped, and the handler returns STOP with card usage still recorded.
            LOGGER.warning("Reading for assay id " + assay.getId() + " is being ignored because the assay has been terminated.");
        } else {
            // Save the data for the assay.
        	dataStatus = this.assayBS.addRawData(assay, testData.getReadNumber(), testData.getMessageTime(), testData.getReadEpoch(), testData.getPackedReading());

            if (dataStatus.ok()) {
                // This value should cause the execution framework to move on to successor
                // ids for further processing
                action = CommandActionEnum.PROCEED;
            }
        }
        
        // Add card usage for this assay.
        this.cardUsageBS.recordCardUsage(assay);
        
        // update reading and eject-card state as needed
        
        // If addRawData returned error then eject card and reanalyze
        if (!dataStatus.ok()) {
            
            // If this is the first time we've seen this condition for the assay then set the status
            // and eject the card.
            if (assay.getCardStatus() != CardStatusEnum.EJECTED) {
                // The EJECTED check keeps repeated bad readings from ejecting or reanalyzing
                // twice.
                assay.setCardStatus(CardStatusEnum.EJECTED);
                assay.setEjectionTime(new LocalizedDate());
                
                // Other non-OK statuses still eject and reanalyze, but they leave no reason and
                // keep STOP.
                if (dataStatus == RawDataStatus.OUT_OF_SEQUENCE) {
                	// Indicate card was ejected because it was out of sequence.
                	assay.setCardEjectedReason("S");
                	action = updateActionIfAst(assay, action);
                }
                else if (dataStatus == RawDataStatus.DATA_TOO_SHORT || dataStatus == RawDataStatus.DATA_ALL_BAD) {
                	// Indicate card was ejected because all data reads were erroneous or there were too few reads.
                	assay.setCardEjectedReason("D");
                	action = updateActionIfAst(assay, action);
                }
                
                // Status, time and reason are set first, so ejectCard and reAnalyze receive an
                // assay already marked ejected.
                this.assayBS.ejectCard(assay);

                this.assayBS.reAnalyze(assay, true, false);
            }
        }
        
        return action;
    }

	/**
	 * Only AST cards move on after an ejection. Other cards keep the current action, which is STOP
	 * when this is called.
	 */
	private CommandActionEnum updateActionIfAst(final Assay assay, CommandActionEnum action) {

		if ( assay.getCardDefinition().isASTCard()) {
		    // Proceed to next step only if AST card.
		    action = CommandActionEnum.PROCEED;
		}
		
		return action;
	}
    
    /**
     * return true if this message is in error (i.e. parent cardInfo or cardLoad have not been see)
     */
    private boolean isMsgInError(final Assay assay) {
        // This relies on CardStatusEnum declaration order: any constant declared before LOADED
        // counts as an error. Reordering the constants changes this check.
        return assay.getCardStatus().compareTo(CardStatusEnum.LOADED) < 0;
    }
    
	/**
	 * send an ejectCard message to the instrument
	 */
    protected void sendEjectMessage(final AbstractBarcodeMessage testData) throws UpdateBSException {
        // The eject goes to the instrument whose serial number came in the message.
        EjectCardMessage ecMessage = new EjectCardMessage(testData.getBarcode());
        final String serialNumber = testData.getSerialNum();
        this.instrumentBS.sendMessage(serialNumber, ecMessage);
        LOGGER.warning("Error in message, because we didn't get a cardInfo or cardLoad message.");
    }

    public void setAssayBS(AssayBS assayBS) {
        this.assayBS = assayBS;
    }

    public void setInstrumentBS(InstrumentBS instrumentBS) {
        this.instrumentBS = instrumentBS;
    }

    public void setCardUsageBS(CardUsageBS cardUsageBS) {
        this.cardUsageBS = cardUsageBS;
    }
}
