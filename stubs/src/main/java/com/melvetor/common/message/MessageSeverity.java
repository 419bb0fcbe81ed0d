// Stand-in for the maker's common library (com.melvetor.common): severity of a system message.
package com.melvetor.common.message;

public enum MessageSeverity {
    INFO, WARNING, ERROR
}
