// Stand-in for the expert system API (com.melvetor.aes): polls the status of a user's expert-system job and hands the results to handlers.
package com.melvetor.aes.longpolling;

import com.melvetor.aes.ds.transfer.JobStatusDS;
import com.melvetor.common.util.authentication.UserRequestWO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Polls the status of a user's expert-system job, as a runnable, and hands what comes back to the
 * result handlers until the job is done or the polling is stopped. The stand-in expert system runs
 * no job that asks anything of the user, so a poll finds the job done and brings nothing back.
 */
public class LongPollingExecutor implements Runnable {

    private final UserRequestWO request;
    private final JobStatusDS jobStatusDS;
    private final List<LongPollingResultHandler> resultHandlers = new CopyOnWriteArrayList<LongPollingResultHandler>();
    private volatile boolean jobDone;
    private volatile Throwable stopCause;

    public LongPollingExecutor(UserRequestWO request, JobStatusDS jobStatusDS) {
        this.request = request;
        this.jobStatusDS = jobStatusDS;
    }

    public void addResultHandler(LongPollingResultHandler handler) {
        resultHandlers.add(handler);
    }

    @Override
    public void run() {
        // One poll: no job of this request is running in the stand-in, so there is nothing to
        // hand to the handlers and the job counts as done.
        if (stopCause == null) {
            jobDone = true;
        }
    }

    public boolean isJobDone() {
        return jobDone;
    }

    /**
     * Stops the polling because the job failed.
     */
    public void stopDueToException(Throwable cause) {
        this.stopCause = cause;
        this.jobDone = true;
    }

    public boolean isStopDueToException() {
        return stopCause != null;
    }
}
