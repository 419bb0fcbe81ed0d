/*
 * Sends results for approved non-QC isolates to the HL7 upload manager, skipping any isolate that
 * already has an assay sent to the LIS. A successful send flags the isolate as initially sent.
 * Failures are logged and reported as false, so notify does not throw for send errors.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.ds.hls.HlsUploadMessageManagerDS;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class NotifyHL7 implements IsolateUpdateNotifier {
    private static final Logger LOGGER =
            Logger.getLogger(NotifyHL7.class.getName());

    private HlsUploadMessageManagerDS hlsUploadMessageManagerDS;

    /**
     * Runs in a new transaction, and any transaction the caller already has is suspended until
     * this one finishes.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void notify(final List<IsolateComparison> comparisons) {
        Iterable<Isolate> isolates =
                IsolateComparison.collectCurrentIsolates(comparisons);

        for (Isolate isolate : isolates) {
            if(!isolate.isQCIsolate()) {
                if (IsolateStateEnum.APPROVED.equals(isolate.getState())) {
                	// One assay already sent to the LIS is enough to skip the whole isolate.
                	if(!this.isolateAssaysSentToLis(isolate)){
	                    boolean sent = sendResults(isolate);
	                    if (sent) {
	                        // Unlike the FMLA-IT notifier, no upload time is recorded here, and no
	                        // state-change message is sent.
	                        isolate.setInitiallySentToBCI(true);
	                    }
                	}
                }
            }
        }
    }

    /**
     * Returns true at the first assay flagged as sent to the LIS; an isolate with no assays gives
     * false.
     */
    private boolean isolateAssaysSentToLis(Isolate isolate) {
    	for (Assay assay: isolate.getAssays()) {
    		if(assay.isSentToLIS()) {
    			return true;
    		}
    	}
		return false;
	}

	private boolean sendResults(Isolate isolate) {
    	LOGGER.info("Sending isolate to HL7: " + isolate);

        try {
            return hlsUploadMessageManagerDS.sendIsolateResults(isolate);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to send isolate results to HL7.  Isolate: " + isolate, e);
            return false;
        }
    }

	public void setHlsUploadMessageManagerDS(
			HlsUploadMessageManagerDS hlsUploadMessageManagerDS) {
		this.hlsUploadMessageManagerDS = hlsUploadMessageManagerDS;
	}

}
