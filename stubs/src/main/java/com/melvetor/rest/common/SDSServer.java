// Stand-in for the maker's REST server framework (com.melvetor.rest): publishes one SDService over HTTP with
// the JDK's HTTP server, on 127.0.0.1 and the port of the system property "rest.sds.port" (default: any free
// port). GET <target>/ping, <target>/status and <target>/diagnostic call the service; POST <target>/shutdown
// shuts it down.
package com.melvetor.rest.common;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SDSServer {

    private static final Logger LOGGER = Logger.getLogger(SDSServer.class.getName());

    private final SDService service;
    private final HttpServer httpServer;
    private final CountDownLatch done = new CountDownLatch(1);

    /**
     * Starts publishing the service.
     *
     * @throws UncheckedIOException if the HTTP server cannot be opened
     */
    public SDSServer(SDService service) {
        this.service = service;
        try {
            httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("rest.sds.port", 0)), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot open the HTTP server of service " + service.getName(), e);
        }
        httpServer.createContext("/" + service.getName(), this::handle);
        httpServer.start();
        LOGGER.info("Service " + service.getName() + " published at " + getTarget());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String operation = path.substring(path.lastIndexOf('/') + 1);
        String method = exchange.getRequestMethod();
        int code = 200;
        String answer;
        boolean stop = false;
        try {
            if ("GET".equals(method) && "ping".equals(operation)) {
                service.ping();
                answer = "OK";
            } else if ("GET".equals(method) && "status".equals(operation)) {
                answer = service.getStatus().name();
            } else if ("GET".equals(method) && "diagnostic".equals(operation)) {
                answer = service.getDiagnosticCode();
            } else if ("POST".equals(method) && "shutdown".equals(operation)) {
                stop = true;
                answer = "SHUTTING DOWN";
            } else {
                code = 404;
                answer = "Unknown operation " + method + " " + path;
            }
        } catch (RuntimeException e) {
            LOGGER.log(Level.WARNING, "Service " + service.getName() + " failed on " + path, e);
            code = 500;
            answer = String.valueOf(e);
        }
        byte[] body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        if (stop) {
            // the service stops this server: done outside the exchange, once it is answered
            new Thread(service::shutdown, service.getName() + "-shutdown").start();
        }
    }

    /**
     * Blocks until the server is shut down.
     */
    public void blockUntilDone() {
        boolean interrupted = false;
        while (done.getCount() > 0) {
            try {
                done.await();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Stops publishing the service and releases the callers of blockUntilDone.
     */
    public void shutdown() {
        httpServer.stop(0);
        done.countDown();
        LOGGER.info("Service " + service.getName() + " no longer published");
    }

    /**
     * @return the URL the service is published at, e.g. http://127.0.0.1:4711/Session
     */
    public String getTarget() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/" + service.getName();
    }
}
