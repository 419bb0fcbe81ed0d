/*
 * Provides session audit entry persistence entirely through the inherited generic implementation.
 */
package com.melvetor.ren.domain.audit;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.domain.SessionAuditEntry;

public class SessionAuditDAImpl extends GenericDAImpl<SessionAuditEntry, Long> implements SessionAuditDA {
}
