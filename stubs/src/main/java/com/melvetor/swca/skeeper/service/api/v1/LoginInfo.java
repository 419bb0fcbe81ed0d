// Stand-in for the user-management (sign-in) service API (com.melvetor.swca): answer about a login: its status
// and the properties of the user (firstName, lastName...).
package com.melvetor.swca.skeeper.service.api.v1;

import java.util.HashMap;
import java.util.Map;

public class LoginInfo {

    private final LoginState.Status status;
    private final Map<String, String> properties;

    public LoginInfo(LoginState.Status status, Map<String, String> properties) {
        this.status = status;
        this.properties = new HashMap<String, String>(properties);
    }

    public LoginState.Status getStatus() {
        return status;
    }

    /**
     * @return the value of a user property, null when the user has none
     */
    public String getProperty(String name) {
        return properties.get(name);
    }
}
