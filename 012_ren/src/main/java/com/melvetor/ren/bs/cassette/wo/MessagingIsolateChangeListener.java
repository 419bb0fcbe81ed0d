/*
 * Turns isolate analysis events into IsolateMessages and puts them on a queue supplied by the
 * caller, where a consumer can read them later. Start and completion messages carry the isolate's
 * id and accession number. A failure message carries no isolate.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.ren.common.value.messaging.IsolateMessage;
import com.melvetor.ren.common.value.messaging.IsolateMessageTypeEnum;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.concurrent.BlockingQueue;

/**
 * An IsolateChangeListener implementation which queues IsolateMessages for
 * later retrieval.
 */
public class MessagingIsolateChangeListener implements IsolateChangeListener
{
    /**
     * Shared with the constructor's caller; this class only adds to it.
     */
    private BlockingQueue<IsolateMessage> msgQueue;

    public MessagingIsolateChangeListener( BlockingQueue<IsolateMessage> cassetteSaveStatusMsgQueue )
    {
        msgQueue = cassetteSaveStatusMsgQueue;
    }

    public void analysisStarted(Isolate isolate) {
    	IsolateMessageTypeEnum type = IsolateMessageTypeEnum.ANALYSIS_STARTED;
    	queueNewIsolateMessage(type, isolate);    	
    }


    private void queueNewIsolateMessage( IsolateMessageTypeEnum type, Isolate isolate )
    {

    	// If building the message throws HandleUnavailableException, the event is dropped without
    	// notice.
    	try
        {
    		IsolateMessage message = createIsolateMessage( type, isolate);            
    		// BlockingQueue.add throws IllegalStateException rather than waiting when a bounded
    		// queue is full.
    		msgQueue.add(message );
        }
        catch ( HandleUnavailableException e )
        {
            // Ignore message; it is not queued.
        }
    }

    private IsolateMessage createIsolateMessage( IsolateMessageTypeEnum type, Isolate isolate ) throws HandleUnavailableException
    {
        return new IsolateMessage( type, isolate.getId(), isolate.getAccessionNumber() );
    }


    public void analysisCompleted(Isolate isolate) {
    	IsolateMessageTypeEnum type = IsolateMessageTypeEnum.ANALYSIS_COMPLETED;
    	queueNewIsolateMessage(type, isolate);
    }
    
    public void analysisFailed() {

    	// No isolate is known, so the id is -1 and the accession number is null, and no handle
    	// lookup can fail.
    	IsolateMessage message = new IsolateMessage(IsolateMessageTypeEnum.ANALYSIS_FAILED, -1L, null);
        msgQueue.add(message);
    }


}
