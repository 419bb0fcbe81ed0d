/*
 * Holds what a logon established: the user name, full name, groups, a web flag and the session id,
 * all fixed by the constructor.
 */
package com.melvetor.ren.common.value.session;

import com.melvetor.common.value.AbstractValueObject;

public class LogonContext extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String userName;
    private boolean web;
    private String fullName;
    private String[] groups;
    private String sessionID;

    /**
     * The constructor takes the web flag after the groups, not in field order, and stores the
     * groups array as given without copying it.
     */
    public LogonContext(String userName, String fullName, String[] groups, boolean web, String sessionID) {
        this.userName = userName;
        this.fullName = fullName;
        this.groups = groups;
        this.web = web;
        this.sessionID = sessionID;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isWeb() {
        return web;
    }

    public String getFullName() {
        return fullName;
    }

    public String getSessionID() {
        return sessionID;
    }
}
