// Stand-in for the maker's common library (com.melvetor.common): a message code (severity + reason key).
package com.melvetor.common.message;

import java.io.Serializable;

/**
 * A message code: its reason is the key of the message text in the translator's bundles, its
 * severity tells how the message is shown. Two codes are equal when class and reason match.
 */
public class SystemMessageCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final MessageSeverity severity;
    private final String reason;

    protected SystemMessageCode(MessageSeverity severity, String reason) {
        this.severity = severity;
        this.reason = reason;
    }

    public MessageSeverity getSeverity() {
        return severity;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        SystemMessageCode other = (SystemMessageCode) o;
        return reason == null ? other.reason == null : reason.equals(other.reason);
    }

    @Override
    public int hashCode() {
        return reason == null ? 0 : reason.hashCode();
    }

    @Override
    public String toString() {
        return reason;
    }
}
