/*
 * Servlet filter that passes a request down the chain only when it is a GET whose socket peer is
 * local. If X-Forwarded-For headers are present, the last forwarded address must be local too. Any
 * other request is not passed on, and the filter writes no response of its own. Locality is
 * decided by isLocal, which rebuilds the machine's own address list on every call.
 */
package com.melvetor.project.aesconfigcore.http;

import com.google.common.net.InetAddresses;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Servlet filter allowing requests from the localhost and
 * the hostname of the machine, but only for GET requests.
 */
public class LocalGetOnlyServletFilter implements Filter {

    private static final String X_FORWARDED_FOR = "X-Forwarded-For";

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // nothing to do
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        // Collects every instance of the header, since a request may carry it more than once.
        List<String> forwardedAddresses = Collections.list(httpRequest.getHeaders(X_FORWARDED_FOR));
        // The method test comes first, so non-GET requests never trigger the address lookups.
        if ("GET".equalsIgnoreCase(httpRequest.getMethod())
                && isLocal(Collections.singletonList(httpRequest.getRemoteAddr()))
                && (forwardedAddresses.isEmpty()
                        || isLocal(Collections.singletonList(lastForwardedAddress(forwardedAddresses))))) {
            chain.doFilter(request, response);
        }
    }

    private static String lastForwardedAddress(List<String> forwardedAddresses) {
        String lastHeader = forwardedAddresses.get(forwardedAddresses.size() - 1);
        String[] parts = lastHeader.split(",");
        return parts.length == 0 ? "" : parts[parts.length - 1].trim();
    }

    @Override
    public void destroy() {
        // nothing to do
    }

    /**
     * Returns true as soon as any entry is a literal IP that is loopback, reverse-resolves to this
     * host's canonical name, or equals an address of the interface holding the local host address.
     * Hostnames and other non-IP strings are skipped, so the result for them is always false.
     */
    protected boolean isLocal(List<String> requestAddresses) throws UnknownHostException, SocketException {

        // build a list of our own ip addresses
        List<InetAddress> localHostIPs = new ArrayList<>();
        InetAddress localHost = InetAddress.getLocalHost();
        String hostName = localHost.getCanonicalHostName();
        // This is null when the local host address is on no interface; then only the loopback and
        // hostname checks can succeed.
        NetworkInterface networkInterface = NetworkInterface.getByInetAddress(localHost);
        if (networkInterface != null) {
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                localHostIPs.add(inetAddresses.nextElement());
            }
        }

        for (String requestAddress : requestAddresses) {
            if (InetAddresses.isInetAddress(requestAddress)) {
                // Guava parses the literal without a DNS lookup. The canonical-name comparison
                // below does perform a reverse lookup for each request.
                InetAddress remoteInetAddress = InetAddresses.forString(requestAddress);
                // loopback is always local
                if (remoteInetAddress.isLoopbackAddress()) {
                    return true;
                }
                // if it's our own hostname, it's local
                if (remoteInetAddress.getCanonicalHostName().equals(hostName)) {
                    return true;
                }
                // is it one of our ip addresses?
                for (InetAddress local : localHostIPs) {
                    if (local.equals(remoteInetAddress)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
