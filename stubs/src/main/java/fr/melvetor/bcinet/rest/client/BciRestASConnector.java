// Stand-in for the BCI server client library (fr.melvetor.bcinet): connector of an analysis system to the BCI
// server. The BCI server is a host system that is not rebuilt here; a BCI server stand-in on the configured host
// and port answers plain HTTP: GET /rs232links (one "name;commPort;started" a line), GET /status (a
// BciRestStatusCode name), GET /alarms (one "operational;error;instant;text" a line, instant as 2026-01-31T10:15:30Z)
// and POST /message?link=<name> (the encoded message, answered with a BciRestRetCode name). While its session is
// open the connector takes the server's calls on its own endpoint (instrument host and port): POST
// /message?source=<link> (a download, answered with the return code), POST /alarm (one alarm line as above) and
// POST /configuration (the server's configuration changed). With no server answering there is no link, no alarm
// and the status is I_ERROR; a send fails. There is no FTP service.
package fr.melvetor.bcinet.rest.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
    private final String instrumentHost;
    private final int instrumentPort;
    private final String bciServerHost;
    private final int bciServerPort;
    private final int httpConnectionTimeout;
    private volatile boolean sessionOpened;
    /** The endpoint the server calls while the session is open. */
    private HttpServer callbackEndpoint;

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
        this.instrumentHost = instrumentHost;
        this.instrumentPort = instrumentPort;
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
     * Opens the session of this instrument with the server: the endpoint the server calls listens on
     * the instrument host and port.
     */
    public synchronized BciRestRetCode startBCIConnection() throws IOException, RestInternalException, SessionClosedException {
        callbackEndpoint = HttpServer.create(new InetSocketAddress(instrumentHost, instrumentPort), 0);
        callbackEndpoint.createContext("/message", exchange -> answer(exchange,
                onMessageRecieve(readBody(exchange), queryValue(exchange, "source")).name()));
        callbackEndpoint.createContext("/alarm", exchange -> {
            BciRestAlarm alarm = parseAlarm(new String(readBody(exchange), StandardCharsets.UTF_8).trim());
            LOGGER.info("BCI server alarm for " + describe() + ": " + alarm);
            onAlarmRaised(alarm);
            answer(exchange, BciRestRetCode.I_SUCCESS.name());
        });
        callbackEndpoint.createContext("/configuration", exchange -> {
            onConfigurationChanged();
            answer(exchange, BciRestRetCode.I_SUCCESS.name());
        });
        // started from a daemon thread, so that its threads are daemons (they take that from the starting thread)
        Thread starter = new Thread(callbackEndpoint::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        sessionOpened = true;
        LOGGER.info("BCI session opened for " + describe() + ", called back on " + instrumentHost + ":" + instrumentPort);
        return BciRestRetCode.I_SUCCESS;
    }

    /**
     * Closes the session of this instrument with the server.
     */
    public synchronized void stopBCIConnection() throws IOException, RestInternalException, SessionClosedException {
        checkSession();
        sessionOpened = false;
        callbackEndpoint.stop(0);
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
        try {
            List<String> answer = callServer("POST", "/message?link=" + URLEncoder.encode(linkName, "UTF-8").replace("+", "%20"), data);
            return BciRestRetCode.valueOf(answer.get(0).trim());
        } catch (ConnectException noServer) {
            throw new RestInternalException("No BCI server on " + bciServerHost + ":" + bciServerPort, noServer);
        } catch (IOException | RuntimeException e) {
            throw new RestInternalException("BCI server " + bciServerHost + ":" + bciServerPort + " failed: " + e, e);
        }
    }

    /**
     * @return the status the server gives; I_ERROR when no server answers
     */
    public BciRestStatusCode getStatus() throws SessionClosedException, RestInternalException {
        checkSession();
        try {
            return BciRestStatusCode.valueOf(callServer("GET", "/status", null).get(0).trim());
        } catch (ConnectException noServer) {
            LOGGER.fine("No BCI server on " + bciServerHost + ":" + bciServerPort);
            return BciRestStatusCode.I_ERROR;
        } catch (IOException | RuntimeException e) {
            throw new RestInternalException("BCI server " + bciServerHost + ":" + bciServerPort + " failed: " + e, e);
        }
    }

    /**
     * @return the RS-232 links the server lists; none when no server answers
     */
    public List<BciRestRs232Link> getRs232Links() throws SessionClosedException, RestInternalException {
        checkSession();
        List<BciRestRs232Link> links = new ArrayList<BciRestRs232Link>();
        try {
            for (String line : callServer("GET", "/rs232links", null)) {
                String[] f = line.split(";");
                if (f.length == 3) {
                    links.add(new BciRestRs232Link(f[0], f[1], Boolean.parseBoolean(f[2])));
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
     * @return the alarms of the chosen kinds the server lists; none when no server answers
     */
    public List<BciRestAlarm> getAlarms(boolean operational, boolean transactional) throws SessionClosedException,
            RestInternalException {
        checkSession();
        List<BciRestAlarm> alarms = new ArrayList<BciRestAlarm>();
        try {
            for (String line : callServer("GET", "/alarms", null)) {
                BciRestAlarm alarm = parseAlarm(line);
                if (alarm.isIsOperational() ? operational : transactional) {
                    alarms.add(alarm);
                }
            }
        } catch (ConnectException noServer) {
            LOGGER.fine("No BCI server on " + bciServerHost + ":" + bciServerPort);
        } catch (IOException | RuntimeException e) {
            throw new RestInternalException("BCI server " + bciServerHost + ":" + bciServerPort + " failed: " + e, e);
        }
        return alarms;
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

    /** The lines of the server's answer to a call; body is sent when not null. */
    private List<String> callServer(String method, String path, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http", bciServerHost, bciServerPort, path).openConnection();
        connection.setConnectTimeout(httpConnectionTimeout);
        connection.setReadTimeout(httpConnectionTimeout);
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        List<String> lines = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** An alarm line "operational;error;instant;text". */
    private static BciRestAlarm parseAlarm(String line) {
        String[] f = line.split(";", 4);
        if (f.length != 4) {
            throw new IllegalArgumentException("Not an alarm line: " + line);
        }
        return new BciRestAlarm(f[3], Date.from(Instant.parse(f[2])), Boolean.parseBoolean(f[1]), Boolean.parseBoolean(f[0]));
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static String queryValue(HttpExchange exchange, String name) throws UnsupportedEncodingException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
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
