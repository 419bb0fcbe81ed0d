/*
 * Starts one AES server and one CasServerStandIn for all tests and checks them with the JDK HTTP
 * client. The static fields are set in startServer and read by every test and by stopServer. The
 * export test asks without signing on. The viewer test acts as a browser that signs on through
 * Basic authentication and follows the redirects.
 */
package com.melvetor.project.aesconfigcore.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.melvetor.aes.rs.standin.AesExportStandIn;

import java.io.File;
import java.net.Authenticator;
import java.net.CookieManager;
import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class AesHttpServerTest {

    private static CasServerStandIn cas;

    private static AnnotationConfigApplicationContext context;

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        cas = new CasServerStandIn(AesHttpServerExample.users());
        // Port 0 lets the server take any free port, so the real address is read back from the
        // bean afterwards.
        context = AesHttpServerExample.start(0,
                new File(AesExportStandIn.class.getResource("aes-export-example.json").toURI()), cas.getUrlPrefix());
        server = context.getBean(AesHttpServer.class).getServerName();
    }

    @AfterClass
    public static void stopServer() {
        // Closes the context before the sign-on server, the reverse of the start order.
        context.close();
        cas.stop();
    }

    @Test
    public void exportContextAnswersLocalGetOnly() throws Exception {
        HttpClient client = HttpClient.newHttpClient();
        URI parameterSets = URI.create(server + "/aes/export/parametersets");

        HttpResponse<String> get = client.send(HttpRequest.newBuilder(parameterSets).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, get.statusCode());
        // The body doubles as the assertion message, so a failure shows what actually came back.
        assertTrue(get.body(), get.body().contains("\"name\":\"Lab CAP-GAP 2024\""));

        // The filter passes no POST on: the REST application, which has no POST, would answer 405.
        HttpResponse<String> post = client.send(HttpRequest.newBuilder(parameterSets).POST(HttpRequest.BodyPublishers.ofString("[]")).build(),
                HttpResponse.BodyHandlers.ofString());
        // Together with the empty body this tells a rejection in front of the application apart
        // from the application's own 405.
        assertNotEquals(405, post.statusCode());
        assertEquals("", post.body());
    }

    @Test
    public void viewerNeedsASignedOnUserOfTheOrgUnit() throws Exception {
        HttpResponse<String> labUser = viewerPage("labuser", "labpass");
        assertEquals(200, labUser.statusCode());
        assertTrue(labUser.body().contains("AES viewer"));
        // The viewer page must also forbid framing by other origins.
        assertEquals("SAMEORIGIN", labUser.headers().firstValue("X-Frame-Options").orElse(null));

        // visitor passes the password check but belongs to OTHER, not LAB, so the viewer refuses
        // it.
        assertEquals(403, viewerPage("visitor", "visitor").statusCode());
    }

    /** Asks for the viewer page as a browser does: sign-on redirects followed, cookies kept. */
    private static HttpResponse<String> viewerPage(String user, String password) throws Exception {
        // Each call gets a new client with its own CookieManager, so no session cookie carries
        // over from one user to the next. The authenticator answers the 401 Basic challenge from
        // /cas/login.
        HttpClient browser = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.ALWAYS).cookieHandler(new CookieManager())
                .authenticator(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(user, password.toCharArray());
                    }
                }).build();
        // The response returned is the last one of the chain: the client gets 401, retries with
        // credentials, then follows the 302 that carries the ticket back to the service.
        return browser.send(HttpRequest.newBuilder(URI.create(server + "/aes/viewer/index.html")).build(), HttpResponse.BodyHandlers.ofString());
    }
}
