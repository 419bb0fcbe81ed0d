/*
 * The signed-on user comes from the request principal that the sign-on filters set before this
 * one; the "ou" attribute may be a single value or a collection, and it is matched with equals. A
 * request that passes runs the rest of the chain with the thread's RequestSourceIdentifier set to
 * that user. The finally block resets it to no user and local authentication even when the chain
 * throws, so the thread carries no user into its next request.
 */
package com.melvetor.project.aesconfigcore.http;

import com.melvetor.common.authentication.RequestSourceIdentifier;

import java.io.IOException;
import java.util.Collection;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jasig.cas.client.authentication.AttributePrincipal;

/**
 * Servlet filter behind the single sign-on filters: lets a request through only when the signed-on
 * user belongs to the organizational unit of this server, i.e. the "ou" attribute the sign-on server
 * released for the user holds ssoOrgUnit. Other requests are answered 403 (no signed-on user: 401).
 * While a request passes, its user is the user name of {@link RequestSourceIdentifier}.
 */
public class CredentialsServletFilter implements Filter {

    private static final Logger LOGGER = Logger.getLogger(CredentialsServletFilter.class.getName());

    private static final String ORG_UNIT_ATTRIBUTE = "ou";

    private final String ssoOrgUnit;

    /**
     * Used only in the warning log, to tell which server refused the user.
     */
    private final String serverName;

    public CredentialsServletFilter(String ssoOrgUnit, String serverName) {
        this.ssoOrgUnit = ssoOrgUnit;
        this.serverName = serverName;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // nothing to do
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        // Also true when there is no principal at all, since instanceof is false for null.
        if (!(httpRequest.getUserPrincipal() instanceof AttributePrincipal)) {
            httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }
        AttributePrincipal principal = (AttributePrincipal) httpRequest.getUserPrincipal();
        Object orgUnits = principal.getAttributes().get(ORG_UNIT_ATTRIBUTE);
        // Example: ou ["lab", "admin"] with ssoOrgUnit "admin" passes; ou "lab", or a missing
        // attribute, is refused.
        boolean member = orgUnits instanceof Collection ? ((Collection<?>) orgUnits).contains(ssoOrgUnit)
                : orgUnits != null && orgUnits.equals(ssoOrgUnit);
        if (!member) {
            LOGGER.warning("User " + principal.getName() + " is not in organizational unit " + ssoOrgUnit + " of " + serverName);
            httpResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        // the services read the user of the request from the thread (e.g. per-user settings)
        RequestSourceIdentifier source = RequestSourceIdentifier.instance();
        source.setUsername(principal.getName());
        // The full name is set to the user name too.
        source.setUserFullName(principal.getName());
        source.setAuthSource(RequestSourceIdentifier.AuthenticationSource.SSO);
        try {
            chain.doFilter(request, response);
        } finally {
            source.setUsername(null);
            source.setUserFullName(null);
            source.setAuthSource(RequestSourceIdentifier.AuthenticationSource.LOCAL);
        }
    }

    @Override
    public void destroy() {
        // nothing to do
    }
}
