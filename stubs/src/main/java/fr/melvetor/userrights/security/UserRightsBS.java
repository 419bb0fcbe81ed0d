// Stand-in for the maker's user-rights component (fr.melvetor.userrights): reads users, groups and user
// attributes from the Windows local user store. That store is Windows-only and is not rebuilt: on this machine
// every call reports the store as unavailable.
package fr.melvetor.userrights.security;

import java.util.Collection;
import java.util.Map;

import fr.melvetor.pepito.util.security.BmxLoginException;

public class UserRightsBS {

    public boolean isUsernameValid(String userName) throws BmxLoginException {
        throw WindowsUserStore.unavailable("check the user name " + userName);
    }

    /**
     * @return the attributes of a user, e.g. FULL_USER_NAME_ATTRIBUTE and ACCOUNT_DESCRIPTION_ATTRIBUTE
     */
    public Map<String, String> getAttributes(String userName) throws BmxLoginException {
        throw WindowsUserStore.unavailable("read the attributes of " + userName);
    }

    /**
     * @param domain domain of the account, "" for the local machine
     * @param filter prefix the group names must have, null for all groups
     * @return the names of the groups of a user
     */
    public Collection<String> getGroupNameList(String userName, String domain, String filter) throws BmxLoginException {
        throw WindowsUserStore.unavailable("read the groups of " + userName);
    }

    /**
     * @return the names of the members of a group
     */
    public Collection<String> getUsersList(String groupName) throws BmxLoginException {
        throw WindowsUserStore.unavailable("read the members of group " + groupName);
    }
}
