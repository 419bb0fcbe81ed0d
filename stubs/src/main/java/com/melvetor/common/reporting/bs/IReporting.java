// Stand-in for the maker's common library (com.melvetor.common): the reporting service: reports are asked for by session name.
package com.melvetor.common.reporting.bs;

import com.melvetor.common.reporting.session.ReportingSession;

public interface IReporting {

    /** @throws IllegalArgumentException if no session of that name is configured */
    ReportingSession getSession(String sessionName);
}
