// Stand-in for the maker's common library (com.melvetor.common): tells whether the Swing client runs on this machine.
package com.melvetor.common.util.status;

/**
 * The client counts as running when a process of this machine has the text of the system
 * property {@value #CLIENT_PROCESS_PROPERTY} (e.g. the client's main class) in its command line.
 * Without that property no client is looked for.
 */
public class LocalClientStatus {

    public static final String CLIENT_PROCESS_PROPERTY = "ren.client.process";

    public LocalClientStatus() {
    }

    public boolean isClientRunning() {
        final String marker = System.getProperty(CLIENT_PROCESS_PROPERTY);
        if (marker == null || marker.isEmpty()) {
            return false;
        }
        long self = ProcessHandle.current().pid();
        return ProcessHandle.allProcesses().anyMatch(p -> p.pid() != self
                && p.info().commandLine().map(c -> c.contains(marker)).orElse(false));
    }
}
