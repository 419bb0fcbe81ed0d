// Stand-in for the maker's common library (com.melvetor.common): names a resource bundle and a key prefix.
package com.melvetor.common.i18n.translator;

import java.io.Serializable;

/**
 * A translation context given by hand: the bundle (base name, e.g. "bs.cassette") and the prefix
 * put before every key (e.g. "CassetteDAImpl" gives "CassetteDAImpl.&lt;key&gt;").
 */
public class ManualResourceContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String resourceName;
    private final String keyPrefix;

    public ManualResourceContext(String resourceName, String keyPrefix) {
        this.resourceName = resourceName;
        this.keyPrefix = keyPrefix;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    @Override
    public String toString() {
        return resourceName + ":" + keyPrefix;
    }
}
