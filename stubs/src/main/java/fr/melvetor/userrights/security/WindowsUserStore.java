// Stand-in for the maker's user-rights component (fr.melvetor.userrights): the failure reported for the Windows
// local user store, which is not available on this machine.
package fr.melvetor.userrights.security;

import fr.melvetor.pepito.util.security.BmxLoginException;

final class WindowsUserStore {

    private WindowsUserStore() {
    }

    static BmxLoginException unavailable(String action) {
        return new BmxLoginException("Cannot " + action + ": the Windows local user store is not available on "
                + System.getProperty("os.name"));
    }
}
