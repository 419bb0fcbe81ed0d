/*
 * Message codes for backup, restore, archive and export, each constant built once in a static
 * field with a fixed severity. Only COULD_NOT_BURN_CD_EXCEPTION_CONTINUE and
 * REN_CLIENT_INSERT_BLANK_MEDIA carry WARNING; every other code is an ERROR.
 * ExternalizationTypeEnum draws three of them, MEDIA_IS_NOT_EMPTY, REN_CLIENT_MEDIA_NOT_BLANK and
 * NO_MEDIA_HAS_BEEN_INSERTED_OR_MEDIA_IS_DAMAGED, to describe what a media already holds.
 */
package com.melvetor.ren.common.enums.externalization;

import com.melvetor.common.message.MessageSeverity;
import com.melvetor.common.message.SystemMessageCode;

/**
 * The message codes of backup, restore, archive and export (externalization of data to files
 * and removable media).
 * The reason of each code is its constant name, the key of its text in the message bundle
 * of this class.
 */
public class ExternalizationSystemMessageCode extends SystemMessageCode {

    private static final long serialVersionUID = 1L;

    /**
     * Protected, unlike the private constructors of the enums beside it, so a subclass may define
     * more codes; severity and reason pass unchanged to SystemMessageCode.
     */
    protected ExternalizationSystemMessageCode(MessageSeverity severity, String reason) {
        super(severity, reason);
    }

