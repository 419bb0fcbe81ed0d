// Stand-in for the BCI server client library (fr.melvetor.bcinet): an RS-232 link configured on the BCI server.
package fr.melvetor.bcinet.rest.commons;

public class BciRestRs232Link {

    private final String linkName;
    private final String commPort;
    private final boolean started;

    public BciRestRs232Link(String linkName, String commPort, boolean started) {
        this.linkName = linkName;
        this.commPort = commPort;
        this.started = started;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getCommPort() {
        return commPort;
    }

    public boolean isStarted() {
        return started;
    }
}
