/*
 * Refusal of a remote login because the remote licences are used up. The constructor is private,
 * so instances come only from buildExceptionForUser. For user tech1 and a limit of 3, it builds
 * the developer message "Remote login refused for tech1: 3 remote user(s) allowed".
 */
package com.melvetor.ren.bs.exception;

import java.io.Serializable;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.share.message.RenSystemMessageCode;

/**
 * A remote (web) login refused: all the remote user licences are in use.
 */
public class RemoteLicenseException extends BSException {

    private static final long serialVersionUID = 1L;

    private RemoteLicenseException(String developerMessage, SystemMessage systemMessage) {
        super(developerMessage, systemMessage);
    }

    /**
     * @param userName the user who tried to log in
     * @param allowedRemoteUsers how many remote users the licence allows
     */
    public static RemoteLicenseException buildExceptionForUser(String userName, int allowedRemoteUsers) {
        // The message arguments are the user name, then the limit as an Integer, in that order.
        return new RemoteLicenseException("Remote login refused for " + userName + ": " + allowedRemoteUsers
                + " remote user(s) allowed", new SystemMessage(RenSystemMessageCode.REMOTE_LICENSE_EXCEEDED,
                        new Serializable[] {userName, Integer.valueOf(allowedRemoteUsers)}));
    }
}
