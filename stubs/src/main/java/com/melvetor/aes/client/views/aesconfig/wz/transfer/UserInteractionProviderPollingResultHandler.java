// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): hands what a poll of an AES job brings back to the user interaction provider.
package com.melvetor.aes.client.views.aesconfig.wz.transfer;

import com.melvetor.aes.ds.transfer.JobStatusDS;
import com.melvetor.aes.longpolling.LongPollingResultHandler;
import com.melvetor.aes.transfer.UserInteractionProvider;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.authentication.UserRequestWO;

import java.io.Serializable;

/**
 * Handles what a long poll of a user's expert-system job brings back: the job's questions go to
 * the user interaction provider, the answers back to the job through the job status service.
 * The stand-in expert system API defines no question a provider can be asked (its
 * {@link UserInteractionProvider} has no method and its jobs raise none), so a result that does
 * come is only logged.
 */
public class UserInteractionProviderPollingResultHandler implements LongPollingResultHandler {

    private static final CommonLogger logger = new CommonLogger(UserInteractionProviderPollingResultHandler.class);

    private UserRequestWO request;

    private JobStatusDS jobStatusDS;

    private UserInteractionProvider userInteractionProvider;

    public UserInteractionProviderPollingResultHandler() {
    }

    /**
     * @param request the request of the user whose job is polled
     */
    public void setRequest(UserRequestWO request) {
        this.request = request;
    }

    /**
     * @param jobStatusDS the service the answers go back through
     */
    public void setJobStatusDS(JobStatusDS jobStatusDS) {
        this.jobStatusDS = jobStatusDS;
    }

    /**
     * @param provider asks the user the job's questions
     */
    public void setUserInteracationProviderToCall(UserInteractionProvider provider) {
        this.userInteractionProvider = provider;
    }

    @Override
    public void handleResult(Serializable result) {
        logger.warning("handleResult", "No question of the expert system is known to pass to "
                + userInteractionProvider + " for request " + request + ": " + result);
    }
}