    /**
     * Each reason string is typed out to match its field name character for character, this one's
     * spelling included, so renaming a field without its string leaves the old bundle key in use.
     */
    public static final ExternalizationSystemMessageCode ARCHIVE_SUBSYTEM_EXCEPTION = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "ARCHIVE_SUBSYTEM_EXCEPTION");
    public static final ExternalizationSystemMessageCode CD_HAS_BAD_SECTOR = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "CD_HAS_BAD_SECTOR");
    public static final ExternalizationSystemMessageCode CONFIG_EXCEPTION = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "CONFIG_EXCEPTION");
    /**
     * This code and its _CONTINUE twin describe the same burn failure at two severities, ERROR
     * here and WARNING there, so the caller sets how serious it is by picking the constant.
     */
    public static final ExternalizationSystemMessageCode COULD_NOT_BURN_CD_EXCEPTION = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "COULD_NOT_BURN_CD_EXCEPTION");
    public static final ExternalizationSystemMessageCode COULD_NOT_BURN_CD_EXCEPTION_CONTINUE = new ExternalizationSystemMessageCode(MessageSeverity.WARNING, "COULD_NOT_BURN_CD_EXCEPTION_CONTINUE");
    public static final ExternalizationSystemMessageCode COULD_NOT_CREATE_AUDIT_ENTRY = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "COULD_NOT_CREATE_AUDIT_ENTRY");
    public static final ExternalizationSystemMessageCode COULD_NOT_FIND_ISOLATE = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "COULD_NOT_FIND_ISOLATE");
    public static final ExternalizationSystemMessageCode COULD_NOT_FIND_SESSION_ARCHIVE_MEDIA_ID_FILE = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "COULD_NOT_FIND_SESSION_ARCHIVE_MEDIA_ID_FILE");
    /**
     * COULD_NOT_GET_DATABASE_EXCEPTION, COULD_NOT_OPEN_DATABASE_EXCEPTION and
     * DATABASE_COULD_NOT_BE_CLOSED are distinct reasons, so each database step reports its own
     * text even though all share ERROR.
     */
    public static final ExternalizationSystemMessageCode COULD_NOT_GET_DATABASE_EXCEPTION = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "COULD_NOT_GET_DATABASE_EXCEPTION");
    public static final ExternalizationSystemMessageCode COULD_NOT_OPEN_DATABASE_EXCEPTION = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "COULD_NOT_OPEN_DATABASE_EXCEPTION");
    public static final ExternalizationSystemMessageCode COULD_NOT_WRITE_FILE_EXCEPTION = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "COULD_NOT_WRITE_FILE_EXCEPTION");
    /**
     * Two compatibility codes for a backup, one about locale and one about installed software;
     * VERSION_MISMATCH further down is a third, separate reason.
     */
    public static final ExternalizationSystemMessageCode DATABASE_BACKUP_FILE_INCOMPATIBLE_LOCALE_WITH_SYSTEM_SOFTWARE = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "DATABASE_BACKUP_FILE_INCOMPATIBLE_LOCALE_WITH_SYSTEM_SOFTWARE");
    public static final ExternalizationSystemMessageCode DATABASE_BACKUP_INCOMPATIBLE_WITH_INSTALLED_SOFTWARE = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "DATABASE_BACKUP_INCOMPATIBLE_WITH_INSTALLED_SOFTWARE");
    public static final ExternalizationSystemMessageCode DATABASE_COULD_NOT_BE_CLOSED = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "DATABASE_COULD_NOT_BE_CLOSED");
    public static final ExternalizationSystemMessageCode DIR_NOT_EXIST = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "DIR_NOT_EXIST");
    public static final ExternalizationSystemMessageCode ERROR_DETECTING_WRITABLE_CD_ROM_DRIVE = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "ERROR_DETECTING_WRITABLE_CD_ROM_DRIVE");
    public static final ExternalizationSystemMessageCode FILE_IS_NOT_BACKUP_FILE = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "FILE_IS_NOT_BACKUP_FILE");
    /**
     * FILE_NOT_FOUND and FILE_NOT_FOUND_WITH_PATH are separate reasons and so look up separate
     * bundle entries.
     */
    public static final ExternalizationSystemMessageCode FILE_NOT_FOUND = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "FILE_NOT_FOUND");
    public static final ExternalizationSystemMessageCode FILE_NOT_FOUND_WITH_PATH = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "FILE_NOT_FOUND_WITH_PATH");
    /**
     * FILE_WRITE_EXCEPTION here and COULD_NOT_WRITE_FILE_EXCEPTION above are two distinct reasons
     * for a failed write, each with its own key.
     */
    public static final ExternalizationSystemMessageCode FILE_WRITE_EXCEPTION = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "FILE_WRITE_EXCEPTION");
    public static final ExternalizationSystemMessageCode IO_EXCEPTION = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "IO_EXCEPTION");
    public static final ExternalizationSystemMessageCode ISOLATE_NOT_FOUND_IN_ARCHIVE = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "ISOLATE_NOT_FOUND_IN_ARCHIVE");
    public static final ExternalizationSystemMessageCode MEDIA_CONTAINS_NO_BACKUP_FILES = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "MEDIA_CONTAINS_NO_BACKUP_FILES");
    public static final ExternalizationSystemMessageCode MEDIA_DOES_NOT_CONTAIN_ARCHIVE = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "MEDIA_DOES_NOT_CONTAIN_ARCHIVE");
    public static final ExternalizationSystemMessageCode MEDIA_DOES_NOT_HAVE_ENOUGH_SPACE = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "MEDIA_DOES_NOT_HAVE_ENOUGH_SPACE");
    /**
     * Returned by ExternalizationTypeEnum for media holding an audit history report or an export.
     */
    public static final ExternalizationSystemMessageCode MEDIA_IS_NOT_EMPTY = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "MEDIA_IS_NOT_EMPTY");
    public static final ExternalizationSystemMessageCode NOT_READABLE = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "NOT_READABLE");
    public static final ExternalizationSystemMessageCode NOT_WRITABLE = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "NOT_WRITABLE");
    /**
     * Returned by ExternalizationTypeEnum for NONE; REN_CLIENT_MEDIA_DAMAGED_OR_NOT_INSERTED
     * further down is a separate key.
     */
    public static final ExternalizationSystemMessageCode NO_MEDIA_HAS_BEEN_INSERTED_OR_MEDIA_IS_DAMAGED = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "NO_MEDIA_HAS_BEEN_INSERTED_OR_MEDIA_IS_DAMAGED");
    /**
     * NO_SPACE_FOR_ARCHIVE, NO_SPACE_FOR_ISOLATES and MEDIA_DOES_NOT_HAVE_ENOUGH_SPACE are three
     * distinct space reasons, all at ERROR.
     */
    public static final ExternalizationSystemMessageCode NO_SPACE_FOR_ARCHIVE = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "NO_SPACE_FOR_ARCHIVE");
    public static final ExternalizationSystemMessageCode NO_SPACE_FOR_ISOLATES = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "NO_SPACE_FOR_ISOLATES");
    public static final ExternalizationSystemMessageCode RENAISSANCE_CLIENT_IS_RUNNING_EXCEPTION = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "RENAISSANCE_CLIENT_IS_RUNNING_EXCEPTION");
    /**
     * One of the two WARNING codes; its neighbours with the same REN_CLIENT_ prefix are errors.
     */
    public static final ExternalizationSystemMessageCode REN_CLIENT_INSERT_BLANK_MEDIA = new ExternalizationSystemMessageCode(MessageSeverity.WARNING, "REN_CLIENT_INSERT_BLANK_MEDIA");
    public static final ExternalizationSystemMessageCode REN_CLIENT_MEDIA_DAMAGED_OR_NOT_INSERTED = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "REN_CLIENT_MEDIA_DAMAGED_OR_NOT_INSERTED");
    /**
     * Returned by ExternalizationTypeEnum for media that already holds a BACKUP.
     */
    public static final ExternalizationSystemMessageCode REN_CLIENT_MEDIA_NOT_BLANK = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "REN_CLIENT_MEDIA_NOT_BLANK");
    public static final ExternalizationSystemMessageCode VERSION_MISMATCH = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "VERSION_MISMATCH");
    /**
     * A new code needs its constant in this list and a bundle entry under the same reason string.
     */
    public static final ExternalizationSystemMessageCode XML_PARSING_EXCEPTION = new ExternalizationSystemMessageCode(MessageSeverity.ERROR, "XML_PARSING_EXCEPTION");
}
