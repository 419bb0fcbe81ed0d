/*
 * Loads the AtbgBmxInfectionSite properties bundle for a locale into a map from site key to
 * trimmed name, then serves lookups by key. Each key must be the fully qualified
 * AtbgBmxInfectionSite prefix followed by a site key and .name, or the constructor throws
 * IllegalStateException. The bundle is read from properties files only, is not cached, and comes
 * through PropertyFileDataWriter's override loader when that loader is set.
 */
package com.melvetor.dataextractor.resources;

import com.melvetor.aes.dataextractor.PropertyFileDataWriter;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InfectionSiteResourceTranslationUtil {
    /**
     * Filled once in the constructor and only read afterwards.
     */
    private Map<String, String> keyToNameMap = new HashMap<String, String>();

    public InfectionSiteResourceTranslationUtil(Locale locale) {
        Pattern propRegEx =
                Pattern.compile("^com.melvetor.microbio.antibiogram.sample.AtbgBmxInfectionSite.(.*).name");

        ResourceBundle.Control control = new ResourceBundle.Control() {
            @Override
            public List<String> getFormats(String baseName) {
                return ResourceBundle.Control.FORMAT_PROPERTIES;
            }

            @Override
            public long getTimeToLive(String baseName, Locale locale) {
                return ResourceBundle.Control.TTL_DONT_CACHE;
            }
        };

        ClassLoader loader = getClass().getClassLoader();

        if (PropertyFileDataWriter.getOverrideClassLoader() != null) {
            loader = PropertyFileDataWriter.getOverrideClassLoader();
        }

        ResourceBundle resBundle = ResourceBundle.getBundle("resources/bo/AtbgBmxInfectionSite",
                locale, loader, control);

        Enumeration<String> keyEnumerator = resBundle.getKeys();

        while (keyEnumerator.hasMoreElements()) {
            String key = keyEnumerator.nextElement();
            final Matcher matcher = propRegEx.matcher(key);

            // matches() needs the whole key to fit the pattern, so any other property in the file
            // fails construction.
            if (!matcher.matches()) {
                throw new IllegalStateException(
                        "Could not parse key of property from resources/bo/AtbgBmxInfectionSite: "
                                + key);
            }

            String keyString = matcher.group(1);

            String name = resBundle.getString(key).trim();

           keyToNameMap.put(keyString, name);
        }
    }

    /**
     * An unknown key throws IllegalArgumentException instead of returning null as a plain map
     * lookup would.
     */
    public String getInfectionSiteName(String key) {
        if (keyToNameMap.containsKey(key)) {
            String result = keyToNameMap.get(key);
            return result;
        }

        throw new IllegalArgumentException("Could not find infection site name for key = " + key);

    }
}
