/*
 * Builds a Spring context by hand that puts the export REST configuration into
 * ParameterSetExportServletInitializer and starts an AesHttpServer bean on a given port.
 * AesHttpServerTest reuses start, and main adds default arguments, a CasServerStandIn for sign-on,
 * a shutdown hook and an endless wait. The returned context owns the server: refresh starts it and
 * close stops it.
 */
package com.melvetor.project.aesconfigcore.http;

import com.melvetor.aes.rs.config.RSConfig;
import com.melvetor.aes.rs.standin.AesExportStandIn;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the AES HTTP server as the Spring bean it is, until the server start of the product does:
 * on 127.0.0.1:port, with the single sign-on stand-in (users labuser/labpass in org unit LAB,
 * visitor/visitor in OTHER), the AES export stand-in serving the JSON file under /aes/export and the
 * example viewer page under /aes/viewer.
 * <p>
 * Usage: AesHttpServerExample [port [jsonFile]] (defaults: 18081, the stand-in's example data).
 */
public class AesHttpServerExample {

    /**
     * Passed to the server as ssoOrgUnit. labuser carries this unit and visitor does not, which is
     * what the viewer test uses for its 403 case.
     */
    public static final String ORG_UNIT = "LAB";

    public static Map<String, String[]> users() {
        // Each value is {password, org unit}, the layout CasServerStandIn reads: index 0 is
        // checked at login and index 1 comes back as the ou attribute.
        Map<String, String[]> users = new HashMap<>();
        users.put("labuser", new String[] { "labpass", ORG_UNIT });
        users.put("visitor", new String[] { "visitor", "OTHER" });
        return users;
    }

    /**
     * The context holding the started server (bean "aesHttpServer"); closing it stops the server.
     */
    public static AnnotationConfigApplicationContext start(int port, File jsonFile, String casServerUrlPrefix) throws Exception {
        AesExportStandIn exportService = new AesExportStandIn(jsonFile);
        // This turns the classpath folder aes-viewer into a file path, so it needs a plain
        // directory: a resource inside a jar has no file URI that File can take.
        String webappPath = new File(AesHttpServerExample.class.getResource("/aes-viewer").toURI()).getPath();

        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.registerBean("rsConfig", RSConfig.class);
        // A second RSConfig holding only the export service, kept apart from the plain rsConfig
        // bean. The supplier runs when refresh creates the singleton.
        context.registerBean("rsExportConfig", RSConfig.class, () -> {
            RSConfig rsExportConfig = new RSConfig();
            rsExportConfig.register(exportService);
            return rsExportConfig;
        });
        // Since the property is given by bean reference, Spring creates rsExportConfig first and
        // injects it through the setter.
        context.registerBean("parameterSetExportServletInitializer", ParameterSetExportServletInitializer.class,
                bd -> bd.getPropertyValues().add("rsExportConfig", new RuntimeBeanReference("rsExportConfig")));
        context.registerBean("aesHttpServer", AesHttpServer.class, bd -> {
            bd.getPropertyValues().add("port", port).add("aesWebappPath", webappPath).add("ssoOrgUnit", ORG_UNIT)
                    .add("casServerUrlPrefix", casServerUrlPrefix);
            // start runs as the init method during refresh, so the server is already listening
            // when start returns, and context.close calls stop.
            bd.setInitMethodName("start");
            bd.setDestroyMethodName("stop");
        });
        context.refresh();
        return context;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        File jsonFile = args.length > 1 ? new File(args[1])
                : new File(AesExportStandIn.class.getResource("aes-export-example.json").toURI());
        CasServerStandIn cas = new CasServerStandIn(users());
        AnnotationConfigApplicationContext context = start(port, jsonFile, cas.getUrlPrefix());
        // Closes the context before stopping the sign-on server, so the AES server goes down
        // first.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            context.close();
            cas.stop();
        }));
        String server = context.getBean(AesHttpServer.class).getServerName();
        System.out.println("AES HTTP server: " + server + "/aes/export/parametersets, " + server + "/aes/viewer/index.html"
                + " (sign-on stand-in " + cas.getUrlPrefix() + ")");
        // Joining the current thread never returns, which keeps the process alive until it is
        // ended and the shutdown hook runs.
        Thread.currentThread().join();
    }
}
