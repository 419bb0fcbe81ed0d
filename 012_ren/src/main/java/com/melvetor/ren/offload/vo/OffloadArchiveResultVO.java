/*
 * Result of an offload archive run: the isolates written to the archive, whether the run finished,
 * and the ArchiveExceptions collected. The arrays are stored by reference and stay null until set.
 */
package com.melvetor.ren.offload.vo;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.offload.ArchiveException;

public class OffloadArchiveResultVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private OffloadedArchivedIsolateVO[] archivedIsolates;
    /**
     * A primitive flag, so it is false until setFinished(true) is called.
     */
    private boolean finished;
    private ArchiveException[] exceptions;

    public OffloadedArchivedIsolateVO[] getArchivedIsolates() {
        return archivedIsolates;
    }

    public void setArchivedIsolates(OffloadedArchivedIsolateVO[] archivedIsolates) {
        this.archivedIsolates = archivedIsolates;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public ArchiveException[] getExceptions() {
        return exceptions;
    }

    public void setExceptions(ArchiveException[] exceptions) {
        this.exceptions = exceptions;
    }
}
