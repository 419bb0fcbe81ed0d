// Stand-in for the maker's framework (fr.melvetor.pepito): the framework's settings. Properties files
// (a classpath resource such as "/config/pepito/pepito.properties", else a file path) are merged into
// one set of settings, later files overriding earlier ones; the file named by the system property
// pepito.config.file is read first, when set. "Bundle" properties files are also kept one by one.
package fr.melvetor.pepito.util;

import fr.melvetor.pepito.fwk.bs.BSContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

public final class RessourceManager {

    public static final String CONFIG_FILE_PROPERTY = "pepito.config.file";

    private static final Logger LOGGER = Logger.getLogger(RessourceManager.class.getName());

    private static final RessourceManager INSTANCE = new RessourceManager();

    private static final Properties SETTINGS = new Properties();

    private static final Map<String, Properties> BUNDLES = new HashMap<String, Properties>();

    /** Config files (pepito.config.file) already read or found missing. */
    private static final Set<String> CONFIG_FILES = new HashSet<String>();

    private RessourceManager() {
    }

    public static RessourceManager getInstance() {
        return INSTANCE;
    }

    /** Reads a properties file into the settings; the container then publishes the services they name. */
    public static synchronized void addPropertiesFile(String path) throws IOException {
        readConfigFile();
        SETTINGS.putAll(load(path));
        BSContainer.getContainer().start();
    }

    /** Reads a properties file into the settings and keeps it for getBundleProperties. */
    public static synchronized void addBundlePropertiesFile(String path) {
        readConfigFile();
        SETTINGS.putAll(getBundleProperties(path));
    }

    /** The properties of one file, read once. */
    public static synchronized Properties getBundleProperties(String path) {
        Properties bundle = BUNDLES.get(path);
        if (bundle == null) {
            try {
                bundle = load(path);
            } catch (IOException e) {
                MissingResourceException missing = new MissingResourceException("Cannot read " + path,
                        RessourceManager.class.getName(), path);
                missing.initCause(e);
                throw missing;
            }
            BUNDLES.put(path, bundle);
        }
        return bundle;
    }

    /** The setting, or defaultValue when it is not set. */
    public static synchronized String getString(String key, String defaultValue) {
        readConfigFile();
        return SETTINGS.getProperty(key, defaultValue);
    }

    private static void readConfigFile() {
        String configFile = System.getProperty(CONFIG_FILE_PROPERTY);
        if (configFile != null && CONFIG_FILES.add(configFile)) {
            try {
                SETTINGS.putAll(load(configFile));
            } catch (IOException e) {
                LOGGER.warning("Cannot read pepito config file " + configFile + ": " + e.getMessage());
            }
        }
    }

    private static Properties load(String path) throws IOException {
        InputStream in = open(path);
        if (in == null) {
            throw new IOException("Properties file not found (classpath or file): " + path);
        }
        Properties properties = new Properties();
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties;
    }

    private static InputStream open(String path) throws IOException {
        String resource = path.startsWith("/") ? path.substring(1) : path;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(resource);
        if (in == null) {
            in = RessourceManager.class.getClassLoader().getResourceAsStream(resource);
        }
        if (in == null && new File(path).isFile()) {
            in = new FileInputStream(path);
        }
        return in;
    }
}
