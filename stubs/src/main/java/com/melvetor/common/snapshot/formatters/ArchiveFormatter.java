// Stand-in for the maker's common library (com.melvetor.common): writes archived objects in one archive format; its class mapper names the classes stored.
package com.melvetor.common.snapshot.formatters;

import java.util.Map;

public interface ArchiveFormatter {

    /** Stored name by class name. */
    Map<String, String> getClassMapper();
}
