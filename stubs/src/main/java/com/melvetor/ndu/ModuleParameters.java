// Stand-in for the maker's NDU update host (com.melvetor.ndu): the named values the host hands to a
// module, e.g. "$RENNDU_EXPORT_LOCATION$" and "$PREVIOUS_VERSION$".
package com.melvetor.ndu;

import java.util.HashMap;
import java.util.Map;

public class ModuleParameters {

    private final Map<String, Object> parameters;

    public ModuleParameters(Map<String, ?> parameters) {
        this.parameters = new HashMap<String, Object>(parameters);
    }

    /** The value given for the key, null when there is none. */
    public Object getParameter(String key) {
        return parameters.get(key);
    }
}
