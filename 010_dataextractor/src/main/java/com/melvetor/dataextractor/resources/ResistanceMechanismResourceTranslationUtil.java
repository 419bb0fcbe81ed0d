/*
 * Loads the ResistanceMechanism properties bundle for a locale into a map from mechanism key to
 * trimmed name, and returns names by key. Every bundle key must be ResistanceMechanism.<key>.name,
 * or construction throws IllegalStateException. The bundle is read from properties files only, is
 * not cached, and comes through PropertyFileDataWriter's override class loader when one is set.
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

public class ResistanceMechanismResourceTranslationUtil {
    private Map<String, String> keyToNameMap = new HashMap<String, String>();

    public ResistanceMechanismResourceTranslationUtil(Locale locale) {
        Pattern propRegEx = Pattern.compile("^ResistanceMechanism.(.*).name");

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

        ResourceBundle resBundle =
                ResourceBundle.getBundle("resources/bo/ResistanceMechanism", locale, loader, control);

        // Includes keys from parent-locale bundles, so untranslated mechanisms fall back to the
        // base file's names.
        Enumeration<String> keyEnumerator = resBundle.getKeys();

        while (keyEnumerator.hasMoreElements()) {
            String key = keyEnumerator.nextElement();
            final Matcher matcher = propRegEx.matcher(key);

            if (!matcher.matches()) {
                throw new IllegalStateException(
                        "Could not parse key of property from resources/bo/ResistanceMechanism: "
                                + key);
            }

            // ResistanceMechanism.3.name yields the key "3".
            String keyString = matcher.group(1);

            String name = resBundle.getString(key).trim();

            keyToNameMap.put(keyString, name);
        }
    }

    /**
     * PostgresKBResistanceMechanismInjectionTask passes Long.toString(id), so id 3 looks up "3";
     * an id with no entry throws IllegalArgumentException and stops that task's loop.
     */
    public String getResistanceMechanismName(String key) {
        if (keyToNameMap.containsKey(key)) {
            String result = keyToNameMap.get(key);
            return result;
        }

        throw new IllegalArgumentException("Could not find resistance mechanism name for key = " + key);

    }
}
