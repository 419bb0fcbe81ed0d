/*
 * A subclass configures the server through the setters; start then builds a new Jetty server,
 * opens the HTTP connector and, when a key store is set, an HTTPS one, asks the subclass for its
 * web contexts and puts them behind a redirect to HTTPS for the SSL path specs. The two initialize
 * helpers are what a subclass calls from initWebContexts: one mounts Spring HTTP remoting, the
 * other a web application behind the CAS filter chain. casFilter reads getServerName for every CAS
 * filter, so the helpers work only from within start. start and stop share the server field under
 * the object's lock.
 */
package com.melvetor.ren.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.SessionTrackingMode;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionListener;

import org.eclipse.jetty.http.PathMap;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SessionManager;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.jasig.cas.client.authentication.AuthenticationFilter;
import org.jasig.cas.client.session.SingleSignOutFilter;
import org.jasig.cas.client.util.HttpServletRequestWrapperFilter;
import org.jasig.cas.client.validation.Cas30ProxyReceivingTicketValidationFilter;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.handler.BeanNameUrlHandlerMapping;

/**
 * Embedded Jetty server. A subclass attaches its web contexts to the handler list in
 * {@link #initWebContexts(HandlerList)}; {@link #start()} opens the connectors first, so the contexts
 * already know the server's address ({@link #getServerName()}).
 * <p>
 * Settings (setters): host and port of the HTTP connector; key store, its password and the HTTPS port
 * (without a key store there is no HTTPS connector, and the SSL path specs are served over HTTP); the
 * URL prefix of the single sign-on (CAS) server; the session timeout of the web contexts.
 */
public abstract class AbstractHttpServer {

    private static final Logger LOGGER = Logger.getLogger(AbstractHttpServer.class.getName());

    /**
     * Set on the server as its access log at each start.
     */
    private final HttpRequestLog requestLog;

    /**
     * Matched against the target path of plain-HTTP requests by SslRedirectHandler; only logged
     * when there is no HTTPS connector.
     */
    private final String[] sslPathSpecs;

    /**
     * The default is the loopback address, so only local clients can connect until setHost changes
     * it; also the host part of getServerName.
     */
    private String host = "127.0.0.1";

    private int port = 8080;

    /**
     * Used only when a key store path is set.
     */
    private int sslPort = 8443;

    private String keyStorePath;

    private String keyStorePassword;

    private String casServerUrlPrefix;

    /**
     * 30 minutes; start applies it to every session manager the subclass returns.
     */
    private int sessionTimeoutSeconds = 30 * 60;

    /**
     * Null before start and after stop.
     */
    private Server server;

    private ServerConnector httpConnector;

    /**
     * Stays null without a key store; whether it is set decides both the redirect wrapper and the
     * https form of getServerName.
     */
    private ServerConnector httpsConnector;

    /**
     * @param requestLog access log of the server
     * @param sslPathSpecs servlet path specs ("/a/b/*") that are redirected to HTTPS
     */
    protected AbstractHttpServer(HttpRequestLog requestLog, String[] sslPathSpecs) {
        this.requestLog = requestLog;
        this.sslPathSpecs = sslPathSpecs;
    }

    /**
     * Attaches the web contexts of the server to the handlers.
     *
     * @return the session managers of the contexts that keep sessions
     */
    protected abstract List<SessionManager> initWebContexts(HandlerList handlers);

    /**
     * Opens the connectors, attaches the web contexts and starts the server.
     */
    public synchronized void start() throws Exception {
        // Each start builds a new server and new connectors, reading the settings as they stand at
        // that moment.
        server = new Server();
        httpConnector = new ServerConnector(server);
        httpConnector.setHost(host);
        httpConnector.setPort(port);
        server.addConnector(httpConnector);
        if (keyStorePath != null) {
            HttpConfiguration httpsConfig = new HttpConfiguration();
            httpsConfig.addCustomizer(new SecureRequestCustomizer());
            SslContextFactory sslContextFactory = new SslContextFactory();
            sslContextFactory.setKeyStorePath(keyStorePath);
            sslContextFactory.setKeyStorePassword(keyStorePassword);
            // TLS carrying HTTP/1.1; the SecureRequestCustomizer marks requests on this connector
            // as secure, which SslRedirectHandler tests with isSecure.
            httpsConnector = new ServerConnector(server, new SslConnectionFactory(sslContextFactory, "http/1.1"),
                    new HttpConnectionFactory(httpsConfig));
            httpsConnector.setHost(host);
            httpsConnector.setPort(sslPort);
            server.addConnector(httpsConnector);
            // Opening binds the port before the contexts are built, so getLocalPort gives the real
            // port, including one the system picks when the port is 0.
            httpsConnector.open();
        } else {
            LOGGER.warning("No key store set: no HTTPS connector, paths served over HTTP too: " + String.join(", ", sslPathSpecs));
        }
        httpConnector.open();

        HandlerList handlers = new HandlerList();
        // Every context that keeps sessions must be in the returned list; otherwise
        // sessionTimeoutSeconds is not applied to it.
        List<SessionManager> sessionManagers = initWebContexts(handlers);
        for (SessionManager sessionManager : sessionManagers) {
            sessionManager.setMaxInactiveInterval(sessionTimeoutSeconds);
        }
        // The redirect wrapper sees every request before any context does.
        server.setHandler(httpsConnector == null ? handlers : new SslRedirectHandler(handlers));
        server.setRequestLog(requestLog);
        // Starting the server initializes the contexts, filters and servlets set up above;
        // servlets with an init order are created now.
        server.start();
        LOGGER.info("HTTP server started: " + getServerName());
    }

