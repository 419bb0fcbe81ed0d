/*
 * Audit events of isolates and the patients, specimens and cards around them, each constant bound
 * at construction to an IsolateEventTypeEnum kind in a final field: 9 are CREATED, 7 DELETED and
 * the other 42 MODIFIED. toEnum maps a stored code back to its constant, and isEventType answers a
 * filter by kind, where ALL matches every event. No constant is built with ALL, so ALL serves only
 * as a filter value.
 */
package com.melvetor.ren.common.enums.externalization.sessionaudit;

import com.melvetor.common.util.AbstractEnum;

/**
 * Event of an isolate recorded in the audit trail.
 */
public class IsolateEventEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    /**
     * Approval with or without an electronic signature is the same MODIFIED kind; the two codes
     * stay distinct in the audit trail.
     */
    public static final IsolateEventEnum APPROVED = new IsolateEventEnum("APPROVED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum APPROVED_WITH_ELECTRONIC_SIGNATURE = new IsolateEventEnum("APPROVED_WITH_ELECTRONIC_SIGNATURE", IsolateEventTypeEnum.MODIFIED);
    /**
     * Adding a card is CREATED, while the other CARD_ changes are MODIFIED and both CARD_DELETED
     * and CARD_REMOVED below are DELETED.
     */
    public static final IsolateEventEnum CARD_ADDED = new IsolateEventEnum("CARD_ADDED", IsolateEventTypeEnum.CREATED);
    public static final IsolateEventEnum CARD_CHANGE_ANTIBIOTIC_INTERPREATATION = new IsolateEventEnum("CARD_CHANGE_ANTIBIOTIC_INTERPREATATION", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum CARD_COMMENT_UPDATED = new IsolateEventEnum("CARD_COMMENT_UPDATED", IsolateEventTypeEnum.MODIFIED);
    /**
     * CARD_DELETED and CARD_REMOVED are two distinct codes of the same DELETED kind, so a DELETED
     * filter returns both.
     */
    public static final IsolateEventEnum CARD_DELETED = new IsolateEventEnum("CARD_DELETED", IsolateEventTypeEnum.DELETED);
    public static final IsolateEventEnum CARD_EJECTED_BY_USER_REQUEST = new IsolateEventEnum("CARD_EJECTED_BY_USER_REQUEST", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum CARD_ISOLATE_NUMBER_UPDATED = new IsolateEventEnum("CARD_ISOLATE_NUMBER_UPDATED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum CARD_LAB_ID_NUMBER_UPDATED = new IsolateEventEnum("CARD_LAB_ID_NUMBER_UPDATED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum CARD_REMOVED = new IsolateEventEnum("CARD_REMOVED", IsolateEventTypeEnum.DELETED);
    public static final IsolateEventEnum CARD_TECH_UPDATED = new IsolateEventEnum("CARD_TECH_UPDATED", IsolateEventTypeEnum.MODIFIED);
    /**
     * Of the DUPLICATE_ events only DUPLICATE_ISOLATE_CREATED is CREATED; the number and lab ID
     * updates for duplicates are MODIFIED like their non-duplicate counterparts.
     */
    public static final IsolateEventEnum DUPLICATE_CARD_ISOLATE_NUMBER_UPDATED = new IsolateEventEnum("DUPLICATE_CARD_ISOLATE_NUMBER_UPDATED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum DUPLICATE_CARD_LAB_ID_NUMBER_UPDATED = new IsolateEventEnum("DUPLICATE_CARD_LAB_ID_NUMBER_UPDATED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum DUPLICATE_ISOLATE_CREATED = new IsolateEventEnum("DUPLICATE_ISOLATE_CREATED", IsolateEventTypeEnum.CREATED);
    public static final IsolateEventEnum DUPLICATE_ISOLATE_LAB_ID_UPDATED = new IsolateEventEnum("DUPLICATE_ISOLATE_LAB_ID_UPDATED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum DUPLICATE_ISOLATE_NUMBER_UPDATED = new IsolateEventEnum("DUPLICATE_ISOLATE_NUMBER_UPDATED", IsolateEventTypeEnum.MODIFIED);
    /**
     * Analysis start and completion are MODIFIED, as is every event that neither creates nor
     * deletes, including printing reports and sending results.
     */
    public static final IsolateEventEnum ISOLATE_ANALYSIS_BEGINS = new IsolateEventEnum("ISOLATE_ANALYSIS_BEGINS", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_ANALYSIS_COMPLETES = new IsolateEventEnum("ISOLATE_ANALYSIS_COMPLETES", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_AOL_UPDATED = new IsolateEventEnum("ISOLATE_AOL_UPDATED", IsolateEventTypeEnum.MODIFIED);
    /**
     * The three results-sent-to-LIS events, approved, preliminary and non-approved
     * non-preliminary, are separate codes of the MODIFIED kind.
     */
    public static final IsolateEventEnum ISOLATE_APPROVED_RESULTS_SENT_TO_LIS = new IsolateEventEnum("ISOLATE_APPROVED_RESULTS_SENT_TO_LIS", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_BENCH_UPDATED = new IsolateEventEnum("ISOLATE_BENCH_UPDATED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_BREAKPOINT_CATEGORY_UPDATED = new IsolateEventEnum("ISOLATE_BREAKPOINT_CATEGORY_UPDATED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_CREATED = new IsolateEventEnum("ISOLATE_CREATED", IsolateEventTypeEnum.CREATED);
    public static final IsolateEventEnum ISOLATE_DELETED = new IsolateEventEnum("ISOLATE_DELETED", IsolateEventTypeEnum.DELETED);
    public static final IsolateEventEnum ISOLATE_EJECTED = new IsolateEventEnum("ISOLATE_EJECTED", IsolateEventTypeEnum.MODIFIED);
    /**
     * A failed electronic signature is still MODIFIED, so a filter by kind cannot single out
     * failures; only the code does.
     */
    public static final IsolateEventEnum ISOLATE_ELECTRONIC_SIGNATURE_FAILURE = new IsolateEventEnum("ISOLATE_ELECTRONIC_SIGNATURE_FAILURE", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_FORCED_FINAL_BY_BIOART = new IsolateEventEnum("ISOLATE_FORCED_FINAL_BY_BIOART", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_INACTIVE = new IsolateEventEnum("ISOLATE_INACTIVE", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_LAB_ID_UPDATED = new IsolateEventEnum("ISOLATE_LAB_ID_UPDATED", IsolateEventTypeEnum.MODIFIED);
    /**
     * Printing a lab report, final or preliminary, is MODIFIED, with a separate code for the
     * preliminary case.
     */
    public static final IsolateEventEnum ISOLATE_LAB_REPORT_PRINTED = new IsolateEventEnum("ISOLATE_LAB_REPORT_PRINTED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_LAB_REPORT_PRINTED_AS_PRELIMINARY = new IsolateEventEnum("ISOLATE_LAB_REPORT_PRINTED_AS_PRELIMINARY", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_MCFARLAND_UPDATED = new IsolateEventEnum("ISOLATE_MCFARLAND_UPDATED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_MODIFIED = new IsolateEventEnum("ISOLATE_MODIFIED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_NON_APPROVED_NON_PRELIMINARY_RESULTS_SENT_TO_LIS = new IsolateEventEnum("ISOLATE_NON_APPROVED_NON_PRELIMINARY_RESULTS_SENT_TO_LIS", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_NUMBER_UPDATED = new IsolateEventEnum("ISOLATE_NUMBER_UPDATED", IsolateEventTypeEnum.MODIFIED);
    /**
     * Offline tests have this DELETED event and ISOLATE_OFFLINE_TESTS_UPDATED of kind MODIFIED
     * right after, so the two are split by kind as well as by code.
     */
    public static final IsolateEventEnum ISOLATE_OFFLINE_TESTS_DELETED = new IsolateEventEnum("ISOLATE_OFFLINE_TESTS_DELETED", IsolateEventTypeEnum.DELETED);
    public static final IsolateEventEnum ISOLATE_OFFLINE_TESTS_UPDATED = new IsolateEventEnum("ISOLATE_OFFLINE_TESTS_UPDATED", IsolateEventTypeEnum.MODIFIED);
    /**
     * Removing an organism from an isolate is DELETED, ISOLATE_ORGANISM_LINKED right after is
     * CREATED, and the origin, quantity and ISOLATE_ORGANISM_UPDATED events are MODIFIED.
     */
    public static final IsolateEventEnum ISOLATE_ORGANISM_DELETED = new IsolateEventEnum("ISOLATE_ORGANISM_DELETED", IsolateEventTypeEnum.DELETED);
    public static final IsolateEventEnum ISOLATE_ORGANISM_LINKED = new IsolateEventEnum("ISOLATE_ORGANISM_LINKED", IsolateEventTypeEnum.CREATED);
    public static final IsolateEventEnum ISOLATE_ORGANISM_ORIGIN_UPDATED = new IsolateEventEnum("ISOLATE_ORGANISM_ORIGIN_UPDATED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_ORGANISM_QUANTITY_UPDATED = new IsolateEventEnum("ISOLATE_ORGANISM_QUANTITY_UPDATED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_ORGANISM_UPDATED = new IsolateEventEnum("ISOLATE_ORGANISM_UPDATED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_PRELIMINARY_RESULTS_SENT_TO_LIS = new IsolateEventEnum("ISOLATE_PRELIMINARY_RESULTS_SENT_TO_LIS", IsolateEventTypeEnum.MODIFIED);
    /**
     * The set-up tech has a CREATED code and an UPDATED code of kind MODIFIED.
     */
    public static final IsolateEventEnum ISOLATE_SETUP_TECH_CREATED = new IsolateEventEnum("ISOLATE_SETUP_TECH_CREATED", IsolateEventTypeEnum.CREATED);
    public static final IsolateEventEnum ISOLATE_SETUP_TECH_UPDATED = new IsolateEventEnum("ISOLATE_SETUP_TECH_UPDATED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum ISOLATE_SHIPMENT_RECEIVED_DATE_UPDATED = new IsolateEventEnum("ISOLATE_SHIPMENT_RECEIVED_DATE_UPDATED", IsolateEventTypeEnum.MODIFIED);
    /**
     * Deleting a virtual cassette of an isolate is DELETED, one of the seven events of that kind.
     */
    public static final IsolateEventEnum ISOLATE_VIRTUAL_CASSETTE_DELETED = new IsolateEventEnum("ISOLATE_VIRTUAL_CASSETTE_DELETED", IsolateEventTypeEnum.DELETED);
    public static final IsolateEventEnum PATIENT_CREATED = new IsolateEventEnum("PATIENT_CREATED", IsolateEventTypeEnum.CREATED);
    public static final IsolateEventEnum PATIENT_MODIFIED = new IsolateEventEnum("PATIENT_MODIFIED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum PRELIMINARY_RESULTS_BUTTON = new IsolateEventEnum("PRELIMINARY_RESULTS_BUTTON", IsolateEventTypeEnum.MODIFIED);
    /**
     * Review, like approval above, comes with and without an electronic signature, both MODIFIED.
     */
    public static final IsolateEventEnum REVIEWED = new IsolateEventEnum("REVIEWED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum REVIEWED_WITH_ELECTRONIC_SIGNATURE = new IsolateEventEnum("REVIEWED_WITH_ELECTRONIC_SIGNATURE", IsolateEventTypeEnum.MODIFIED);
    /**
     * Adding a specimen to a patient is CREATED, while moving one to a new patient is MODIFIED,
     * though both tie a specimen to a patient.
     */
    public static final IsolateEventEnum SPECIMEN_ADDED_TO_PATIENT = new IsolateEventEnum("SPECIMEN_ADDED_TO_PATIENT", IsolateEventTypeEnum.CREATED);
    public static final IsolateEventEnum SPECIMEN_CREATED = new IsolateEventEnum("SPECIMEN_CREATED", IsolateEventTypeEnum.CREATED);
    public static final IsolateEventEnum SPECIMEN_DELETED = new IsolateEventEnum("SPECIMEN_DELETED", IsolateEventTypeEnum.DELETED);
    public static final IsolateEventEnum SPECIMEN_MODIFIED = new IsolateEventEnum("SPECIMEN_MODIFIED", IsolateEventTypeEnum.MODIFIED);
    public static final IsolateEventEnum SPECIMEN_MOVED_TO_NEW_PATIENT = new IsolateEventEnum("SPECIMEN_MOVED_TO_NEW_PATIENT", IsolateEventTypeEnum.MODIFIED);
    /**
     * The only SRF event here, CREATED; the SRF_ configuration events are in ApplicationEventEnum.
     */
    public static final IsolateEventEnum SRF_BIOPATTERN_CREATED = new IsolateEventEnum("SRF_BIOPATTERN_CREATED", IsolateEventTypeEnum.CREATED);

    /**
     * Set once by the constructor and never null for the listed constants, each of which passes
     * CREATED, MODIFIED or DELETED.
     */
    private final IsolateEventTypeEnum eventType;

    /**
     * The kind is stored without checks; a null one would make isEventType throw for any type
     * other than ALL.
     */
    private IsolateEventEnum(String code, IsolateEventTypeEnum eventType) {
        super(code);
        this.eventType = eventType;
    }

    /** The type this event belongs to. */
    public IsolateEventTypeEnum getEventType() {
        // Returns the final field, so the kind of an event is fixed for its lifetime.
        return eventType;
    }

    /** True when this event is of the given type (every event is of type ALL). */
    public boolean isEventType(IsolateEventTypeEnum type) {
        // ALL is tested first and type is only passed to equals; e.g. CARD_REMOVED gives true for
        // DELETED and ALL, false for MODIFIED.
        return IsolateEventTypeEnum.ALL.equals(type) || eventType.equals(type);
    }


    /** The constant with this code, or null when there is none. */
    public static IsolateEventEnum toEnum(String code) {
        // Same getEnum call as ApplicationEventEnum.toEnum but keyed by this class; the two lists
        // share no code, so each code belongs to one enum only.
        return getEnum(IsolateEventEnum.class, code);
    }
}
