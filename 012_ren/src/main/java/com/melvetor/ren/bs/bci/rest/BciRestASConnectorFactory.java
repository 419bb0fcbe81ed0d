/*
 * Builds and hands out BCI REST connectors using settings read from a classpath properties file.
 * instance() creates the factory once, loads the file and checks every setting, collecting all
 * errors before it fails. One shared connector is kept and reused, and its instrument id is
 * updated on each request. RS-232 connectors are cached by instrument port: a pool hands out free
 * ports, and a two-way map ties each link name to the port it holds. Returning an RS-232 connector
 * frees its port, but the connector stays cached for the next link given that port.
 */
package com.melvetor.ren.bs.bci.rest;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;
import com.melvetor.ren.domain.bci.BciNetConfiguration;

import fr.melvetor.bcinet.rest.commons.BciRestRetCode;
import fr.melvetor.bcinet.rest.commons.ExchangeDataFormat;
import fr.melvetor.bcinet.rest.commons.InstrumentType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.TreeBidiMap;
import org.apache.commons.lang.StringUtils;

public class BciRestASConnectorFactory {

    /**
     * Keys that init reads from the properties file; each one must be present or init fails.
     */
    public static final String CONNECTION_INSTRUMENT_HOST_PROPNAME = "REN.bci.connection.instrument.host";
    public static final String CONNECTION_INSTRUMENT_PORT_SHARED_PROPNAME =
            "REN.bci.connection.instrument.port.shared";
    /**
     * The value is a list of integers separated by commas, whitespace or both, for example 5001,
     * 5002 5003; each integer becomes a pooled RS-232 port.
     */
    public static final String CONNECTION_INSTRUMENT_PORTS_RS232_PROPNAME =
            "REN.bci.connection.instrument.ports.rs232";
    public static final String CONNECTION_INSTRUMENT_SERNO_PROPNAME = "REN.bci.connection.instrument.serno";
    public static final String SERVER_CONNECTION_TIMEOUT_PROPNAME = "REN.bci.server.connection.timeout";
    public static final String SERVER_HOST_PROPNAME = "REN.bci.server.host";
    public static final String SERVER_PORT_PROPNAME = "REN.bci.server.port";

    /**
     * Tells the single shared connector apart from per-link RS-232 connectors; the type decides
     * how a message source is handled and whether a connector can be returned.
     */
    protected static enum ConnectorType {
        SHARED,
        RS232
    }

    /**
     * Falls back to CR LF when the line.separator system property is absent; init uses it to put
     * each error on its own line.
     */
    static final String EOL = System.getProperty("line.separator", "\r\n");
    private static final Class<BciRestASConnectorFactory> CLASS = BciRestASConnectorFactory.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    /**
     * Used with matches(), so the whole value must be non-whitespace: an empty value, or one
     * containing a space, fails.
     */
    private static final Pattern ONE_OR_MORE_NOT_WHITESPACE_PATT = Pattern.compile("[^\\s]+");
    private static final Pattern VALID_HOSTNAME_PATT = ONE_OR_MORE_NOT_WHITESPACE_PATT;
    private static final Pattern VALID_INSTRUMENT_SERNO_PATT = ONE_OR_MORE_NOT_WHITESPACE_PATT;

    /**
     * Assigned only after the properties load and init succeed, so a failure leaves it null and
     * the next instance() call tries again.
     */
    private static BciRestASConnectorFactory instance;

    /// <summary>
    /// Gets the singleton instance of the BciRestASConnectorFactory class, creating and initializing it from
    /// the properties file on first use.
    /// </summary>
    public static synchronized BciRestASConnectorFactory instance() throws BciIOException {
        if (instance == null) {
            BciRestASConnectorFactory newInstance = new BciRestASConnectorFactory();
            Properties props = newInstance.readProperties();
            newInstance.init(props);
            instance = newInstance;
        }
        return instance;
    }

