// Stand-in for the maker's common library (com.melvetor.common): how an empty or unknown name is shown in a report.
package com.melvetor.common.reporting.util;

public class EmptyNameDisplayHandler {

    public static final String UNKNOWN = "?";

    public EmptyNameDisplayHandler() {
    }

    /** True for null or blank text. */
    public boolean isEmpty(String name) {
        return name == null || name.trim().isEmpty();
    }

    /** The text shown in place of an unknown name. */
    public String handleUnknown() {
        return UNKNOWN;
    }
}
