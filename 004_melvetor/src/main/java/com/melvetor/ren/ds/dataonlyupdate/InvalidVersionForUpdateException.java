package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.share.message.RenSystemMessageCode;

/**
 * Exception for when there is an incompatibility with the current db version
 * being dou'd with the current version of the software.
 *
 */
public class InvalidVersionForUpdateException extends DSException {
    /**
     * Always carries INTERNAL_ERROR, with no detail about the versions involved.
     */
    public InvalidVersionForUpdateException() {
        super(new SystemMessage(RenSystemMessageCode.INTERNAL_ERROR));
    }
}
