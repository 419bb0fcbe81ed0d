// Stand-in for the maker's common library (com.melvetor.common): expert-system settings set by hand.
package com.melvetor.common.util.entrypoint.dataprovider;

import java.util.HashMap;
import java.util.Map;

import com.melvetor.common.util.entrypoint.AesInitialisationDataProvider;

/** A setting not set is false / null (string settings fall back to the system properties). */
public class AesDefaultInitialisationDataProvider implements AesInitialisationDataProvider {

    private final Map<String, Object> properties = new HashMap<String, Object>();

    public AesDefaultInitialisationDataProvider() {
    }

    public void setBooleanProperty(String name, boolean value) {
        properties.put(name, Boolean.valueOf(value));
    }

    public boolean getBooleanProperty(String name) {
        return Boolean.TRUE.equals(properties.get(name));
    }

    public String getStringProperty(String name) {
        Object value = properties.get(name);
        return value != null ? value.toString() : System.getProperty(name);
    }
}
