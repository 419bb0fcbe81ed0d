/*
 * Holds an FTP account's name, login name and active flag; compareTo ignores the active flag and
 * puts null names before any others.
 */
package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;

/** A BCI Net FTP account: its name, its login name and whether it is active. Accounts sort by name, then login name. */
public class FtpAccountInfo extends AbstractValueObject implements Comparable<FtpAccountInfo> {

    private static final long serialVersionUID = 1L;

    private String accountName;
    private String loginName;
    private boolean active;

    public FtpAccountInfo(String accountName, String loginName, boolean active) {
        this.accountName = accountName;
        this.loginName = loginName;
        this.active = active;
    }

    @Override
    public int compareTo(FtpAccountInfo other) {
        int result = compare(accountName, other.accountName);
        // The login name breaks ties only when the account names compare equal.
        return result != 0 ? result : compare(loginName, other.loginName);
    }

    /**
     * Nulls sort before any string and two nulls tie; otherwise String.compareTo orders by
     * character code, so "B" sorts before "a".
     */
    private static int compare(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }
}
