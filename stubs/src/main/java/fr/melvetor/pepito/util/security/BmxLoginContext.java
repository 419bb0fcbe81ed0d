// Stand-in for the maker's framework (fr.melvetor.pepito): the signed-on user of this program. Sign-on
// is not rebuilt here: the user is the one logged on to the machine (system property user.name).
package fr.melvetor.pepito.util.security;

public class BmxLoginContext {

    private static final BmxLoginContext INSTANCE = new BmxLoginContext();

    private BmxLoginContext() {
    }

    public static BmxLoginContext getInstance() {
        return INSTANCE;
    }

    public String getUserName() {
        return System.getProperty("user.name");
    }
}