    /// <summary>
    /// Forces the singleton instance to be null, so that next call to instance() will create a new instance.
    /// </summary>
    static synchronized void clearInstance() {
        // Lets the next instance() call build a new factory and reread the properties file.
        instance = null;
    }

    /**
     * BciConfigBS object providing the latest net configuration.
     */
    private BciConfigBS bciConfigBS;

    public BciConfigBS getBciConfigBS() {
        return bciConfigBS;
    }

    /**
     * Must be called before the no-argument getBciRestSharedASConnector, which reads the net
     * configuration from this object.
     */
    public void setBciConfigBS(BciConfigBS bciConfigBS) {
        this.bciConfigBS = bciConfigBS;
    }

    private String instrumentSerialNo;
    public String getInstrumentSerialNo() {
        return instrumentSerialNo;
    }

    private String instrumentHost;
    public String getInstrumentHost() {
        return instrumentHost;
    }

    private int instrumentPortShared;
    public int getInstrumentPortShared() {
        return instrumentPortShared;
    }

    /**
     * Null only when the RS-232 port property is missing or invalid, and in that case init throws.
     */
    private ValuePool<Integer> instrumentPortsRs232Pool;
    public SortedSet<Integer> getInstrumentPortsRs232PoolAvailableValues() {
        return instrumentPortsRs232Pool.getAvailableValues();
    }
    public Set<Integer> getInstrumentPortsRs232PoolInUseValues() {
        return instrumentPortsRs232Pool.getInUseValues();
    }

    private int bciServerConnectionTimeout;
    public int getBciServerConnectionTimeout() {
        return bciServerConnectionTimeout;
    }

    private String bciServerHost;
    public String getBciServerHost() {
        return bciServerHost;
    }

    private int bciServerPort;
    public int getBciServerPort() {
        return bciServerPort;
    }

    private BciRestASConnectorImpl sharedConnector;

    /**
     * Cache of RS-232 connectors keyed by instrument port. Entries are never removed here, so the
     * connector for a returned port is reused by the next link given that port.
     */
    private final Map<Integer, ConnectorImpl> rs232Connectors = new HashMap<>();
    /**
     * Two-way map from link name to port: each port maps to at most one link, and removing by
     * value drops whichever link held that port.
     */
    private final BidiMap rs232ConnectorLinkNameToFromPortMap = new TreeBidiMap();

    private BciRestASConnectorFactory() {
    }

    /**
     * Uses the analysis system name as the instrument id when a net configuration exists and is
     * enabled; otherwise it uses the fixed id for disabled mode.
     */
    public BciRestASConnectorImpl getBciRestSharedASConnector() {
        LOGGER.finer("Enter getBciRestSharedASConnector().");
        BciNetConfiguration bciNetConfig = bciConfigBS.getBciNetConfiguration();
        String instrumentId = bciNetConfig != null && bciNetConfig.isBciNetEnabled() ? bciNetConfig.getAnalysisSystemName() : BciRestConstants.INSTRUMENT_ID_SHARED_FTP_DISABLED;
        return getBciRestSharedASConnector(instrumentId);        
    }

