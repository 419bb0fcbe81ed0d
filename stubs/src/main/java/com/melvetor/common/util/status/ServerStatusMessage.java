// Stand-in for the maker's common library (com.melvetor.common): a server status with the time it was set, a delay and who caused it.
package com.melvetor.common.util.status;

import java.io.Serializable;
import java.util.Date;

public class ServerStatusMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Date timestamp;
    private final ServerStatusEnum statusMessage;
    private final int delayInSeconds;
    private String user;
    private String fullUserName;

    public ServerStatusMessage(Date timestamp, ServerStatusEnum statusMessage) {
        this(timestamp, statusMessage, 0);
    }

    /** @param delayInSeconds how long clients have before the status takes effect */
    public ServerStatusMessage(Date timestamp, ServerStatusEnum statusMessage, int delayInSeconds) {
        this.timestamp = timestamp;
        this.statusMessage = statusMessage;
        this.delayInSeconds = delayInSeconds;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public ServerStatusEnum getStatusMessage() {
        return statusMessage;
    }

    public int getDelayInSeconds() {
        return delayInSeconds;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getFullUserName() {
        return fullUserName;
    }

    public void setFullUserName(String fullUserName) {
        this.fullUserName = fullUserName;
    }

    @Override
    public String toString() {
        return "ServerStatusMessage[" + statusMessage + " at " + timestamp + ", delay " + delayInSeconds + " s"
                + (user == null ? "" : ", by " + user + (fullUserName == null ? "" : " (" + fullUserName + ")")) + "]";
    }
}
