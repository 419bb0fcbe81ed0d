/*
 * Writes one INFO line through the given logger for each answered request whose URI matches a
 * regular expression. Jetty calls log once for each finished request. The pattern is compiled once
 * in the constructor and only read after that, so concurrent calls share it.
 */
package com.melvetor.ren.http;

import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.RequestLog;
import org.eclipse.jetty.server.Response;

/**
 * Access log of an embedded HTTP server: one line per answered request whose path matches the given
 * regular expression, written at INFO level to the given logger.
 */
public class HttpRequestLog implements RequestLog {

    private final Pattern pathPattern;

    private final Logger logger;

    public HttpRequestLog(String pathRegex, Logger logger) {
        // A malformed expression fails here with PatternSyntaxException, when the object is built,
        // not on the first request.
        this.pathPattern = Pattern.compile(pathRegex);
        this.logger = logger;
    }

    /**
     * Writes "remote-address method path status bytes-written duration", e.g.
     * "127.0.0.1 GET /aes/rs/sets 200 512 12ms".
     */
    @Override
    public void log(Request request, Response response) {
        String path = request.getRequestURI();
        // find, not matches, lets the expression hit any part of the path: "/aes/" matches
        // "/aes/rs/sets".
        if (path == null || !pathPattern.matcher(path).find()) {
            return;
        }
        logger.info(String.format("%s %s %s %d %d %dms", request.getRemoteAddr(), request.getMethod(), path,
                response.getStatus(), response.getHttpChannel().getBytesWritten(), System.currentTimeMillis() - request.getTimeStamp()));
    }
}
