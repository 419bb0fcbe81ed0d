// Stand-in for the user-management (sign-in) service API (com.melvetor.swca): the sign-in service.
package com.melvetor.swca.skeeper.service.api.v1;

import java.util.List;

public interface SkeeperService {

    /**
     * @return the outcome of signing in with this password
     */
    LoginInfo checkLogin(String application, String login, String password);

    /**
     * @return the status and properties of a login, without checking a password
     * @throws UserNotFoundException if no user has this login
     */
    LoginInfo getLoginInfo(String application, String login);

    /**
     * @return the encoded roles (see {@link RoleFormat}) the user holds in the application
     */
    List<String> getUserRoles(String application, String login);

    /**
     * @return the logins holding an encoded role
     */
    List<String> getRoleMembers(String encodedRole);
}
