package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.share.message.RenSystemMessageCode;

/**
 * Exception for a Data-only-update version that must not be applied again.
 */
public class VersionReapplicationException extends DSException {
    /**
     * Carries only the generic INTERNAL_ERROR code. The exception class itself marks the
     * reapplication case.
     */
    public VersionReapplicationException() {
        super(new SystemMessage(RenSystemMessageCode.INTERNAL_ERROR));
    }
}
