/*
 * Serves a minimal CAS login and ticket check from the JDK's built-in HttpServer. login checks
 * Basic credentials against the users map, stores a random ticket with the service it was issued
 * for, and redirects there. validate removes that ticket and answers with XML naming the user and
 * its org unit. The tickets map is the only state the two handlers share, so it is a
 * ConcurrentHashMap, and each ticket can be validated at most once.
 */
package com.melvetor.project.aesconfigcore.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the single sign-on (CAS) server, on 127.0.0.1 (free port). /cas/login asks for the user
 * by HTTP Basic authentication and sends the browser back to the service with a one-time ticket;
 * /cas/p3/serviceValidate answers the ticket check with the user and its "ou" attribute (CAS 3.0
 * protocol). Users: name -> {password, organizational unit}.
 */
public class CasServerStandIn {

    private final HttpServer server;

    /**
     * Maps name to {password, org unit}. signedOnUser and validate read it, and nothing here
     * changes it.
     */
    private final Map<String, String[]> users;

    /** ticket -> {user, service} */
    private final Map<String, String[]> tickets = new ConcurrentHashMap<>();

    public CasServerStandIn(Map<String, String[]> users) throws IOException {
        this(users, 0);
    }

    public CasServerStandIn(Map<String, String[]> users, int port) throws IOException {
        this.users = users;
        // Binds to the loopback interface only. Port 0 picks a free port, and a backlog of 0
        // leaves the queue length at the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cas/login", this::login);
        server.createContext("/cas/p3/serviceValidate", this::validate);
        // The server is started in the constructor, so getUrlPrefix is usable as soon as the
        // object exists.
        server.start();
    }

    /**
     * Runs the stand-in alone (for a server started from its main): CasServerStandIn [port], the
     * users of {@link AesHttpServerExample#users()}.
     */
    public static void main(String[] args) throws IOException {
        CasServerStandIn cas = new CasServerStandIn(AesHttpServerExample.users(), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Sign-on stand-in: " + cas.getUrlPrefix());
    }

    public String getUrlPrefix() {
        // Reads the port the socket actually got, not the one requested, so a start on port 0
        // still yields a usable prefix.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/cas";
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges that are still running.
        server.stop(0);
    }

    private void login(HttpExchange exchange) throws IOException {
        String user = signedOnUser(exchange.getRequestHeaders().getFirst("Authorization"));
        String service = query(exchange).get("service");
        // Wrong credentials and a missing service both get the Basic challenge, which makes a
        // browser ask again with a password.
        if (user == null || service == null) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"CAS stand-in\"");
            exchange.sendResponseHeaders(401, -1);
        } else {
            // Random UUID after "ST-", so each login gets its own ticket.
            String ticket = "ST-" + UUID.randomUUID();
            tickets.put(ticket, new String[] { user, service });
            // Adds the ticket with & when the service already has a query: "/a?x=1" becomes
            // "/a?x=1&ticket=ST-…", and "/a" becomes "/a?ticket=ST-…".
            exchange.getResponseHeaders().set("Location", service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
            // -1 means no body, which is why close below is enough on both branches.
            exchange.sendResponseHeaders(302, -1);
        }
        exchange.close();
    }

    private void validate(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        // remove makes every ticket single-use, even when the service check below fails.
        // String.valueOf turns a missing parameter into the text "null", and no stored key is
        // "null" because every key starts with "ST-".
        String[] ticket = tickets.remove(String.valueOf(query.get("ticket")));
        String answer;
        // The decoded service must equal, exactly, the one the ticket was issued for at login.
        if (ticket == null || !ticket[1].equals(query.get("service"))) {
            answer = "<cas:authenticationFailure code=\"INVALID_TICKET\">Ticket not recognized</cas:authenticationFailure>";
        } else {
            answer = "<cas:authenticationSuccess><cas:user>" + ticket[0] + "</cas:user><cas:attributes><cas:ou>"
                    + users.get(ticket[0])[1] + "</cas:ou></cas:attributes></cas:authenticationSuccess>";
        }
        byte[] body = ("<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">" + answer + "</cas:serviceResponse>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
        // The length is the number of UTF-8 bytes, not characters, because that is what the stream
        // writes.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The user of a "Basic" Authorization header whose password is right, else null. */
    private String signedOnUser(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        // The limit of 2 keeps a password containing ':' whole: "labuser:a:b" splits into
        // "labuser" and "a:b".
        String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        String[] user = users.get(credentials[0]);
        // Decoded text without ':' gives a single element, which is why the length is checked
        // before the password is compared.
        return user != null && credentials.length == 2 && user[0].equals(credentials[1]) ? credentials[0] : null;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> parameters = new HashMap<>();
        // The query is taken raw and each name and value is decoded on its own, so an encoded '&'
        // or '=' inside a value does not split it.
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String parameter : query.split("&")) {
                String[] nameValue = parameter.split("=", 2);
                parameters.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length == 2 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return parameters;
    }
}
