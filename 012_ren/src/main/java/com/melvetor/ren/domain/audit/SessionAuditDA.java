/*
 * Declares generic data access for session audit entries keyed by Long.
 */
package com.melvetor.ren.domain.audit;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.domain.SessionAuditEntry;

public interface SessionAuditDA extends GenericDA<SessionAuditEntry, Long> {

}
