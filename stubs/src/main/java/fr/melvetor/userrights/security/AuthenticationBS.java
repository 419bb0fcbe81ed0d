// Stand-in for the maker's user-rights component (fr.melvetor.userrights): checks a password against the Windows
// local user store. That store is Windows-only and is not rebuilt: on this machine every check reports the store
// as unavailable.
package fr.melvetor.userrights.security;

import fr.melvetor.pepito.util.security.BmxLoginException;

public class AuthenticationBS {

    /**
     * @param domain domain of the account, null for the local machine
     * @return 0 when the password is right, else the Windows error code (1326 unknown user or bad password,
     *         1331 account disabled, 1909 account locked...)
     * @throws BmxLoginException if the user store cannot be used
     */
    public int checkPassword(String userName, String password, String domain) throws BmxLoginException {
        throw WindowsUserStore.unavailable("check the password of " + userName);
    }
}