    /**
     * Lazily creates the one shared connector on the shared port. A later call with a different id
     * renames that connector in place instead of creating another, so all callers hold the same
     * object. Blank ids are rejected.
     */
    public BciRestASConnectorImpl getBciRestSharedASConnector(String instrumentId) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.finer("Enter getBciRestSharedASConnector(instrumentId=" + instrumentId + ").");
        }
        if (StringUtils.isBlank(instrumentId)) {
            throw new IllegalArgumentException("Supplied instrumentId (" + instrumentId + ") is null or blank.");
        }
        if (sharedConnector == null) {
            sharedConnector = createBciRestASConnector(ConnectorType.SHARED, instrumentId, instrumentPortShared);
        } else {
            String curInstrumentId = sharedConnector.getInstrumentId();
            if (!StringUtils.equals(curInstrumentId, instrumentId)) {
                if (LOGGER.isLoggable(Level.INFO)) {
                    LOGGER.info("Updating " + ConnectorType.SHARED + " connector's instrumentId to \"" + instrumentId + " from " + "\"" + curInstrumentId + "\".");
                }
                sharedConnector.setInstrumentId(instrumentId);
            }
        }
        return sharedConnector;
    }

    /**
     * The remaining settings come from the values loaded by init; the instrument type, the
     * exchange format and the empty active-test list are the same for every connector.
     */
    private ConnectorImpl createBciRestASConnector(ConnectorType connectorType, String instrumentId, int instrumentPort) {
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.info("Creating " + connectorType + " connector (instrumentId=\"" + instrumentId + "\", instrumentPort=" + instrumentPort + ").");
        }
        ConnectorImpl ret = new ConnectorImpl(
                connectorType,
                InstrumentType.VITEK_2_C,
                instrumentId,
                instrumentSerialNo,
                Collections.emptyList(),
                ExchangeDataFormat.BIO_MERIEUX,
                instrumentHost,
                instrumentPort,
                bciServerHost,
                bciServerPort,
                bciServerConnectionTimeout
        );
        return ret;
    }

    /**
     * Reuses the connector already mapped to this link name if its port still has one; otherwise
     * it takes the lowest free port. Example with ports 5001 and 5002: link A gets 5001 and link B
     * gets 5002. After A is returned, link C gets 5001, and the cached connector's id becomes the
     * prefix, a hyphen and C.
     */
    public synchronized BciRestASConnectorImpl getBciRestRs232ASConnector(String linkName) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.finer("Enter getRs232BciRestASConnector(linkName=" + linkName + ").");
        }
        if (StringUtils.isBlank(linkName)) {
            throw new IllegalArgumentException("Supplied linkName (" + linkName + ") is null or blank.");
        }
        ConnectorImpl connector = null;
        Integer port = (Integer) rs232ConnectorLinkNameToFromPortMap.get(linkName);
        if (port != null) {
            LOGGER.finer("Found existing RS-232 connector link name to/from port mapping entry (" + port + ") for link name \"" + linkName + "\".");
            connector = rs232Connectors.get(port);
            // The mapping points to a port with no cached connector, so it is dropped and a new
            // port is taken below.
            if (connector == null) {
                rs232ConnectorLinkNameToFromPortMap.remove(linkName);
            }
            logConnectorForPortResult(Level.FINE, connector, port);
        } else {
            LOGGER.finer("Did not find an existing RS-232 connector link name to/from port mapping entry for link name \"" + linkName + "\".");
        }
        if (connector == null) {
            // Throws IllegalStateException when every port in the pool is in use.
            port = instrumentPortsRs232Pool.getNextAvailable();
            // Clears any link still recorded against this port, so the port stays tied to one link
            // only.
            rs232ConnectorLinkNameToFromPortMap.removeValue(port);
            String rs232InstrumentId = getRs232InstrumentId(BciRestConstants.INSTRUMENT_ID_RS232_PREFIX, linkName);
            connector = rs232Connectors.get(port);
            if (connector != null) {
                String curInstrumentId = connector.getInstrumentId();
                if (!rs232InstrumentId.equals(curInstrumentId)) {
                    LOGGER.fine("Updating instrumentId of existing " + ConnectorType.RS232 + " connector (instrumentPort " + port + ") from \"" + curInstrumentId + "\" to \"" + rs232InstrumentId + "\".");
                    connector.setInstrumentId(rs232InstrumentId);
                } else {
                    LOGGER.finer("Not updating instrumentId of existing " + ConnectorType.RS232 + " connector (instrumentPort " + port + "), because it is already desired value \"" + rs232InstrumentId + "\".");
                }
            } else {
                connector = createBciRestASConnector(ConnectorType.RS232, rs232InstrumentId, port);
                rs232Connectors.put(port, connector);
            }
            // Recorded only here, so a repeated request with the same link name finds this port
            // and gets the same connector without taking another port.
            rs232ConnectorLinkNameToFromPortMap.put(linkName, port);
        }
        return connector;
    }

    /**
     * Frees the connector's port in the pool and forgets its link name; the connector stays in the
     * port cache. Shared connectors and other implementations are rejected with
     * IllegalArgumentException. A port that is already available is only logged, and a port
     * unknown to the pool throws.
     */
    public synchronized void returnBciRestRs232ASConnector(BciRestASConnectorImpl connector) {
        if (connector instanceof ConnectorImpl) {
            ConnectorImpl connectorImpl = (ConnectorImpl) connector;
            ConnectorType connectorType = connectorImpl.getConnectorType();
            if (connectorType == ConnectorType.RS232) {
                Integer port = connectorImpl.getInstrumentPort();
                instrumentPortsRs232Pool.returnToAvailable(port);
                rs232ConnectorLinkNameToFromPortMap.removeValue(port);
                LOGGER.fine("Returned " + connectorType + " connector (instrumentId \"" + connector.getInstrumentId() + "\", instrumentPort " + port + ").");
            } else {
                throw new IllegalArgumentException("Connector (instrumentId \"" + connector.getInstrumentId() + "\"), is a " + connectorType + " connector type, not " + ConnectorType.RS232 + ".");
            }
        } else {
            throw new IllegalArgumentException("Connector (instrumentId \"" + connector.getInstrumentId() + "\"), is not an instance of " + ConnectorImpl.class.getName() + ".");
        }
    }

    /**
     * Reads config/ren.properties from the classpath through this class's loader. A read failure
     * is wrapped in BciIOException, while a failure to close the stream is only logged.
     */
    public Properties readProperties() throws BciIOException {
        String propFileName = "config/ren.properties";
        LOGGER.config("Loading " + propFileName + ".");
        InputStream is = CLASS.getClassLoader().getResourceAsStream(propFileName);
        Properties props = new Properties();
        try {
            props.load(is);
        } catch (IOException e) {
            String msg = "Error loading properties from file '" + propFileName + "' in " + CLASS.getSimpleName() + ".";
            throw new BciIOException(msg, RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ioe) {
                LOGGER.warning("Error closing IO stream for properties file " + propFileName);
            }
        }
        return props;
    }

    /**
     * Each getter adds to the errors list instead of throwing, so one run reports every missing or
     * malformed setting; the exception is thrown only after all values have been tried.
     */
    public void init(Properties props) throws BciIOException {
        LOGGER.config("Initializing data member values from property values.");
        List<String> errors = new ArrayList<>();
        instrumentSerialNo = getProperty(props, BciRestASConnectorFactory.CONNECTION_INSTRUMENT_SERNO_PROPNAME, errors, VALID_INSTRUMENT_SERNO_PATT);
        instrumentHost = getProperty(props, CONNECTION_INSTRUMENT_HOST_PROPNAME, errors, VALID_HOSTNAME_PATT);
        instrumentPortShared = getIntegerProperty(props, CONNECTION_INSTRUMENT_PORT_SHARED_PROPNAME, errors);
        List<Integer> rs232Ports = getListOfIntegerProperty(props, CONNECTION_INSTRUMENT_PORTS_RS232_PROPNAME, errors);
        // A null pool here always comes with a recorded error, so init throws before the pool can
        // be used.
        instrumentPortsRs232Pool = rs232Ports != null ? new ValuePool<>(rs232Ports, "BCI RS-232 connector instrument port") : null;
        bciServerHost = getProperty(props, SERVER_HOST_PROPNAME, errors, VALID_HOSTNAME_PATT);
        bciServerPort = getIntegerProperty(props, SERVER_PORT_PROPNAME, errors);
        bciServerConnectionTimeout = getIntegerProperty(props, SERVER_CONNECTION_TIMEOUT_PROPNAME, errors);
        if (errors.size() > 0) {
            String errorPrefix = EOL + "  ";
            String msg = "Following " + errors.size() + " error(s) occurred initializing values from properties:" + errorPrefix + StringUtils.join(errors, errorPrefix);
            LOGGER.severe(msg);
            throw new BciIOException(msg, RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
        }
    }

    /**
     * Returns Integer.MIN_VALUE when the property is missing or not an integer; the error is
     * recorded, which makes init throw.
     */
    private static int getIntegerProperty(Properties props, String propName, List<String> errors) {
        int ret = Integer.MIN_VALUE;
        String prop = getProperty(props, propName, errors, null);
        if (prop != null) {
            try {
                ret = Integer.parseInt(prop);
            } catch (NumberFormatException ex) {
                errors.add(propName + " property value (\"" + prop + "\") is an invalid integer - " + ex);
            }
        }
        return ret;
    }

    /**
     * Returns null when the property is missing or any entry fails to parse, and records the
     * error.
     */
    private static List<Integer> getListOfIntegerProperty(Properties props, String propName, List<String> errors) {
        List<Integer> ret = null;
        String prop = getProperty(props, propName, errors, null);
        if (prop != null) {
            try {
                ret = parseIntegers(prop);
            } catch (NumberFormatException ex) {
                errors.add(propName + " property value (\"" + prop + "\") has at least one invalid integer in the list - " + ex);
            }
        }
        return ret;
    }

    /**
     * Returns the raw value even when it fails the pattern, so only the errors list signals the
     * problem; a null pattern skips the check.
     */
    private static String getProperty(Properties props, String propName, List<String> errors, Pattern checkPatt) {
        String ret = props.getProperty(propName);
        if (ret == null) {
            errors.add(propName + " property is not defined.");
        } else if (checkPatt != null) {
            Matcher matcher = checkPatt.matcher(ret);
            if (!matcher.matches()) {
                errors.add(propName + " property value (\"" + ret + "\") does not match expected regular expression /" + checkPatt.pattern() + "/.");
            }
        }
        return ret;
    }

    /**
     * Splits on a comma with optional spaces around it, or on a run of whitespace: "5001, 5002
     * 5003" gives [5001, 5002, 5003]. Any token that is not an integer, such as the empty token
     * from a doubled comma, throws NumberFormatException.
     */
    private static List<Integer> parseIntegers(String integerListInStr) throws NumberFormatException {
        String[] strs = integerListInStr.split("(\\s*,\\s*|\\s+)");
        List<Integer> ret = new ArrayList<>(strs.length);
        for (int i = 0; i < strs.length; i++) {
            String str = strs[i];
            int num = Integer.parseInt(str);
            ret.add(num);
        }
        return ret;
    }

    /**
     * Joins the prefix and the link name with a hyphen, so prefix VITEK2 and link LINK1 give
     * VITEK2-LINK1; null arguments are rejected.
     */
    static String getRs232InstrumentId(String instrumentIdPrefix, String linkName) {
        if (instrumentIdPrefix == null) {
            throw new IllegalArgumentException("instrumentIdPrefix is null.");
        }
        if (linkName == null) {
            throw new IllegalArgumentException("linkName is null.");
        }
        String ret = instrumentIdPrefix + '-' + linkName;
        return ret;
    }

    /**
     * Checks the level first, so the message is built only when it will be logged.
     */
    private static void logConnectorForPortResult(Level level, ConnectorImpl connector, Integer port) {
        if (LOGGER.isLoggable(level)) {
            boolean foundConnector = connector != null;
            String msgHead = foundConnector ? "Found" : "Did not find";
            String msgTail = foundConnector ? " with instrumentId \"" + connector.getInstrumentId() + "\"" : "";
            LOGGER.log(level, msgHead + " existing RS-232 connector for port (" + port + ")" + msgTail + ".");
        }
    }

    /**
     * Hands out values from a fixed set, lowest first, and tracks which ones are out. A value is
     * in at most one of the two sets, and duplicate input values collapse into one.
     */
    protected static class ValuePool<E extends Comparable<E>> {

        private static final Logger LOGGER = Logger.getLogger(ValuePool.class.getName());

        private final String valueDesc;
        private final SortedSet<E> availableValues = new TreeSet<>();
        private final Set<E> inUseValues = new HashSet<>();

        public ValuePool(Collection<E> values, String valueDesc) {
            this.valueDesc = valueDesc;
            if (values != null) {
                String msgTail = " Input values=" + values + ".";
                for (E value : values) {
                    checkValueIsOk(value, msgTail);
                    availableValues.add(value);
                }
            }
        }

        public String getValueDesc() {
            return valueDesc;
        }

        /**
         * Read-only views backed by the live sets, so they reflect later checkouts and returns.
         */
        public SortedSet<E> getAvailableValues() {
            return Collections.unmodifiableSortedSet(availableValues);
        }

        public Set<E> getInUseValues() {
            return Collections.unmodifiableSet(inUseValues);
        }

        /**
         * Takes the smallest available value, because the available set is sorted, and moves it to
         * the in-use set.
         */
        public E getNextAvailable() {
            if (availableValues.isEmpty()) {
                throw new IllegalStateException("All " + valueDesc + " values are in use.");
            }
            E ret = availableValues.first();
            availableValues.remove(ret);
            inUseValues.add(ret);
            return ret;
        }

        /**
         * Null is rejected. A value that is already available is only logged, an in-use value
         * moves back to available, and a value that was never in the pool throws
         * IllegalArgumentException.
         */
        public void returnToAvailable(E value) {
            checkValueIsOk(value, "");
            if (availableValues.contains(value)) {
                LOGGER.fine(valueDesc + " value (" + value + ") is already available.");
            } else if (inUseValues.contains(value)) {
                inUseValues.remove(value);
                availableValues.add(value);
            } else {
                throw new IllegalArgumentException("Cannot checkin " + valueDesc + " value (" + value + "), it is not a known/valid value for this pool.");
            }
        }

        private void checkValueIsOk(E value, String msgTail) {
            if (value == null) {
                throw new IllegalArgumentException("null is an invalid " + valueDesc + " value." + msgTail);
            }
        }
    }

    /**
     * Adds the connector type and instrument port to the base connector, so the factory can tell
     * shared connectors from RS-232 ones and free the right port.
     */
    protected static class ConnectorImpl extends BciRestASConnectorImpl {

        private final ConnectorType connectorType;
        private final int instrumentPort;

        @SuppressWarnings("OverridableMethodCallInConstructor")
        public ConnectorImpl(
                ConnectorType connectorType,
                InstrumentType instrumentType,
                String instrumentId,
                String instrumentSerialNumber,
                List<String> activeTests,
                ExchangeDataFormat exchangeDataFormat,
                String instrumentHost,
                int instrumentPort,
                String bciServerHost,
                int bciServerPort,
                int httpConnectionTimeout
        ) {
            super(
                    instrumentType,
                    instrumentId,
                    instrumentSerialNumber,
                    activeTests,
                    exchangeDataFormat,
                    instrumentHost,
                    instrumentPort,
                    bciServerHost,
                    bciServerPort,
                    httpConnectionTimeout
            );
            this.connectorType = connectorType;
            this.instrumentPort = instrumentPort;
        }

        public ConnectorType getConnectorType() {
            return connectorType;
        }

        public int getInstrumentPort() {
            return instrumentPort;
        }

        @Override
        public BciRestRetCode onMessageRecieve(byte[] msgData, String source) {
            // The shared connector ignores the incoming source and routes every message to the
            // listener registered under link name lis; RS-232 connectors keep the source they are
            // given.
            String sourceUsed = getConnectorType() == ConnectorType.SHARED ? "lis" : source;
            return super.onMessageRecieve(msgData, sourceUsed);
        }
    }
}
