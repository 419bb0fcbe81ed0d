// Stand-in for the maker's common library (com.melvetor.common): the reporting service holding the configured report sessions (set up in Spring).
package com.melvetor.common.reporting.bs;

import java.util.LinkedHashMap;
import java.util.Map;

import com.melvetor.common.reporting.session.ReportingSession;

public class ReportingBS implements IReporting {

    private final Map<String, ReportingSession> sessions = new LinkedHashMap<String, ReportingSession>();

    public ReportingBS() {
    }

    /** The sessions by name (a session without a name of its own takes the key). */
    public void setSessions(Map<String, ReportingSession> sessions) {
        this.sessions.clear();
        for (Map.Entry<String, ReportingSession> e : sessions.entrySet()) {
            if (e.getValue().getName() == null) {
                e.getValue().setName(e.getKey());
            }
            this.sessions.put(e.getKey(), e.getValue());
        }
    }

    public ReportingSession getSession(String sessionName) {
        ReportingSession session = sessions.get(sessionName);
        if (session == null) {
            throw new IllegalArgumentException("No reporting session named " + sessionName);
        }
        return session;
    }
}
