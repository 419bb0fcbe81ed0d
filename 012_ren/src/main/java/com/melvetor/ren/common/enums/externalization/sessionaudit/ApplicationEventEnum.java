/*
 * Defines the fixed set of audit-trail application events, each a constant pairing a code string
 * with one of the ApplicationEventTypeEnum categories CONFIGURATION, SYSTEM or SECURITY. Callers
 * filter events by category through isEventType, where the ALL category matches every event. They
 * turn a stored code back into a constant with toEnum, which hands the lookup to the inherited
 * AbstractEnum machinery. The constructor is private, so the constants declared here are the only
 * instances this class creates.
 */
package com.melvetor.ren.common.enums.externalization.sessionaudit;

import com.melvetor.common.util.AbstractEnum;

/**
 * Event of the application recorded in the audit trail.
 */
public class ApplicationEventEnum extends AbstractEnum {

    /**
     * Java compares this value on deserialization, so changing it makes streams written under the
     * old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constants are declared in alphabetical order of their codes, and each code repeats its field
     * name exactly. A stored code can therefore be read as the constant's name when tracing audit
     * rows back to this class.
     */
    public static final ApplicationEventEnum ALTERNATE_ORGANISM_CREATED = new ApplicationEventEnum("ALTERNATE_ORGANISM_CREATED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum ALTERNATE_ORGANISM_DELETED = new ApplicationEventEnum("ALTERNATE_ORGANISM_DELETED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum ALTERNATE_ORGANISM_MODIFIED = new ApplicationEventEnum("ALTERNATE_ORGANISM_MODIFIED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum AST_CARD_DEFINED = new ApplicationEventEnum("AST_CARD_DEFINED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum AST_DEDUCED_DRUG_CONFIG_CHANGED = new ApplicationEventEnum("AST_DEDUCED_DRUG_CONFIG_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum AST_EJECT_TIME_CONFIG_CHANGED = new ApplicationEventEnum("AST_EJECT_TIME_CONFIG_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum AST_ENABLE_DISPLAY_OF_PRELIMINARY_RESULTS = new ApplicationEventEnum("AST_ENABLE_DISPLAY_OF_PRELIMINARY_RESULTS", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum AST_ENABLE_GREATER_CONVENTION_FOR_R_MICS = new ApplicationEventEnum("AST_ENABLE_GREATER_CONVENTION_FOR_R_MICS", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum AST_SORT_ORDER_DRUG_CONFIG_CHANGED = new ApplicationEventEnum("AST_SORT_ORDER_DRUG_CONFIG_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum AST_SUPPRESSED_TAXON_CONFIG_CHANGED = new ApplicationEventEnum("AST_SUPPRESSED_TAXON_CONFIG_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum AST_SUPPRESS_MIC_ON_CHART_FOR_BIO_CORRECTION_WITH_THERA_CORRECTION = new ApplicationEventEnum("AST_SUPPRESS_MIC_ON_CHART_FOR_BIO_CORRECTION_WITH_THERA_CORRECTION", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum AST_SUPPRESS_MIC_ON_CHART_FOR_THERA_CORRECTION = new ApplicationEventEnum("AST_SUPPRESS_MIC_ON_CHART_FOR_THERA_CORRECTION", ApplicationEventTypeEnum.CONFIGURATION);
    /**
     * Completed and failed backup and restore operations, data-only updates, and transfer aborts
     * or timeouts are filed as SYSTEM events, apart from the configuration edits above.
     */
    public static final ApplicationEventEnum BACKUP_COMPLETED = new ApplicationEventEnum("BACKUP_COMPLETED", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum BACKUP_FAILED = new ApplicationEventEnum("BACKUP_FAILED", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum BCI_CONFIG_CHANGED = new ApplicationEventEnum("BCI_CONFIG_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum BENCH_CREATED = new ApplicationEventEnum("BENCH_CREATED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum BENCH_DELETED = new ApplicationEventEnum("BENCH_DELETED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum BIOART_RULES_EXPORTED = new ApplicationEventEnum("BIOART_RULES_EXPORTED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum BIOART_RULES_IMPORTED = new ApplicationEventEnum("BIOART_RULES_IMPORTED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum BIOART_RULE_CREATED = new ApplicationEventEnum("BIOART_RULE_CREATED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum BIOART_RULE_DELETED = new ApplicationEventEnum("BIOART_RULE_DELETED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum BIOART_RULE_MODIFIED = new ApplicationEventEnum("BIOART_RULE_MODIFIED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum CASSETTE_DELETED = new ApplicationEventEnum("CASSETTE_DELETED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum CASSETTE_SETUPTECH_CHANGED = new ApplicationEventEnum("CASSETTE_SETUPTECH_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum CODED_COMMENT_CREATED = new ApplicationEventEnum("CODED_COMMENT_CREATED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum CODED_COMMENT_DELETED = new ApplicationEventEnum("CODED_COMMENT_DELETED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum CODED_COMMENT_MODIFIED = new ApplicationEventEnum("CODED_COMMENT_MODIFIED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum DATA_ONLY_UPDATE_FAILED = new ApplicationEventEnum("DATA_ONLY_UPDATE_FAILED", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum DATA_ONLY_UPDATE_PERFORMED = new ApplicationEventEnum("DATA_ONLY_UPDATE_PERFORMED", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum END_OF_DAY_PROCESSING_COMPLETED = new ApplicationEventEnum("END_OF_DAY_PROCESSING_COMPLETED", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum FILLER_FAILURE = new ApplicationEventEnum("FILLER_FAILURE", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum GENERAL_CONFIG_CHANGED = new ApplicationEventEnum("GENERAL_CONFIG_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum GENERAL_CONFIG_RESULT_VALIDATION_CHANGED = new ApplicationEventEnum("GENERAL_CONFIG_RESULT_VALIDATION_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum HLS_CONFIG_ANTIBIOTIC_MAPPING_CONFIG_CHANGED = new ApplicationEventEnum("HLS_CONFIG_ANTIBIOTIC_MAPPING_CONFIG_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    /**
     * Exports and imports of the mapping tables are filed as CONFIGURATION, like the edits to
     * those mappings, and not as SYSTEM.
     */
    public static final ApplicationEventEnum HLS_CONFIG_ANTIBIOTIC_MAPPING_EXPORT = new ApplicationEventEnum("HLS_CONFIG_ANTIBIOTIC_MAPPING_EXPORT", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum HLS_CONFIG_ANTIBIOTIC_MAPPING_IMPORT = new ApplicationEventEnum("HLS_CONFIG_ANTIBIOTIC_MAPPING_IMPORT", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum HLS_CONFIG_ORGANISM_MAPPING_CONFIG_CHANGED = new ApplicationEventEnum("HLS_CONFIG_ORGANISM_MAPPING_CONFIG_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum HLS_CONFIG_ORGANISM_MAPPING_EXPORT = new ApplicationEventEnum("HLS_CONFIG_ORGANISM_MAPPING_EXPORT", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum HLS_CONFIG_ORGANISM_MAPPING_IMPORT = new ApplicationEventEnum("HLS_CONFIG_ORGANISM_MAPPING_IMPORT", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum HLS_CONFIG_TEST_REQUEST_MAPPING_CONFIG_CHANGED = new ApplicationEventEnum("HLS_CONFIG_TEST_REQUEST_MAPPING_CONFIG_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum HLS_CONFIG_TEST_REQUEST_MAPPING_EXPORT = new ApplicationEventEnum("HLS_CONFIG_TEST_REQUEST_MAPPING_EXPORT", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum HLS_CONFIG_TEST_REQUEST_MAPPING_IMPORT = new ApplicationEventEnum("HLS_CONFIG_TEST_REQUEST_MAPPING_IMPORT", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum HLS_UNABLE_TO_CANCEL_TEST_ORDER = new ApplicationEventEnum("HLS_UNABLE_TO_CANCEL_TEST_ORDER", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum ID_CARD_CONFIG_IS_STREAMLINE_QC_CHANGED = new ApplicationEventEnum("ID_CARD_CONFIG_IS_STREAMLINE_QC_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum ID_EJECT_TIME_CONFIG_CHANGED = new ApplicationEventEnum("ID_EJECT_TIME_CONFIG_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum ID_SLASHLINE_CONFIG_CHANGED = new ApplicationEventEnum("ID_SLASHLINE_CONFIG_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum ID_SRF_ENABLED_CONFIG_CHANGED = new ApplicationEventEnum("ID_SRF_ENABLED_CONFIG_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    /**
     * Only this constant and LOGON_FAILURE, USER_LOGON and USER_LOGOUT use SECURITY, so a SECURITY
     * filter selects exactly these four.
     */
    public static final ApplicationEventEnum INACTIVITY_TIMER_EXCEDED = new ApplicationEventEnum("INACTIVITY_TIMER_EXCEDED", ApplicationEventTypeEnum.SECURITY);
    public static final ApplicationEventEnum INSTRUMENT_ALARM_ACKNOWLEDGED = new ApplicationEventEnum("INSTRUMENT_ALARM_ACKNOWLEDGED", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum INSTRUMENT_AUDIT = new ApplicationEventEnum("INSTRUMENT_AUDIT", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum INSTRUMENT_UNSUPPORTED_FLEX_CARD = new ApplicationEventEnum("INSTRUMENT_UNSUPPORTED_FLEX_CARD", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum INSTRUMENT_UNSUPPORTED_VIRTUAL_CASSETTE = new ApplicationEventEnum("INSTRUMENT_UNSUPPORTED_VIRTUAL_CASSETTE", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum LOGON_FAILURE = new ApplicationEventEnum("LOGON_FAILURE", ApplicationEventTypeEnum.SECURITY);
    public static final ApplicationEventEnum LOT_CERTIFICATE_CHANGED = new ApplicationEventEnum("LOT_CERTIFICATE_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum NDU_UPDATE = new ApplicationEventEnum("NDU_UPDATE", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum ORGANISM_MODIFIER_CREATED = new ApplicationEventEnum("ORGANISM_MODIFIER_CREATED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum ORGANISM_MODIFIER_DELETED = new ApplicationEventEnum("ORGANISM_MODIFIER_DELETED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum RESTORE_COMPLETED = new ApplicationEventEnum("RESTORE_COMPLETED", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum RESTORE_FAILED = new ApplicationEventEnum("RESTORE_FAILED", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum SEND_TO_OBSERVA = new ApplicationEventEnum("SEND_TO_OBSERVA", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum SHIPMENT_QUANTITY_CHANGED = new ApplicationEventEnum("SHIPMENT_QUANTITY_CHANGED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum SRF_BIOPATTERNS_ADDED = new ApplicationEventEnum("SRF_BIOPATTERNS_ADDED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum SRF_BIOPATTERNS_REMOVED = new ApplicationEventEnum("SRF_BIOPATTERNS_REMOVED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum SRF_BIOPATTERN_DELETED = new ApplicationEventEnum("SRF_BIOPATTERN_DELETED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum SRF_BIOPATTERN_MODIFIED = new ApplicationEventEnum("SRF_BIOPATTERN_MODIFIED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum SRF_ORGANISM_CREATED = new ApplicationEventEnum("SRF_ORGANISM_CREATED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum SRF_ORGANISM_DELETED = new ApplicationEventEnum("SRF_ORGANISM_DELETED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum SRF_ORGANISM_MODIFIED = new ApplicationEventEnum("SRF_ORGANISM_MODIFIED", ApplicationEventTypeEnum.CONFIGURATION);
    public static final ApplicationEventEnum TEST_REQUEST_CANCELED = new ApplicationEventEnum("TEST_REQUEST_CANCELED", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum TEST_REQUEST_DELETED = new ApplicationEventEnum("TEST_REQUEST_DELETED", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum TRANSFER_ABORTED = new ApplicationEventEnum("TRANSFER_ABORTED", ApplicationEventTypeEnum.SYSTEM);
    public static final ApplicationEventEnum TRANSFER_TIMEOUT = new ApplicationEventEnum("TRANSFER_TIMEOUT", ApplicationEventTypeEnum.SYSTEM);
    /**
     * Logon and logout share the SECURITY category, so a filter on that category returns them
     * together with the inactivity and logon-failure events.
     */
    public static final ApplicationEventEnum USER_LOGON = new ApplicationEventEnum("USER_LOGON", ApplicationEventTypeEnum.SECURITY);
    public static final ApplicationEventEnum USER_LOGOUT = new ApplicationEventEnum("USER_LOGOUT", ApplicationEventTypeEnum.SECURITY);

    /**
     * Set once in the constructor. Every constant here passes CONFIGURATION, SYSTEM or SECURITY
     * and none passes ALL, so ALL is matched only through the explicit test in isEventType.
     */
    private final ApplicationEventTypeEnum eventType;

    private ApplicationEventEnum(String code, ApplicationEventTypeEnum eventType) {
        // The code goes to the AbstractEnum constructor, while the category stays in this subclass
        // for getEventType and isEventType.
        super(code);
        this.eventType = eventType;
    }

    /** The type this event belongs to. */
    public ApplicationEventTypeEnum getEventType() {
        // For the constants declared here this is always CONFIGURATION, SYSTEM or SECURITY, never
        // ALL.
        return eventType;
    }

    /** True when this event is of the given type (every event is of type ALL). */
    public boolean isEventType(ApplicationEventTypeEnum type) {
        // ALL is tested first, so a query for ALL succeeds without comparing the stored category.
        // For example, BACKUP_FAILED.isEventType(SYSTEM) is true and isEventType(ALL) is true,
        // while isEventType(CONFIGURATION) falls through to eventType.equals and gives false.
        return ApplicationEventTypeEnum.ALL.equals(type) || eventType.equals(type);
    }


    /** The constant with this code, or null when there is none. */
    public static ApplicationEventEnum toEnum(String code) {
        // The class literal tells the inherited getEnum which set of constants to search. Because
        // each code equals its field name, the name of a constant, such as "BACKUP_FAILED", is the
        // code to pass.
        return getEnum(ApplicationEventEnum.class, code);
    }
}
