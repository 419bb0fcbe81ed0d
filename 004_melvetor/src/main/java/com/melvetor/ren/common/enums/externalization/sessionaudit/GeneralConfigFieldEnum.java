/*
 * Typed string constants, one per field of the general configuration, each giving the name by
 * which the audit trail refers to that field. Every constant passes its own field name as its code
 * to AbstractEnum, so the constant name and the code are the same text. The private constructor
 * means these are the only instances: a new configuration field that should appear in the audit
 * trail needs its own constant here. Unlike the event type enums, this class offers no accessor
 * returning all its instances.
 */
package com.melvetor.ren.common.enums.externalization.sessionaudit;

import com.melvetor.common.util.AbstractEnum;

/**
 * Field of the general configuration, as named in the audit trail.
 */
public class GeneralConfigFieldEnum extends AbstractEnum {

    /**
     * Fixed at 1 so that serialized constants stay readable by builds in which this class changed
     * only in compatible ways.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept in alphabetical order of the codes, with ENABLE_McFARLAND sorted as if upper case; add
     * a new field at its place so the list stays easy to scan.
     */
    public static final GeneralConfigFieldEnum BENCH = new GeneralConfigFieldEnum("BENCH");
    public static final GeneralConfigFieldEnum COMPUTER_LOCATION = new GeneralConfigFieldEnum("COMPUTER_LOCATION");
    public static final GeneralConfigFieldEnum CUSTOMER_NUMBER = new GeneralConfigFieldEnum("CUSTOMER_NUMBER");
    public static final GeneralConfigFieldEnum DEFAULT_BACKUP_LOCATION = new GeneralConfigFieldEnum("DEFAULT_BACKUP_LOCATION");
    public static final GeneralConfigFieldEnum DEFAULT_LAB_REPORT_PDF_LOCATION = new GeneralConfigFieldEnum("DEFAULT_LAB_REPORT_PDF_LOCATION");
    public static final GeneralConfigFieldEnum DEFAULT_PRINTER = new GeneralConfigFieldEnum("DEFAULT_PRINTER");
    /**
     * ENABLE_21CFR through ENABLE_REVIEW_THERAPEUTIC_CHANGES form the block of ENABLE_ fields; the
     * four ENABLE_AUTO_PRINT_ constants after ENABLE_AUTO_PRINT are separate fields, each with its
     * own code.
     */
    public static final GeneralConfigFieldEnum ENABLE_21CFR = new GeneralConfigFieldEnum("ENABLE_21CFR");
    public static final GeneralConfigFieldEnum ENABLE_ALARM_FOR_MISSING_QC = new GeneralConfigFieldEnum("ENABLE_ALARM_FOR_MISSING_QC");
    public static final GeneralConfigFieldEnum ENABLE_AUTO_BACKUP = new GeneralConfigFieldEnum("ENABLE_AUTO_BACKUP");
    public static final GeneralConfigFieldEnum ENABLE_AUTO_PRINT = new GeneralConfigFieldEnum("ENABLE_AUTO_PRINT");
    public static final GeneralConfigFieldEnum ENABLE_AUTO_PRINT_AES_DETAIL_REPORT = new GeneralConfigFieldEnum("ENABLE_AUTO_PRINT_AES_DETAIL_REPORT");
    public static final GeneralConfigFieldEnum ENABLE_AUTO_PRINT_AFTER_REVIEW = new GeneralConfigFieldEnum("ENABLE_AUTO_PRINT_AFTER_REVIEW");
    public static final GeneralConfigFieldEnum ENABLE_AUTO_PRINT_CHART_REPORT = new GeneralConfigFieldEnum("ENABLE_AUTO_PRINT_CHART_REPORT");
    public static final GeneralConfigFieldEnum ENABLE_AUTO_PRINT_LAB_REPORT = new GeneralConfigFieldEnum("ENABLE_AUTO_PRINT_LAB_REPORT");
    public static final GeneralConfigFieldEnum ENABLE_BATCH_REVIEW = new GeneralConfigFieldEnum("ENABLE_BATCH_REVIEW");
    public static final GeneralConfigFieldEnum ENABLE_BENCH = new GeneralConfigFieldEnum("ENABLE_BENCH");
    public static final GeneralConfigFieldEnum ENABLE_BP_INFECTION_SITE = new GeneralConfigFieldEnum("ENABLE_BP_INFECTION_SITE");
    public static final GeneralConfigFieldEnum ENABLE_DUPLICATE_ISOLATE_CHECK = new GeneralConfigFieldEnum("ENABLE_DUPLICATE_ISOLATE_CHECK");
    public static final GeneralConfigFieldEnum ENABLE_ELECTRONIC_SIGNATURE = new GeneralConfigFieldEnum("ENABLE_ELECTRONIC_SIGNATURE");
    public static final GeneralConfigFieldEnum ENABLE_LONG_TERM_STORAGE = new GeneralConfigFieldEnum("ENABLE_LONG_TERM_STORAGE");
    /**
     * The code keeps the mixed case of McFARLAND, the only code in this class that is not all
     * upper case.
     */
    public static final GeneralConfigFieldEnum ENABLE_McFARLAND = new GeneralConfigFieldEnum("ENABLE_McFARLAND");
    public static final GeneralConfigFieldEnum ENABLE_PATIENT_DEMOGRAPHICS = new GeneralConfigFieldEnum("ENABLE_PATIENT_DEMOGRAPHICS");
    public static final GeneralConfigFieldEnum ENABLE_REVIEW_MIC_DISCREPANCIES = new GeneralConfigFieldEnum("ENABLE_REVIEW_MIC_DISCREPANCIES");
    public static final GeneralConfigFieldEnum ENABLE_REVIEW_THERAPEUTIC_CHANGES = new GeneralConfigFieldEnum("ENABLE_REVIEW_THERAPEUTIC_CHANGES");
    /**
     * After the ENABLE_ block the list goes on alphabetically with the fields that have no ENABLE_
     * prefix, from FACILITY_NAME to TIME_TO_MAINTAIN_ISOLATE_DOWNLOAD.
     */
    public static final GeneralConfigFieldEnum FACILITY_NAME = new GeneralConfigFieldEnum("FACILITY_NAME");
    public static final GeneralConfigFieldEnum INACTIVITY_TIMER = new GeneralConfigFieldEnum("INACTIVITY_TIMER");
    public static final GeneralConfigFieldEnum INSTRUMENT = new GeneralConfigFieldEnum("INSTRUMENT");
    public static final GeneralConfigFieldEnum LAB_APPLICATION = new GeneralConfigFieldEnum("LAB_APPLICATION");
    public static final GeneralConfigFieldEnum LAB_REPORT_PRINT = new GeneralConfigFieldEnum("LAB_REPORT_PRINT");
    public static final GeneralConfigFieldEnum MAX_TIME_BEFORE_ISOLATE_REMOVED_FROM_ACTIVE = new GeneralConfigFieldEnum("MAX_TIME_BEFORE_ISOLATE_REMOVED_FROM_ACTIVE");
    public static final GeneralConfigFieldEnum ORG_QUANTITY = new GeneralConfigFieldEnum("ORG_QUANTITY");
    public static final GeneralConfigFieldEnum PHENOTYPES = new GeneralConfigFieldEnum("PHENOTYPES");
    public static final GeneralConfigFieldEnum REVIEW_ISOLATES_CONFIG = new GeneralConfigFieldEnum("REVIEW_ISOLATES_CONFIG");
    public static final GeneralConfigFieldEnum SYSTEN_NUMBER = new GeneralConfigFieldEnum("SYSTEN_NUMBER");
    public static final GeneralConfigFieldEnum TECH_LIST_SOURCE = new GeneralConfigFieldEnum("TECH_LIST_SOURCE");
    public static final GeneralConfigFieldEnum TIME_TO_MAINTAIN_ISOLATE_DOWNLOAD = new GeneralConfigFieldEnum("TIME_TO_MAINTAIN_ISOLATE_DOWNLOAD");

    /**
     * Private, so only the constants declared above exist; each hands its code to AbstractEnum,
     * which stores it.
     */
    private GeneralConfigFieldEnum(String code) {
        super(code);
    }
}
