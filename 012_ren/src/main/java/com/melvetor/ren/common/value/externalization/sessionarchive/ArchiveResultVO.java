/*
 * Result of an archive run, holding whether the run finished and the array of isolates archived,
 * both set only by the constructor.
 */
package com.melvetor.ren.common.value.externalization.sessionarchive;

import com.melvetor.common.value.AbstractValueObject;

public class ArchiveResultVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private boolean finished;
    private ArchivedIsolateVO[] archivedIsolates;

    public ArchiveResultVO(boolean finished, ArchivedIsolateVO[] archivedIsolates) {
        this.finished = finished;
        // The array is stored as given, not copied.
        this.archivedIsolates = archivedIsolates;
    }
}
