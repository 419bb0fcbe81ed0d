// Stand-in for the BCI server client library (fr.melvetor.bcinet): connector of an analysis system to the BCI
// server. The BCI server is a host system that is not rebuilt here: this stand-in keeps the session locally,
// checks and encodes what is sent and logs it, and reports a server with no alarm and no FTP service. The
// RS-232 links are those a server stand-in on the configured host and port lists (GET /rs232links, one
// "name;commPort;started" a line); none when no server answers. It never calls the callbacks.
package fr.melvetor.bcinet.rest.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import fr.melvetor.bcinet.rest.commons.BciRestAlarm;
import fr.melvetor.bcinet.rest.commons.BciRestFtpAccount;
import fr.melvetor.bcinet.rest.commons.BciRestRetCode;
import fr.melvetor.bcinet.rest.commons.BciRestRs232Link;
import fr.melvetor.bcinet.rest.commons.BciRestStatusCode;
import fr.melvetor.bcinet.rest.commons.ExchangeDataFormat;
import fr.melvetor.bcinet.rest.commons.InstrumentType;
import fr.melvetor.bcinet.rest.commons.RestInternalException;
import fr.melvetor.bcinet.rest.commons.SessionClosedException;

public abstract class BciRestASConnector {

    private static final Logger LOGGER = Logger.getLogger(BciRestASConnector.class.getName());

    private final InstrumentType instrumentType;
    private volatile String instrumentId;
    private final String instrumentSerialNumber;
    private final List<String> activeTests;
    private final ExchangeDataFormat exchangeDataFormat;
    private final String bciServerHost;
    private final int bciServerPort;
    private final int httpConnectionTimeout;
    private volatile boolean sessionOpened;

    /**
     * @param instrumentHost host of the callback endpoint the server calls back
     * @param instrumentPort port of that endpoint
     * @param httpConnectionTimeout timeout of the calls to the server, in milliseconds
     */
    public BciRestASConnector(InstrumentType instrumentType, String instrumentId, String instrumentSerialNumber,
            List<String> activeTests, ExchangeDataFormat exchangeDataFormat, String instrumentHost, int instrumentPort,
            String bciServerHost, int bciServerPort, int httpConnectionTimeout) {
        this.instrumentType = instrumentType;
        this.instrumentId = instrumentId;
        this.instrumentSerialNumber = instrumentSerialNumber;
        this.activeTests = new ArrayList<String>(activeTests);
        this.exchangeDataFormat = exchangeDataFormat;
        this.bciServerHost = bciServerHost;
        this.bciServerPort = bciServerPort;
        this.httpConnectionTimeout = httpConnectionTimeout;
    }

    /** A message came from the server on the link named by source. */
    public abstract BciRestRetCode onMessageRecieve(byte[] msgData, String source);

    /** The server raised an alarm. */
    public abstract void onAlarmRaised(BciRestAlarm alarm);

    /** The server configuration changed. */
    public abstract void onConfigurationChanged();

    /** The LIS server was started or stopped. */
    public abstract void onLisStartedOrStoped();

    /** The server shut the connection down. */
    public abstract void onConnectionShutdown();

    /**
     * Opens the session of this instrument with the server.
     */
    public synchronized BciRestRetCode startBCIConnection() throws IOException, RestInternalException, SessionClosedException {
        sessionOpened = true;
        LOGGER.info("BCI session opened for " + describe());
        return BciRestRetCode.I_SUCCESS;
    }

    /**
     * Closes the session of this instrument with the server.
     */
    public synchronized void stopBCIConnection() throws IOException, RestInternalException, SessionClosedException {
        checkSession();
        sessionOpened = false;
        LOGGER.info("BCI session closed for " + describe());
    }

    public boolean isSessionOpened() {
        return sessionOpened;
    }

    public String getInstrumentId() {
        return instrumentId;
    }

    public void setInstrumentId(String instrumentId) {
        this.instrumentId = instrumentId;
    }

    /**
     * Sends a message on a link, encoded with the given charset.
     */
    public BciRestRetCode sendMessage(String message, String linkName, String encoding)
            throws RestInternalException, SessionClosedException, UnsupportedEncodingException {
        checkSession();
        byte[] data = message.getBytes(encoding);
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.info("BCI message of " + data.length + " bytes sent on link " + linkName + " for " + describe() + ": " + message);
        }
        return BciRestRetCode.I_SUCCESS;
    }

    public BciRestStatusCode getStatus() throws SessionClosedException, RestInternalException {
        checkSession();
        return BciRestStatusCode.I_OK;
    }

    /**
     * @return the RS-232 links the server lists; none when no server answers
     */
    public List<BciRestRs232Link> getRs232Links() throws SessionClosedException, RestInternalException {
        checkSession();
        List<BciRestRs232Link> links = new ArrayList<BciRestRs232Link>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http", bciServerHost, bciServerPort, "/rs232links").openConnection();
            connection.setConnectTimeout(httpConnectionTimeout);
            connection.setReadTimeout(httpConnectionTimeout);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    String[] f = line.split(";");
                    if (f.length == 3) {
                        links.add(new BciRestRs232Link(f[0], f[1], Boolean.parseBoolean(f[2])));
                    }
                }
            }
        } catch (ConnectException noServer) {
            LOGGER.fine("No BCI server on " + bciServerHost + ":" + bciServerPort);
        } catch (IOException e) {
            throw new RestInternalException("BCI server " + bciServerHost + ":" + bciServerPort + " failed: " + e);
        }
        return links;
    }

    /**
     * @return the alarms of the chosen kinds: none on this stand-in
     */
    public List<BciRestAlarm> getAlarms(boolean operational, boolean transactional) throws SessionClosedException,
            RestInternalException {
        checkSession();
        return new ArrayList<BciRestAlarm>();
    }

    /**
     * @return the FTP accounts of the server: none, as this stand-in has no FTP service
     */
    public List<BciRestFtpAccount> getFTPAccounts() throws SessionClosedException, RestInternalException {
        checkSession();
        return new ArrayList<BciRestFtpAccount>();
    }

    /**
     * @return the FTP port of the server: -1, as this stand-in has no FTP service
     */
    public int getFTPPort() throws SessionClosedException, RestInternalException {
        checkSession();
        return -1;
    }

    private void checkSession() throws SessionClosedException {
        if (!sessionOpened) {
            throw new SessionClosedException("No BCI session is open for " + describe());
        }
    }

    private String describe() {
        return instrumentType + " instrument " + instrumentId + " (serial " + instrumentSerialNumber + ", tests " + activeTests
                + ", " + exchangeDataFormat + " format) on BCI server " + bciServerHost + ":" + bciServerPort;
    }
}
