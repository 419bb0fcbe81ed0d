/*
 * Pushes isolate updates to the FMLA-IT upload manager. notify collects the current isolates from
 * the comparisons and first sends one state-change message for all of them. It then sends results
 * for each approved non-QC isolate, and when that succeeds it flags the isolate as initially sent
 * and stamps its upload time. Failures at either step are logged and swallowed, so sending errors
 * are not thrown back to the caller.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.ds.fmlait.FmlaItUploadMessageManagerDS;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class NotifyFMLA implements IsolateUpdateNotifier {
    private static final Logger LOGGER =
            Logger.getLogger(NotifyFMLA.class.getName());

    private FmlaItUploadMessageManagerDS fmlaItUploadMessageManagerDS;

    /**
     * Runs in a new transaction, and any transaction the caller already has is suspended until
     * this one finishes.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void notify(final List<IsolateComparison> comparisons) {
        Iterable<Isolate> isolates =
                IsolateComparison.collectCurrentIsolates(comparisons);
        // State changes go out for every collected isolate, QC and non-approved ones included,
        // before any results are sent.
        sendStateChanges(isolates);

        for (Isolate isolate : isolates) {
            if(!isolate.isQCIsolate()) {
                if (IsolateStateEnum.APPROVED.equals(isolate.getState())) {
                    boolean sent = sendResults(isolate);
                    // Only a true return marks the isolate; a false return or a caught exception
                    // leaves initiallySentToBCI and lastUploadTime unchanged.
                    if (sent) {
                        isolate.setInitiallySentToBCI(true);
                        isolate.setLastUploadTime(new Date());
                    }
                }
            }
        }
    }

    private void sendStateChanges(Iterable<Isolate> isolates) {
        try {
            fmlaItUploadMessageManagerDS.sendStateChange(isolates);
        } catch (Exception e) {
            logFailure(isolates, e);
        }
    }

    /**
     * Builds one line per isolate from its toString, so the warning lists every isolate in the
     * failed batch.
     */
    private void logFailure(Iterable<Isolate> isolates, Exception e) {
        String isolateList = "";
        for(Isolate isolate : isolates) {
            isolateList += isolate + "\n";
        }
        LOGGER.log(Level.WARNING, "Failed to send isolate state changes to FMLA-IT.  Isolates:\n" +
                isolateList, e);
    }

    private boolean sendResults(Isolate isolate) {
    	LOGGER.info("Sending isolate to FMLA-IT: " + isolate);

        try {
            // Any exception is logged and turned into false, so one failing isolate does not stop
            // the loop over the rest.
            return fmlaItUploadMessageManagerDS.sendIsolateResults(isolate);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to send isolate results to FMLA-IT.  Isolate: " + isolate, e);
            return false;
        }
    }

	public void setFmlaItUploadMessageManagerDS(
			FmlaItUploadMessageManagerDS fmlaItUploadMessageManagerDS) {
		this.fmlaItUploadMessageManagerDS = fmlaItUploadMessageManagerDS;
	}
}
