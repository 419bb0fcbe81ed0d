// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): gives maintenance code
// (queue browsing, purging, test injection) the JMS connection of a started connector.
package com.melvetor.fmlait.connectivity.j2se.impl;

import javax.jms.Connection;

public class MaintenanceMessageManager {

    private final Connection connection;

    MaintenanceMessageManager(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
