/*
 * Sets up the Jetty server for the AES application. The constructor gives the base class an access
 * log limited to REST-style paths under /aes and /vitek, along with the SSL path specs. When the
 * base class asks for web contexts, it attaches, in order, the Spring remoting servlet, the
 * SSO-protected viewer webapp and the parameter set export context. The webapp path and SSO org
 * unit arrive through setters and are only read in initWebContexts, so they must be set before
 * that runs.
 */
package com.melvetor.project.aesconfigcore.http;

import com.melvetor.aes.rs.config.RSConfig;
import com.melvetor.ren.http.AbstractHttpServer;
import com.melvetor.ren.http.HttpRequestLog;
import com.melvetor.ren.http.HttpServerConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.jetty.server.SessionManager;
import org.eclipse.jetty.server.handler.HandlerList;
import org.jasig.cas.client.session.SingleSignOutHttpSessionListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class AesHttpServer extends AbstractHttpServer {

    private static final Logger LOGGER = Logger.getLogger(AesHttpServer.class.getName());

    private String aesWebappPath;

    private String ssoOrgUnit;

    @Autowired
    private RSConfig rsConfig;

    @Autowired
    private ApplicationContext context;

    @Autowired
    private ParameterSetExportServletInitializer parameterSetExportServletInitializer;

    public AesHttpServer() {
        // Only matching paths are access-logged. For example, /aes/rs/items matches, while
        // /aes/viewer/index.html does not, because only viewer/rs is listed under viewer.
        super(
                new HttpRequestLog("^/(aes|vitek)/(rs|test|viewer/rs|prep-facade/rs)\\S+", Logger.getLogger("HttpAccessLog")),
                HttpServerConstants.AES_SSL_PATH_SPECS);
    }

    @Override
    protected List<SessionManager> initWebContexts(HandlerList handlers) {

        // remoting servlet
        LOGGER.info("Attaching spring remoting servlet...");
        initializeSpringRemotingServlet(handlers, "/vitek/remoting", context, false);

        // list containing session managers
        List<SessionManager> sessionManagers = new ArrayList<>(1);
        String serverName = this.getServerName();

        // viewer under /aes
        LOGGER.info("Attaching mysterious servlets...");
        // The credentials filter gets ssoOrgUnit as set through its setter, which stays null if
        // setSsoOrgUnit was never called.
        initializeWebAppWithSso("AES",
                handlers,
                aesWebappPath,
                "/aes/viewer",
                sessionManagers,
                new CredentialsServletFilter(ssoOrgUnit, serverName),
                new SingleSignOutHttpSessionListener(),
                rsConfig,
                null,
                "SAMEORIGIN");

        // export servlet
        LOGGER.info("Attaching parameterset export servlets...");
        // Added last, so the export context follows the remoting and viewer contexts in the
        // handler list.
        parameterSetExportServletInitializer.init(handlers);

        return sessionManagers;
    }

    public void setAesWebappPath(String aesWebappPath) {
        this.aesWebappPath = aesWebappPath;
    }

    public void setSsoOrgUnit(String ssoOrgUnit) {
        this.ssoOrgUnit = ssoOrgUnit;
    }
}
