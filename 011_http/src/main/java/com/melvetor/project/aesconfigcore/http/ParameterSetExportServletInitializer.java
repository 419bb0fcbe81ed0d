/*
 * Builds a Jetty servlet context at /aes/export inside the given handler list and serves every
 * path in it through a Jersey container built from rsExportConfig. Each REQUEST dispatch first
 * passes through LocalGetOnlyServletFilter, so only local GET requests reach the export resources.
 * setRsExportConfig must be called before init, because the container is created from the field at
 * that moment.
 */
package com.melvetor.project.aesconfigcore.http;

import com.melvetor.aes.rs.config.RSConfig;

import java.util.EnumSet;
import java.util.logging.Logger;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.servlet.ServletContainer;

/**
 * Attaches the parameterset export servlet context to the given handlers.
 */
public class ParameterSetExportServletInitializer {

    private static final Logger LOGGER = Logger.getLogger(ParameterSetExportServletInitializer.class.getName());

    private static final String PATH_AES_EXPORT = "/aes/export";

    private RSConfig rsExportConfig;

    public void init(HandlerList handlers) {

        // Passing the handler list as parent registers this context in it, so no separate add call
        // is needed.
        ServletContextHandler handler = new ServletContextHandler(handlers, PATH_AES_EXPORT);

        // disable directory listing
        handler.setInitParameter("org.eclipse.jetty.servlet.Default.dirAllowed", "false");

        // restrict API access for the rs export servlet
        handler.addFilter(new FilterHolder(LocalGetOnlyServletFilter.class), "/*", EnumSet.of(DispatcherType.REQUEST));

        // rs export servlet
        ServletHolder rsExportHolder = new ServletHolder(new ServletContainer(rsExportConfig));
        rsExportHolder.setName("rsExport");
        handler.addServlet(rsExportHolder, "/*");

        LOGGER.info("Parameterset export servlets attached.");
    }

    public void setRsExportConfig(RSConfig rsExportConfig) {
        this.rsExportConfig = rsExportConfig;
    }
}
