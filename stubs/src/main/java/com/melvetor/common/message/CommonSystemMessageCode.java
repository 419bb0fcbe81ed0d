// Stand-in for the maker's common library (com.melvetor.common): the common message codes.
package com.melvetor.common.message;

public class CommonSystemMessageCode extends SystemMessageCode {

    private static final long serialVersionUID = 1L;

    protected CommonSystemMessageCode(MessageSeverity severity, String reason) {
        super(severity, reason);
    }

    public static final SystemMessageCode INTERNAL_ERROR =
            new CommonSystemMessageCode(MessageSeverity.ERROR, "INTERNAL_ERROR");
    public static final SystemMessageCode DATABASE_PROBLEM =
            new CommonSystemMessageCode(MessageSeverity.ERROR, "DATABASE_PROBLEM");
    public static final SystemMessageCode DATA_ONLY_UPDATE_FAILURE =
            new CommonSystemMessageCode(MessageSeverity.ERROR, "DATA_ONLY_UPDATE_FAILURE");
    public static final SystemMessageCode INVALID_OBJECT_HANDLE =
            new CommonSystemMessageCode(MessageSeverity.ERROR, "INVALID_OBJECT_HANDLE");
    public static final SystemMessageCode UNABLE_TO_CREATE_BO_HANDLE =
            new CommonSystemMessageCode(MessageSeverity.ERROR, "UNABLE_TO_CREATE_BO_HANDLE");
    public static final SystemMessageCode UNABLE_TO_WRITE_EXPORT_FILE =
            new CommonSystemMessageCode(MessageSeverity.ERROR, "UNABLE_TO_WRITE_EXPORT_FILE");
    public static final SystemMessageCode VALIDATION_FAILURE =
            new CommonSystemMessageCode(MessageSeverity.ERROR, "VALIDATION_FAILURE");
    public static final SystemMessageCode AUDIT_TRAIL_SEARCH_RESULT_TOO_LARGE =
            new CommonSystemMessageCode(MessageSeverity.WARNING, "AUDIT_TRAIL_SEARCH_RESULT_TOO_LARGE");
}
