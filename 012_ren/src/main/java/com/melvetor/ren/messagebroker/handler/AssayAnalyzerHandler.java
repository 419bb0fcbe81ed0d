package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.value.instrument.message.AbstractBarcodeMessage;

import java.util.logging.Level;

import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Base class for message handlers that will want to perform analysis of an assay.
 *
 * @param <T> type for message
 */
public class AssayAnalyzerHandler<T extends AbstractBarcodeMessage> extends AbstractInstrumentMessageHandler<T> implements
		InstrumentMessageHandler<T> 
{
	static final CommonLogger LOGGER = new CommonLogger(AssayAnalyzerHandler.class);
	private AssayAnalyzer analyzer;
	private MsgErrorHandler errorHandler;
	/**
	 * This is the total number of attempts: 3 means analyze runs at most three times.
	 */
	private int maxRetries;
	
	@Override
	public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext<T> context) throws UpdateBSException 
	{
        LOGGER.info("Starting analyze.  transaction status " + TransactionSynchronizationManager.isActualTransactionActive());
		try 
		{
            analyze(context);
            return CommandActionEnum.PROCEED;
		} 
		catch (IsolateOptimisticLockException e) 
		{
		    // All attempts failed, so the error handler reports it and STOP keeps later steps from
		    // running. UpdateBSException is not caught here.
		    errorHandler.handleLockingError(context.getMessage(), e);
		    return CommandActionEnum.STOP;
		}
	}
	
	/**
	 * Run the analyzer, repeating on optimistic lock failure up to maxRetries times.
	 * @param context context containing the barcode and message
	 * @throws IsolateOptimisticLockException on optimistic lock failure if all retries fail
	 */
	private void analyze(InstrumentMessageHandlerCommandContext<T> context) throws IsolateOptimisticLockException, UpdateBSException {
	    IsolateOptimisticLockException lastError = null;
		for (int i = 0; i < this.maxRetries; i++) {
    		try {
    		    this.analyzer.analyze(context);
    		    // The analysis completed successfully so return.
    		    return;
    		}
            catch (IsolateOptimisticLockException e) {
                lastError = e;
                // The attempt index is zero-based, so the first failure logs as attempt 0.
                LOGGER.log(Level.INFO, "Optimistic lock failure on attempt " + i + " of " + this.maxRetries, e);
            }
		    
		}
		// Only the last failure is rethrown; earlier ones are only logged.
		throw lastError;
	}

	public void setAnalyzer(AssayAnalyzer analyzer) {
		this.analyzer = analyzer;
	}

	public void setErrorHandler(MsgErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}
	
	public void setMaxRetries(int maxRetries) {
	    this.maxRetries = maxRetries;
	}
}
