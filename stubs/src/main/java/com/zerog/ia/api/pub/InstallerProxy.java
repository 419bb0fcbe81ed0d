// Stand-in for the installer API (com.zerog.ia.api.pub, proprietary, not served by any registry): the installer
// as seen by a custom action: its variables, named "$NAME$". Here they are held in a map, so that an action can be
// run outside an installer.
package com.zerog.ia.api.pub;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallerProxy {

    private static final Pattern VARIABLE = Pattern.compile("\\$[A-Za-z0-9_]+\\$");

    private final Map<String, Object> variables = new HashMap<String, Object>();

    /**
     * Sets an installer variable, e.g. setVariable("$USER_INSTALL_DIR$", "C:\\Program Files\\app").
     */
    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    /**
     * @return the text with every known variable replaced by its value; unknown variables are left as they are
     */
    public String substitute(String text) {
        Matcher matcher = VARIABLE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            Object value = variables.get(matcher.group());
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : String.valueOf(value)));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
