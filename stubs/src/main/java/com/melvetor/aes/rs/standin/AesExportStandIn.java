// Stand-in for the AES REST export service (another product, not in this tree): answers GET with the
// parameter sets and the breakpoint sets of a guideline, read from one JSON file of the form
// {"parameterSets": [...], "breakpointSets": {"<guideline id>": [...], ...}}.
// main starts it alone on 127.0.0.1 under /aes/export; the same resource can be registered in the
// export RSConfig of the AES HTTP server.
package com.melvetor.aes.rs.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

@Path("/")
@Produces(MediaType.APPLICATION_JSON)
public class AesExportStandIn {

	private final JsonNode data;

	public AesExportStandIn(File jsonFile) throws IOException {
		data = new ObjectMapper().readTree(jsonFile);
	}

	@GET
	@Path("parametersets")
	public String getParameterSets() {
		return data.path("parameterSets").toString();
	}

	@GET
	@Path("breakpointsets/{guidelineId}")
	public Response getBreakpointSets(@PathParam("guidelineId") String guidelineId) {
		JsonNode breakpointSets = data.path("breakpointSets").get(guidelineId);
		if (breakpointSets == null) {
			return Response.status(Response.Status.NOT_FOUND).build();
		}
		return Response.ok(breakpointSets.toString()).build();
	}

	/**
	 * Starts the service on 127.0.0.1:port (0 = a free port) under /aes/export.
	 */
	public static Server start(int port, File jsonFile) throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		ServletContextHandler handler = new ServletContextHandler(server, "/aes/export");
		handler.addServlet(new ServletHolder(new ServletContainer(new ResourceConfig().register(new AesExportStandIn(jsonFile)))), "/*");
		server.start();
		return server;
	}

	/**
	 * Usage: AesExportStandIn port jsonFile
	 */
	public static void main(String[] args) throws Exception {
		Server server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("AES export stand-in listening on http://127.0.0.1:" + server.getURI().getPort() + "/aes/export");
		server.join();
	}
}
