/*
 * Enumerates the progress events of a data-only update as fixed AbstractEnumVO constants: the
 * pre-tasks, the overall update, and per-area updates and export. Each event ends as started,
 * complete or failed where that outcome is defined. Each constant's code is the same text as its
 * field name, and the private constructor keeps the set closed. Callers wrap one of these in a
 * DataOnlyUpdateMessage.
 */
package com.melvetor.ren.common.value.messaging;

import com.melvetor.common.value.AbstractEnumVO;

public class DataOnlyUpdateMessageTypeEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    /**
     * The pre-task events form a full started, complete and failed triple.
     */
    public static final DataOnlyUpdateMessageTypeEnum PRE_TASKS_STARTED = new DataOnlyUpdateMessageTypeEnum("PRE_TASKS_STARTED");
    public static final DataOnlyUpdateMessageTypeEnum PRE_TASKS_COMPLETE = new DataOnlyUpdateMessageTypeEnum("PRE_TASKS_COMPLETE");
    public static final DataOnlyUpdateMessageTypeEnum PRE_TASKS_FAILED = new DataOnlyUpdateMessageTypeEnum("PRE_TASKS_FAILED");
    /**
     * The overall update has complete and failed constants but no started constant here.
     */
    public static final DataOnlyUpdateMessageTypeEnum UPDATE_COMPLETE = new DataOnlyUpdateMessageTypeEnum("UPDATE_COMPLETE");
    public static final DataOnlyUpdateMessageTypeEnum UPDATE_FAILED = new DataOnlyUpdateMessageTypeEnum("UPDATE_FAILED");
    /**
     * Areas differ in which outcomes they have: AES has started, complete and failed, while
     * COMMON, ID, BIOART and HL7 have only a failed constant.
     */
    public static final DataOnlyUpdateMessageTypeEnum AES_UPDATE_FAILED = new DataOnlyUpdateMessageTypeEnum("AES_UPDATE_FAILED");
    public static final DataOnlyUpdateMessageTypeEnum AES_UPDATE_STARTED = new DataOnlyUpdateMessageTypeEnum("AES_UPDATE_STARTED");
    public static final DataOnlyUpdateMessageTypeEnum COMMON_UPDATE_FAILED = new DataOnlyUpdateMessageTypeEnum("COMMON_UPDATE_FAILED");
    public static final DataOnlyUpdateMessageTypeEnum ID_UPDATE_FAILED = new DataOnlyUpdateMessageTypeEnum("ID_UPDATE_FAILED");
    /**
     * AST has this complete constant here and its failed constant at the end of the list, with no
     * started constant.
     */
    public static final DataOnlyUpdateMessageTypeEnum AST_UPDATE_COMPLETE = new DataOnlyUpdateMessageTypeEnum("AST_UPDATE_COMPLETE");
    public static final DataOnlyUpdateMessageTypeEnum AES_UPDATE_COMPLETE = new DataOnlyUpdateMessageTypeEnum("AES_UPDATE_COMPLETE");
    /**
     * AESLIB and the AES export each have the full started, complete and failed triple.
     */
    public static final DataOnlyUpdateMessageTypeEnum AESLIB_UPDATE_STARTED = new DataOnlyUpdateMessageTypeEnum("AESLIB_UPDATE_STARTED");
    public static final DataOnlyUpdateMessageTypeEnum AESLIB_UPDATE_COMPLETE = new DataOnlyUpdateMessageTypeEnum("AESLIB_UPDATE_COMPLETE");
    public static final DataOnlyUpdateMessageTypeEnum AESLIB_UPDATE_FAILED = new DataOnlyUpdateMessageTypeEnum("AESLIB_UPDATE_FAILED");
    public static final DataOnlyUpdateMessageTypeEnum BIOART_UPDATE_FAILED = new DataOnlyUpdateMessageTypeEnum("BIOART_UPDATE_FAILED");
    public static final DataOnlyUpdateMessageTypeEnum HL7_UPDATE_FAILED = new DataOnlyUpdateMessageTypeEnum("HL7_UPDATE_FAILED");
    public static final DataOnlyUpdateMessageTypeEnum AES_EXPORT_STARTED = new DataOnlyUpdateMessageTypeEnum("AES_EXPORT_STARTED");
    public static final DataOnlyUpdateMessageTypeEnum AES_EXPORT_COMPLETE = new DataOnlyUpdateMessageTypeEnum("AES_EXPORT_COMPLETE");
    public static final DataOnlyUpdateMessageTypeEnum AES_EXPORT_FAILED = new DataOnlyUpdateMessageTypeEnum("AES_EXPORT_FAILED");
    public static final DataOnlyUpdateMessageTypeEnum AST_UPDATE_FAILED = new DataOnlyUpdateMessageTypeEnum("AST_UPDATE_FAILED");

    /**
     * Each constant passes its own field name as the code, so UPDATE_FAILED carries
     * "UPDATE_FAILED".
     */
    private DataOnlyUpdateMessageTypeEnum(String code) {
        super(code);
    }
}
