// Stand-in for the user-management (sign-in) service API (com.melvetor.swca): creates the sign-in service. The
// directory server behind the real service is not rebuilt: this stand-in reads its users from the properties it
// is given, "<root>.<login>.password", ".firstName", ".lastName", ".roles" (comma separated "<application>:<role>")
// and optionally ".status" (a LoginState.Status name, e.g. KO_ACCOUNT_LOCKED).
package com.melvetor.swca.skeeper.service.api.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SkeeperServiceFactory {

    /**
     * @param root prefix of the user properties
     * @return the service over the users under root (none: a service that knows no user)
     */
    public SkeeperService newSkeeperObject(String root, Properties properties) {
        String prefix = root + ".";
        Map<String, Properties> users = new HashMap<String, Properties>();
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(prefix) && key.lastIndexOf('.') > prefix.length()) {
                String login = key.substring(prefix.length(), key.lastIndexOf('.'));
                String attribute = key.substring(key.lastIndexOf('.') + 1);
                users.computeIfAbsent(login, l -> new Properties()).setProperty(attribute, properties.getProperty(key));
            }
        }
        return new PropertiesSkeeperService(users);
    }

    /**
     * Sign-in service over the users read by the factory.
     */
    private static final class PropertiesSkeeperService implements SkeeperService {

        private final Map<String, Properties> users;

        PropertiesSkeeperService(Map<String, Properties> users) {
            this.users = users;
        }

        @Override
        public LoginInfo checkLogin(String application, String login, String password) {
            Properties user = users.get(login);
            if (user == null) {
                return new LoginInfo(LoginState.Status.KO_UNKNOWN_LOGIN, new HashMap<String, String>());
            }
            if (password == null || !password.equals(user.getProperty("password"))) {
                return new LoginInfo(LoginState.Status.KO_WRONG_PASSWORD, propertiesOf(user));
            }
            return new LoginInfo(statusOf(user), propertiesOf(user));
        }

        @Override
        public LoginInfo getLoginInfo(String application, String login) {
            Properties user = users.get(login);
            if (user == null) {
                throw new UserNotFoundException(login);
            }
            return new LoginInfo(statusOf(user), propertiesOf(user));
        }

        @Override
        public List<String> getUserRoles(String application, String login) {
            List<String> roles = new ArrayList<String>();
            Properties user = users.get(login);
            if (user != null) {
                for (String role : rolesOf(user)) {
                    if (role.startsWith(application + ":")) {
                        roles.add(role);
                    }
                }
            }
            return roles;
        }

        @Override
        public List<String> getRoleMembers(String encodedRole) {
            List<String> members = new ArrayList<String>();
            for (Map.Entry<String, Properties> user : users.entrySet()) {
                if (rolesOf(user.getValue()).contains(encodedRole)) {
                    members.add(user.getKey());
                }
            }
            return members;
        }

        private static List<String> rolesOf(Properties user) {
            List<String> roles = new ArrayList<String>();
            String value = user.getProperty("roles");
            if (value != null) {
                for (String role : value.split(",")) {
                    if (!role.trim().isEmpty()) {
                        roles.add(role.trim());
                    }
                }
            }
            return roles;
        }

        private static LoginState.Status statusOf(Properties user) {
            String status = user.getProperty("status");
            return status == null ? LoginState.Status.OK : LoginState.Status.valueOf(status.trim());
        }

        private static Map<String, String> propertiesOf(Properties user) {
            Map<String, String> values = new HashMap<String, String>();
            for (String name : user.stringPropertyNames()) {
                if (!"password".equals(name)) {
                    values.put(name, user.getProperty(name));
                }
            }
            return values;
        }
    }
}
