/*
 * System exception for an import, export, backup or archive location that cannot be used; it is
 * built either from a ready SystemMessage or from a message code and the File that cannot be used.
 */
package com.melvetor.ren.common.exceptions;

import java.io.File;
import java.io.Serializable;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.message.SystemMessageCode;

/**
 * The place chosen for an import, export, backup or archive cannot be used (no media, not
 * readable or writable, not enough space...).
 */
public class InvalidImportExportLocationException extends SystemException {

    private static final long serialVersionUID = 1L;

    public InvalidImportExportLocationException(SystemMessage systemMessage) {
        super(systemMessage);
    }

    /**
     * @param code why the location cannot be used; its message takes the location's path as
     *            argument
     * @param location the file or directory that cannot be used
     */
    public InvalidImportExportLocationException(SystemMessageCode code, File location) {
        // The developer message names the location and the code; the SystemMessage gets the path
        // as its single argument, or null when no File was given, so a null location never throws
        // here.
        super("Invalid location " + location + ": " + code, new SystemMessage(code,
                new Serializable[] {location == null ? null : location.getPath()}));
    }
}
