/*
 * Reads the DisabledWithComment properties bundle for a locale into a map from coded comment code
 * to comment text, and returns texts by code. Every key must be CodedComment.<code>.comment, or
 * construction throws IllegalStateException. The bundle is loaded from properties files only, is
 * not cached, and comes through PropertyFileDataWriter's override class loader when one is set.
 */
package com.melvetor.dataextractor.resources;

import com.melvetor.aes.dataextractor.PropertyFileDataWriter;
import com.melvetor.common.util.StringUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisabledWithCommentResources {

    private static final String RESOURCE_PATH = "resources/bo/DisabledWithComment";

    private Map<String, String> disabledWithCommentMap = new HashMap<>();

    /**
     * Public Construcor
     * 
     * @param locale
     *            locale
     */
    public DisabledWithCommentResources(Locale locale) {
        // load up map
        Pattern propRegEx = Pattern.compile("^CodedComment.(.*).comment");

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

        ResourceBundle disabledWithCommentBundle =
                ResourceBundle.getBundle(RESOURCE_PATH, locale, loader, control);

        // Keys from parent-locale bundles are included, so codes missing from a translation take
        // the base text.
        Enumeration keyEnumerator = disabledWithCommentBundle.getKeys();

        while (keyEnumerator.hasMoreElements()) {
            String key = (String) keyEnumerator.nextElement();

            final Matcher matcher = propRegEx.matcher(key);
            if (!matcher.matches()) {
                throw new IllegalStateException("could not parse key of property from "
                        + RESOURCE_PATH + ": " + key);
            }

            // CodedComment.12.comment yields code 12; the text is trimmed, and a repeated code
            // keeps the last one enumerated.
            String keyString = matcher.group(1);

            String name = disabledWithCommentBundle.getString(key).trim();

            disabledWithCommentMap.put(keyString, name);
        }
    }

    /**
     * Get comment.
     * 
     * @param code
     *            code
     * @return comment
     */
    public String getComment(String code) {
        // A code with no entry gives null from the map, which is handed to
        // StringUtil.toStringDefaultEmpty instead of causing an exception.
        return StringUtil.toStringDefaultEmpty(disabledWithCommentMap.get(code));

    }

}
