// Stand-in for the BCI server client library (fr.melvetor.bcinet): an FTP account of the BCI server.
package fr.melvetor.bcinet.rest.commons;

public class BciRestFtpAccount {

    private final String accountName;
    private final String loginName;
    private final boolean active;

    public BciRestFtpAccount(String accountName, String loginName, boolean active) {
        this.accountName = accountName;
        this.loginName = loginName;
        this.active = active;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getLoginName() {
        return loginName;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return accountName + " (" + loginName + (active ? ", active)" : ", inactive)");
    }
}
