// Stand-in for the AES REST configuration (another product): the Jersey application of a REST
// context; the server's settings register the resources it serves.
package com.melvetor.aes.rs.config;

import org.glassfish.jersey.server.ResourceConfig;

public class RSConfig extends ResourceConfig {
}
