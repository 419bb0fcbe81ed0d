/*
 * Loads the BciField properties bundle for a locale into a map of field descriptions keyed by
 * field code and BCI direction, then answers lookups from that map. Each bundle key must have the
 * form BciField.<direction>-<code>.fieldDescription. The direction text is matched against the
 * three BciDirectionalityEnum codes, and code and direction are joined with a fixed delimiter to
 * form the map key. A key that does not parse, or an unknown direction, aborts construction with
 * an exception. A lookup for a missing pair prints to standard error and throws.
 */
package com.melvetor.dataextractor.resources;

import com.melvetor.aes.dataextractor.PropertyFileDataWriter;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BciFieldResources {

    /**
     * Filled once in the constructor; its keys come from buildKey and its values are the trimmed
     * bundle texts.
     */
    private Map<String, String> bciFieldMap = new HashMap<>();

    private static final String DELIMITER = "xREN_INTERNALx";

    /**
     * Public Construcor
     * 
     * @param locale
     *            locale
     */
    public BciFieldResources(Locale locale) {
        // load up map
        Pattern propRegEx = Pattern.compile("^BciField.(.*)-(.*).fieldDescription.*");

        // Restricts loading to .properties files and keeps the loaded bundle out of the
        // ResourceBundle cache, so each construction reads the files again.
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

        // An override loader set on PropertyFileDataWriter takes precedence over this class's own
        // loader.
        if (PropertyFileDataWriter.getOverrideClassLoader() != null) {
            loader = PropertyFileDataWriter.getOverrideClassLoader();
        }

        ResourceBundle bciFieldBundle =
                ResourceBundle.getBundle("resources/bo/BciField", locale, loader, control);

        // getKeys also returns keys inherited from parent, less specific locale bundles, so
        // untranslated entries fall back to the base file.
        Enumeration keyEnumerator = bciFieldBundle.getKeys();

        while (keyEnumerator.hasMoreElements()) {
            String key = (String) keyEnumerator.nextElement();

            final Matcher matcher = propRegEx.matcher(key);
            if (!matcher.matches()) {
                System.err.println("could not match for key: " + key);
                throw new IllegalStateException(
                        "could not parse key of property from resources/bo/BciField: " + key);
            }

            // The greedy groups split at the last hyphen: BciField.A-B-C.fieldDescription gives
            // direction text A-B and code C.
            String directionStr = matcher.group(1);
            String code = matcher.group(2);
            BciDirectionalityEnum bciDirection = getBciDirectionalityEnum(directionStr);

            String mapKey = buildKey(code, bciDirection);

            String description = bciFieldBundle.getString(key).trim();

            // A later key that resolves to the same code and direction replaces the earlier
            // description.
            bciFieldMap.put(mapKey, description);
        }
    }

    /**
     * 
     * Returns Field Description.
     * 
     * @param code
     *            code
     * @param bciDirection
     *            bciDirection
     * 
     * @return description
     */
    public String getFieldDescription(String code, BciDirectionalityEnum bciDirection) {
        String result = "";

        // A null direction throws NullPointerException here, inside buildKey.
        String key = buildKey(code, bciDirection);

        if (bciFieldMap.containsKey(key)) {
            result = bciFieldMap.get(key);

            return result;
        }

        System.err.println("could not find desc for code = " + code + " and direction = "
                + bciDirection.getCode());
        throw new IllegalArgumentException("could not find description for code = " + code
                + " and direction = " + bciDirection.getCode());
    }

    /**
     * 
     * Parse Bci Directionality.
     * 
     * @param bciDirection
     *            bciDirection
     * @return Bci Directionality
     */
    private BciDirectionalityEnum getBciDirectionalityEnum(String bciDirection) {
        BciDirectionalityEnum bciDirEnum = null;
        if (bciDirection.equals(BciDirectionalityEnum.BIDIRECTIONAL.getCode())) {
            bciDirEnum = BciDirectionalityEnum.BIDIRECTIONAL;
        } else if (bciDirection.equals(BciDirectionalityEnum.DOWNLOAD.getCode())) {
            bciDirEnum = BciDirectionalityEnum.DOWNLOAD;
        } else if (bciDirection.equals(BciDirectionalityEnum.UPLOAD.getCode())) {
            bciDirEnum = BciDirectionalityEnum.UPLOAD;
        } else {
            throw new IllegalArgumentException("unknown bci direction: " + bciDirection);
        }
        return bciDirEnum;
    }

    /**
     * Build Bci fild key.
     * 
     * @param code
     *            code
     * @param bciDirection
     *            bciDirection
     * @return Bci id
     */
    private String buildKey(String code, BciDirectionalityEnum bciDirection) {
        return code + DELIMITER + bciDirection.getCode();
    }

}
