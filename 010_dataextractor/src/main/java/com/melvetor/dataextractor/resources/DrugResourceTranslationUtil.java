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

/**
 * Reads drug, drug family and drug group names from properties bundles under resources/bo, each
 * into a fresh map keyed by the text between the prefix and ".name".
 */
public class DrugResourceTranslationUtil {

    /**
     * Builds map of drug key to drug name.
     * 
     * @param locale
     *            The locale
     * @return Map of key to drug name
     */
    public Map<String, String> buildDrugKeyToDrugNameMap(Locale locale) {

        // Group 1 takes everything between the prefix and the final ".name", so
        // "...PseudoDrug.12.name" gives "12".
        Pattern propRegEx =
                Pattern.compile("^com.melvetor.microbio.antibiogram.reagent.PseudoDrug.(.*).name");

        String resourceName = "PseudoDrug";

        return buildKeyToNameMap(locale, propRegEx, resourceName);
    }

    /**
     * Builds map of drug family key to drug family name.
     * 
     * @param locale
     *            The locale
     * @return Map of key to drug family name
     */
    public Map<String, String> buildDrugFamilyKeyToDrugFamilyNameMap(Locale locale) {

        // "DrugFamily.12.name" gives key "12".
        Pattern propRegEx = Pattern.compile("^DrugFamily.(.*).name");

        String resourceName = "DrugFamily";

        return buildKeyToNameMap(locale, propRegEx, resourceName);
    }

    /**
     * Builds map of drug group key to drug group name.
     * 
     * @param locale
     *            The locale
     * @return Map of key to drug group name
     */
    public Map<String, String> buildDrugGroupKeyToDrugGroupNameMap(Locale locale) {

        Pattern propRegEx = Pattern.compile("^DrugGroup.(.*).name");

        String resourceName = "DrugGroup";

        return buildKeyToNameMap(locale, propRegEx, resourceName);
    }

    /**
     * Builds map of property key to property name.
     * 
     * @param locale
     *            locale
     * @param propRegEx
     *            propRegEx
     * @param resourceName
     *            resourceName
     * @return keyToNameMap
     */
    protected Map<String, String> buildKeyToNameMap(Locale locale, Pattern propRegEx,
            String resourceName) {
        // A new map on every call, built from a fresh read of the bundle; callers share no state.
        Map<String, String> keyToNameMap = new HashMap<>();

        // Properties files only and no caching, so every call loads the bundle again.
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

        // A class loader set on PropertyFileDataWriter replaces this class's loader for the
        // lookup.
        if (PropertyFileDataWriter.getOverrideClassLoader() != null) {
            loader = PropertyFileDataWriter.getOverrideClassLoader();
        }

        ResourceBundle resBundle =
                ResourceBundle
                        .getBundle("resources/bo/" + resourceName, locale, loader, control);

        Enumeration keyEnumerator = resBundle.getKeys();

        while (keyEnumerator.hasMoreElements()) {
            String key = (String) keyEnumerator.nextElement();
            final Matcher matcher = propRegEx.matcher(key);

            // Any key outside the expected pattern aborts the whole map with
            // IllegalStateException.
            if (!matcher.matches()) {
                throw new IllegalStateException("could not parse key of property from resources/bo/"
                        + resourceName + ": " + key);
            }

            String keyString = matcher.group(1);

            String name = resBundle.getString(key).trim();

            keyToNameMap.put(keyString, name);
        }
        return keyToNameMap;
    }

}
