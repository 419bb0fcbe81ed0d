package com.melvetor.ren.ds;

import java.util.regex.Pattern;

public class DSUsernameUtil{
    
    /** The identifier String used to identify a username VITEK DENSICHEK. */
    public static final String USERNAME_VITEK_DENSI_CHEK = "VITEK DENSICHEK";

    /** Prefix string required for any username following with VITEK DENSICHEK. */
    private static final String PRE_VIA_VITEK_DENSI_CHECK = " (";
    
    /** Postfix string required for any username following with VITEK DENSICHEK. */
    private static final String POST_VIA_VITEK_DENSI_CHECK = ")";
    
    /** The string that should be used to complete the username in which VITEK DENSICHEK has intervened. */
    private static final String VIA_VITEK_DENSI_CHECK = PRE_VIA_VITEK_DENSI_CHECK + USERNAME_VITEK_DENSI_CHEK + POST_VIA_VITEK_DENSI_CHECK;
    
    /** The regular expression string that matches "VITEK DENSICHEK" (case insensitive) */
    private static final String USERNAME_VITEK_DENSI_CHEK_RE = Pattern.quote(USERNAME_VITEK_DENSI_CHEK);
    
    /** 
     * The regular expression string that matches any text containing " (VITEK DENSICHEK)",
     * i.e. "VITEK DENSICHEK" enclosed in parentheses and preceded by a space.
     * This text can be surrounded by other characters.
     */
    private static final String USERNAME_CONTAINS_VIA_VITEK_DENSI_CHEK_RE = ".*" + Pattern.quote(VIA_VITEK_DENSI_CHECK) + ".*";

    /** regular expression that matches either "VITEK DENSICHEK" or a sentence containing "VITEK DENSICHEK" (case insensitive) */
    private static final Pattern USERNAME_EXACTLY_OR_VIA_VITEK_DENSI_CHEK_PAT = Pattern.compile(
            "^(" + USERNAME_VITEK_DENSI_CHEK_RE + "|" + USERNAME_CONTAINS_VIA_VITEK_DENSI_CHEK_RE + ")$", Pattern.CASE_INSENSITIVE
    );

    /**
     * Modify the user name to indicate that the VITEK DENSICHEK user intervened.
     * eg. User XY is changed to User XY (VITEK DENSICHEK)
     * 
     * @param username - the user name to change.
     * 
     * @return the given user name followed by " (VITEK DENSICHEK)".
     */
    public static String getUsernameForChangeViaDensiChek(String username) {
    	// No check is made for an existing suffix, so a second call appends it again. A null
    	// username yields "null (VITEK DENSICHEK)".
    	return username + VIA_VITEK_DENSI_CHECK;
    }
    
    /**
     * Indicates whether the given username is exactly USERNAME_VITEK_DENSI_CHEK_RE or 
     * contains that string in paranthesis.
     */
    public static boolean isUsernameVitekDensiChekOrViaIt(String username) {
        // A null username gives false. The match is case-insensitive and must cover the whole
        // string: either exactly "VITEK DENSICHEK" or any text containing " (VITEK DENSICHEK)".
        // "User XY (vitek densichek)" matches; "VITEK DENSICHEK X" does not. DOTALL is not set, so
        // a username with a line break does not match.
        return username != null ? USERNAME_EXACTLY_OR_VIA_VITEK_DENSI_CHEK_PAT.matcher(username).matches() : false;
    }
}