    public synchronized void stop() throws Exception {
        // A second call, or a call before start, does nothing.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * The address the server is reached at, as the base of its URLs: "https://host:port" when it has
     * an HTTPS connector, else "http://host:port". Known once {@link #start()} has opened the connectors.
     */
    public String getServerName() {
        // HTTPS is preferred whenever it exists, so CAS service URLs and redirects use it.
        ServerConnector connector = httpsConnector != null ? httpsConnector : httpConnector;
        if (connector == null) {
            throw new IllegalStateException("The server is not started");
        }
        return (connector == httpsConnector ? "https://" : "http://") + host + ":" + connector.getLocalPort();
    }

    /**
     * Attaches a Spring HTTP remoting servlet at contextPath: every bean of the application context whose
     * name is "/Name" and that handles HTTP requests (a remote service exporter) answers at
     * contextPath + "/Name".
     *
     * @param sessions whether the context keeps HTTP sessions
     */
    protected void initializeSpringRemotingServlet(HandlerList handlers, String contextPath,
            ApplicationContext applicationContext, boolean sessions) {
        // Passing handlers to the constructor appends the context to that list.
        ServletContextHandler handler = new ServletContextHandler(handlers, contextPath,
                sessions ? ServletContextHandler.SESSIONS : ServletContextHandler.NO_SESSIONS);
        GenericWebApplicationContext remotingContext = new GenericWebApplicationContext();
        // The parent holds the service beans; this child context only adds the handler mapping.
        remotingContext.setParent(applicationContext);
        // With detectHandlersInAncestorContexts the mapping also finds the "/Name" beans in the
        // parent; without it only beans of the empty child would be mapped and no call would find
        // a handler.
        remotingContext.registerBean(BeanNameUrlHandlerMapping.class,
                bd -> bd.getPropertyValues().add("detectHandlersInAncestorContexts", Boolean.TRUE));
        ServletHolder holder = new ServletHolder("remoting", new DispatcherServlet(remotingContext));
        // Init order 1 makes the servlet start with the context, not on the first request.
        holder.setInitOrder(1);
        handler.addServlet(holder, "/*");
    }

    /**
     * Attaches a web application behind single sign-on at contextPath: the static files of webappPath,
     * the REST application rsConfig under "/rs/*" and the given further servlets (path spec -> servlet,
     * may be null). Every request goes through the sign-on filters (CAS client: single sign-out, log-in
     * redirect to the CAS server, ticket validation, request wrapper for the signed-on user) and then
     * credentialsFilter. The context's session manager is added to sessionManagers.
     *
     * @param frameOptions value of the X-Frame-Options header of every answer, or null for none
     */
    protected void initializeWebAppWithSso(String name, HandlerList handlers, String webappPath, String contextPath,
            List<SessionManager> sessionManagers, Filter credentialsFilter, HttpSessionListener sessionListener,
            ResourceConfig rsConfig, Map<String, Servlet> servlets, String frameOptions) {
        // Fails before any context is created when no CAS server is set.
        if (casServerUrlPrefix == null) {
            throw new IllegalStateException("No single sign-on server set for " + name);
        }
        ServletContextHandler handler = new ServletContextHandler(handlers, contextPath, ServletContextHandler.SESSIONS);
        handler.setDisplayName(name);
        handler.setResourceBase(webappPath);
        // Keeps DefaultServlet from listing the folders of webappPath.
        handler.setInitParameter("org.eclipse.jetty.servlet.Default.dirAllowed", "false");
        handler.getSessionHandler().addEventListener(sessionListener);
        // session id in a cookie only: the sign-on service URLs must not change with the session
        handler.getSessionHandler().getSessionManager().setSessionTrackingModes(EnumSet.of(SessionTrackingMode.COOKIE));

        // Filters run only on direct requests, not on forwards, includes or error dispatches. They
        // run in the order added, so the header comes first and credentialsFilter last, after the
        // wrapper has put the signed-on user on the request.
        EnumSet<DispatcherType> request = EnumSet.of(DispatcherType.REQUEST);
        if (frameOptions != null) {
            handler.addFilter(new FilterHolder(new HeaderFilter("X-Frame-Options", frameOptions)), "/*", request);
        }
        handler.addFilter(casFilter(new SingleSignOutFilter()), "/*", request);
        FilterHolder authentication = casFilter(new AuthenticationFilter());
        authentication.setInitParameter("casServerLoginUrl", casServerUrlPrefix + "/login");
        handler.addFilter(authentication, "/*", request);
        handler.addFilter(casFilter(new Cas30ProxyReceivingTicketValidationFilter()), "/*", request);
        handler.addFilter(new FilterHolder(new HttpServletRequestWrapperFilter()), "/*", request);
        handler.addFilter(new FilterHolder(credentialsFilter), "/*", request);

        // The JAX-RS resources of rsConfig answer under contextPath + "/rs/".
        handler.addServlet(new ServletHolder(name + "-rs", new ServletContainer(rsConfig)), "/rs/*");
        if (servlets != null) {
            for (Map.Entry<String, Servlet> servlet : servlets.entrySet()) {
                handler.addServlet(new ServletHolder(servlet.getValue()), servlet.getKey());
            }
        }
        // "/" is the default mapping: any path no other servlet claims is served as a static file
        // from webappPath.
        handler.addServlet(new ServletHolder(name + "-files", new DefaultServlet()), "/");
        // Lets start apply the session timeout to this context.
        sessionManagers.add(handler.getSessionHandler().getSessionManager());
        LOGGER.info(name + " web application attached at " + contextPath);
    }

    private FilterHolder casFilter(Filter filter) {
        // Every CAS filter gets the same server prefix and this server's own address, so the
        // connectors must already be open.
        FilterHolder holder = new FilterHolder(filter);
        holder.setInitParameter("casServerUrlPrefix", casServerUrlPrefix);
        holder.setInitParameter("serverName", getServerName());
        return holder;
    }

    public void setHost(String host) {
        // Like the other setters, this takes effect only at the next start.
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSslPort(int sslPort) {
        this.sslPort = sslPort;
    }

    public void setKeyStorePath(String keyStorePath) {
        this.keyStorePath = keyStorePath;
    }

    public void setKeyStorePassword(String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }

    /**
     * @param casServerUrlPrefix URL of the single sign-on (CAS) server, e.g. "https://host/cas"
     */
    public void setCasServerUrlPrefix(String casServerUrlPrefix) {
        this.casServerUrlPrefix = casServerUrlPrefix;
    }

    public void setSessionTimeoutSeconds(int sessionTimeoutSeconds) {
        // In seconds; applied only to the session managers that initWebContexts returns.
        this.sessionTimeoutSeconds = sessionTimeoutSeconds;
    }

    /**
     * Sends requests that came over HTTP for one of the SSL path specs to the same URL over HTTPS.
     */
    private class SslRedirectHandler extends HandlerWrapper {

        SslRedirectHandler(HandlerList handlers) {
            setHandler(handlers);
        }

        @Override
        public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
                throws IOException, ServletException {
            // Secure requests, and plain ones outside the specs, go straight on to the handlers.
            if (!request.isSecure()) {
                for (String pathSpec : sslPathSpecs) {
                    if (PathMap.match(pathSpec, target)) {
                        String query = request.getQueryString();
                        // The target is built from the configured host and the HTTPS port, not
                        // from the request's Host header.
                        response.sendRedirect(getServerName() + request.getRequestURI() + (query == null ? "" : "?" + query));
                        // Marks the request as handled so that no context handles it too.
                        baseRequest.setHandled(true);
                        return;
                    }
                }
            }
            super.handle(target, baseRequest, request, response);
        }
    }

    /**
     * Puts one header into every answer.
     */
    private static class HeaderFilter implements Filter {

        private final String header;

        private final String value;

        HeaderFilter(String header, String value) {
            this.header = header;
            this.value = value;
        }

        @Override
        public void init(FilterConfig filterConfig) {
            // nothing to do
        }

        @Override
        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
                throws IOException, ServletException {
            ((HttpServletResponse) response).setHeader(header, value);
            // The header is set before the chain runs, because headers cannot be added once the
            // response has been committed.
            chain.doFilter(request, response);
        }

        @Override
        public void destroy() {
            // nothing to do
        }
    }
}
