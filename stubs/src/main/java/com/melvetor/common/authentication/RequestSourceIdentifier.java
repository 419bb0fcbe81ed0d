// Stand-in for the maker's common library (com.melvetor.common): who sent the request the current thread serves (user, roles, session, machine).
package com.melvetor.common.authentication;

import java.util.Collection;

/**
 * One identifier per thread: the server's request layer fills it for each request, the services
 * read it. Background threads (e.g. message consumers) set their own user name.
 */
public class RequestSourceIdentifier {

    /** How the user of the request signed on. */
    public enum AuthenticationSource {
        LOCAL, SSO
    }

    /** The group whose members are supervisors. */
    public static final String SUPERVISOR_GROUP = "Supervisor";

    private static final ThreadLocal<RequestSourceIdentifier> CURRENT =
            ThreadLocal.withInitial(RequestSourceIdentifier::new);

    private String username;
    private String userFullName;
    private String[] roles = new String[0];
    private String sessionId;
    private String machineName;
    private boolean remote;
    private AuthenticationSource authSource = AuthenticationSource.LOCAL;

    public static RequestSourceIdentifier instance() {
        return CURRENT.get();
    }

    /** True if one of the groups is the supervisor group (case ignored). */
    public static boolean isSupervisor(Collection<String> groups) {
        if (groups != null) {
            for (String g : groups) {
                if (SUPERVISOR_GROUP.equalsIgnoreCase(g)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String[] getRoles() {
        return roles;
    }

    public void setRoles(String[] roles) {
        this.roles = roles == null ? new String[0] : roles;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public boolean getRemote() {
        return remote;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public AuthenticationSource getAuthSource() {
        return authSource;
    }

    public void setAuthSource(AuthenticationSource authSource) {
        this.authSource = authSource;
    }
}
