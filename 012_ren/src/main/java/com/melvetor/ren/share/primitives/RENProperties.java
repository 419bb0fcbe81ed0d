/*
 * Copies settings into system properties in two passes: resource values fill only keys not yet
 * set, then program arguments overwrite unconditionally. Keys and values are trimmed.
 * getPropertyList reads them back as a sorted copy.
 */
package com.melvetor.ren.share.primitives;

import com.melvetor.common.exception.PropertyNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Loads the settings of a server program into the system properties, where the code reads them:
 * first the classpath resource {@value #RESOURCE}, then the program arguments of the form
 * {@code key=value} or {@code -Dkey=value}. A property already set on the command line of the JVM
 * is kept; an argument overrides the resource.
 */
public final class RENProperties {

    static final String RESOURCE = "config/ren.properties";

    private RENProperties() {
    }

    /** @throws PropertyNotFoundException if the resource is there but cannot be read */
    public static synchronized void load(String[] args) throws PropertyNotFoundException {
        Properties fromResource = new Properties();
        InputStream in = RENProperties.class.getClassLoader().getResourceAsStream(RESOURCE);
        // A missing resource is not an error; only the arguments are then applied.
        if (in != null) {
            try {
                try {
                    fromResource.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new PropertyNotFoundException("Cannot read " + RESOURCE, e);
            }
        }
        for (String key : fromResource.stringPropertyNames()) {
            // Only unset keys are filled, so a value given with -D to the JVM, or set by an
            // earlier load, wins over the file.
            if (System.getProperty(key) == null) {
                System.setProperty(key, fromResource.getProperty(key).trim());
            }
        }
        if (args != null) {
            for (String arg : args) {
                // Example: -DREN.db.port=5433 and REN.db.port=5433 both set REN.db.port to 5433.
                // The split is at the first =, so the value may contain more of them.
                String setting = arg.startsWith("-D") ? arg.substring(2) : arg;
                int eq = setting.indexOf('=');
                // Arguments with no = or starting with = are skipped silently.
                if (eq > 0) {
                    System.setProperty(setting.substring(0, eq).trim(), setting.substring(eq + 1).trim());
                }
            }
        }
    }

    /** The system properties whose names start with the prefix, by full name. */
    public static Map<String, String> getPropertyList(String prefix) {
        // A TreeMap, so the result is sorted by name. It is a copy, not a live view, and an empty
        // prefix returns every system property.
        Map<String, String> list = new TreeMap<String, String>();
        Properties all = System.getProperties();
        for (String key : all.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                list.put(key, all.getProperty(key));
            }
        }
        return list;
    }
}
