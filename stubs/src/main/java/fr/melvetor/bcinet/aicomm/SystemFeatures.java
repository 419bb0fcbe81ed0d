// Stand-in for the BCI server client library (fr.melvetor.bcinet): features an analysis system announces to the
// BCI server (instrument type, system name, serial number, packet format, active tests).
package fr.melvetor.bcinet.aicomm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemFeatures {

    private final String instrumentType;
    private final String analysisSystemName;
    private final String serialNumber;
    private final String packetFormat;
    private final List<String> activeTests;

    public SystemFeatures(String instrumentType, String analysisSystemName, String serialNumber, String packetFormat,
            List<String> activeTests) {
        this.instrumentType = instrumentType;
        this.analysisSystemName = analysisSystemName;
        this.serialNumber = serialNumber;
        this.packetFormat = packetFormat;
        this.activeTests = Collections.unmodifiableList(new ArrayList<String>(activeTests));
    }

    @Override
    public String toString() {
        return analysisSystemName + " (" + instrumentType + " " + serialNumber + ", format " + packetFormat + ", tests "
                + activeTests + ")";
    }
}
