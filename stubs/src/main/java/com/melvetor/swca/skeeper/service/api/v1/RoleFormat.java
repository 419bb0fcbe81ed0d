// Stand-in for the user-management (sign-in) service API (com.melvetor.swca): roles are stored per application
// as "<application>:<role>".
package com.melvetor.swca.skeeper.service.api.v1;

public final class RoleFormat {

    private static final char SEPARATOR = ':';

    private RoleFormat() {
    }

    /**
     * "lab:Lab%20Techs" for application "lab" and role "Lab%20Techs".
     */
    public static String encode(String application, String role) {
        return application + SEPARATOR + role;
    }

    /**
     * @return the role part of an encoded role ("Lab%20Techs" for "lab:Lab%20Techs"); a role without
     *         application is returned unchanged
     */
    public static String parseRole(String encodedRole) {
        int separator = encodedRole.indexOf(SEPARATOR);
        return separator < 0 ? encodedRole : encodedRole.substring(separator + 1);
    }
}
