// Stand-in for the user-management (sign-in) service API (com.melvetor.swca): outcome of a login check.
package com.melvetor.swca.skeeper.service.api.v1;

public class LoginState {

    /**
     * Outcome of a login check: OK... statuses let the user in, KO... statuses do not.
     */
    public enum Status {
        OK,
        OK_SHOULD_CHANGE_PASSWORD,
        KO_MUST_CHANGE_PASSWORD,
        KO_ACCOUNT_LOCKED,
        KO_ACCOUNT_DISABLED,
        KO_PASSWORD_EXPIRED,
        KO_UNDEFINED,
        KO_BACKEND_UNREACHABLE,
        KO_UNKNOWN_LOGIN,
        KO_WRONG_PASSWORD,
        KO_ACCESS_DENY;

        /**
         * @return true when the user may sign in
         */
        public boolean isOK() {
            return name().startsWith("OK");
        }
    }

    private LoginState() {
    }
}
