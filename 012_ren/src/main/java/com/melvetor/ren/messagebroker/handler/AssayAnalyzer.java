/*
 * Declares the single analysis step run on a barcode message context, which may report optimistic
 * lock conflicts and update failures.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.common.value.instrument.message.AbstractBarcodeMessage;

public interface AssayAnalyzer 
{
	<T extends AbstractBarcodeMessage> void analyze(InstrumentMessageHandlerCommandContext<T> context) throws IsolateOptimisticLockException, UpdateBSException;
}
