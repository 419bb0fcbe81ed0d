/*
 * Holds an isolate count, a required-disk count and a local-drive flag, all set once by the
 * constructor; the class has no accessors of its own.
 */
package com.melvetor.ren.common.value.archive;

import com.melvetor.common.value.AbstractValueObject;

public class ArchiveStats extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private int isolates;
    private int disksRequired;
    private boolean isLocalDrive;

    public ArchiveStats(int isolates, int disksRequired, boolean isLocalDrive) {
        this.isolates = isolates;
        this.disksRequired = disksRequired;
        this.isLocalDrive = isLocalDrive;
    }
}
