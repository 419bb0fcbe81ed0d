// Stand-in for the maker's common library (com.melvetor.common): makes UserRequestWO objects.
package com.melvetor.common.util.authentication;

public final class UserRequestWOFactory {

    private static final UserRequestWOFactory INSTANCE = new UserRequestWOFactory();

    private UserRequestWOFactory() {
    }

    public static UserRequestWOFactory getUserRequestWOFactory() {
        return INSTANCE;
    }

    public UserRequestWO createUserRequestWO() {
        return new UserRequestWO();
    }
}
