/*
 * Maps each numeric patch status to a shared message code carrying a severity, a reason, a log
 * line and a silent flag. Every constant registers itself in the BY_ID table as it is built, and
 * getCodeById reads that table back with bounds checks. readResolve uses the same table, so a
 * deserialized code becomes the registered constant again.
 */
package com.melvetor.ren.common.enums.dataonlyupdate;

import com.melvetor.common.message.MessageSeverity;
import com.melvetor.common.message.SystemMessageCode;

/**
 * Outcome of the patch step of a data-only update. The id of each code is the ordinal of the
 * matching status of the patch update helper (UNINITIALIZED, RESOURCES_NEEDED, NO_UPDATES,
 * READY_FOR_UPDATE, FAILED_TO_UPDATE, FAILED_TO_UPDATE_CLASSPATH, NO_CLASSPATH_TO_UPDATE, SUCCESS),
 * so the order of the ids must follow it. A silent code is not reported to the user.
 */
public class PatchUpdateSystemMessageCode extends SystemMessageCode {

    private static final long serialVersionUID = 1L;

    /**
     * Must stay declared above the constants: static fields initialize in source order, and each
     * constructor writes into this array, which would still be null if it were declared later. Its
     * length of 8 covers ids 0 to 7.
     */
    private static final PatchUpdateSystemMessageCode[] BY_ID = new PatchUpdateSystemMessageCode[8];

    public static final PatchUpdateSystemMessageCode UNINITIALIZED = new PatchUpdateSystemMessageCode(0,
            MessageSeverity.ERROR, "UNINITIALIZED", "Patch update could not be initialized", false);
    public static final PatchUpdateSystemMessageCode RESOURCES_NEEDED = new PatchUpdateSystemMessageCode(1,
            MessageSeverity.ERROR, "RESOURCES_NEEDED", "Patch update resources are missing", false);
    public static final PatchUpdateSystemMessageCode NO_UPDATES = new PatchUpdateSystemMessageCode(2,
            MessageSeverity.INFO, "NO_UPDATES", "No patch update in the package", true);
    public static final PatchUpdateSystemMessageCode READY_FOR_UPDATE = new PatchUpdateSystemMessageCode(3,
            MessageSeverity.INFO, "READY_FOR_UPDATE", "Patch update ready", false);
    public static final PatchUpdateSystemMessageCode FAILED_TO_UPDATE = new PatchUpdateSystemMessageCode(4,
            MessageSeverity.ERROR, "FAILED_TO_UPDATE", "Patch update failed", false);
    public static final PatchUpdateSystemMessageCode FAILED_TO_UPDATE_CLASSPATH = new PatchUpdateSystemMessageCode(5,
            MessageSeverity.ERROR, "FAILED_TO_UPDATE_CLASSPATH", "Patch update failed to update a class path", false);
    public static final PatchUpdateSystemMessageCode NO_CLASSPATH_TO_UPDATE = new PatchUpdateSystemMessageCode(6,
            MessageSeverity.ERROR, "NO_CLASSPATH_TO_UPDATE", "Patch update found no class path to update", false);
    public static final PatchUpdateSystemMessageCode SUCCESS = new PatchUpdateSystemMessageCode(7,
            MessageSeverity.INFO, "SUCCESS", "Patch update succeeded", true);

    private final int id;
    private final String logMessage;
    private final boolean silent;

    protected PatchUpdateSystemMessageCode(int id, MessageSeverity severity, String reason, String logMessage,
            boolean silent) {
        super(severity, reason);
        this.id = id;
        this.logMessage = logMessage;
        this.silent = silent;
        // An id outside 0 to 7 throws here while the class loads, and a reused id overwrites the
        // earlier constant in the table.
        BY_ID[id] = this;
    }

    /** The code with this id, or null when there is none. */
    public static PatchUpdateSystemMessageCode getCodeById(int id) {
        // Out-of-range ids give null instead of throwing: getCodeById(7) is SUCCESS, while
        // getCodeById(8) and getCodeById(-1) are null.
        return id >= 0 && id < BY_ID.length ? BY_ID[id] : null;
    }

    /** The (English) line written to the update log for this outcome. */
    public String getLogMessage() {
        return logMessage;
    }

    /** True for an outcome that is not reported to the user (nothing to do, or done). */
    public boolean isSilent() {
        return silent;
    }

    /** Codes are shared constants: deserialization gives back the one with the same id. */
    protected Object readResolve() {
        PatchUpdateSystemMessageCode known = getCodeById(id);
        // An id with no registered code keeps the deserialized object as it is.
        return known != null ? known : this;
    }
}
