/*
 * Identifies which BCI configuration setting a change event is about; BciConfigurationChangeEvent
 * stores one of these constants as its settingChanged value. The private constructor means the
 * constants declared below are the only instances, each built from its own code string. The
 * upload, download, translation, BciNet and isolate settings each get their own constant, and
 * toEnum picks between the two field-enable constants from a transfer direction.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.value.AbstractEnumVO;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;

/**
 * This enum defines what entity of a BCI configuration was changed.
 */

public final class BciConfigEntityEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    /**
     * Upload formatting settings: date format, field case, field length and minimum lab id length.
     */
    public static final BciConfigEntityEnum UPLOAD_DATE_FORMAT = new BciConfigEntityEnum("UPLOAD_DATE_FORMAT");
    public static final BciConfigEntityEnum UPLOAD_FIELD_CASE = new BciConfigEntityEnum("UPLOAD_FIELD_CASE");
    public static final BciConfigEntityEnum UPLOAD_FIELD_LENGTH = new BciConfigEntityEnum("UPLOAD_FIELD_LENGTH");
    public static final BciConfigEntityEnum UPLOAD_LAB_ID_MIN_LENGTH = new BciConfigEntityEnum("UPLOAD_LAB_ID_MIN_LENGTH");

    /**
     * Upload switches for automatic transfer and for which suppressed, deduced or preliminary
     * items are sent.
     */
    public static final BciConfigEntityEnum UPLOAD_ENABLE_AUTO_TRANSFER = new BciConfigEntityEnum("UPLOAD_ENABLE_AUTO_TRANSFER");
    public static final BciConfigEntityEnum UPLOAD_SEND_SUPPRESSED_DRUGS = new BciConfigEntityEnum("UPLOAD_SEND_SUPPRESSED_DRUGS");
    public static final BciConfigEntityEnum UPLOAD_SEND_SUPPRESSED_TESTS = new BciConfigEntityEnum("UPLOAD_SEND_SUPPRESSED_TESTS");
    public static final BciConfigEntityEnum UPLOAD_SEND_DEDUCED_DRUGS = new BciConfigEntityEnum("UPLOAD_SEND_DEDUCED_DRUGS");
    public static final BciConfigEntityEnum UPLOAD_SEND_SUPPRESSED_MIC = new BciConfigEntityEnum("UPLOAD_SEND_SUPPRESSED_MIC");
    public static final BciConfigEntityEnum UPLOAD_SEND_PRELIMINARY_RESULTS = new BciConfigEntityEnum("UPLOAD_SEND_PRELIMINARY_RESULTS");
    public static final BciConfigEntityEnum UPLOAD_SEND_TO_OBSERVA = new BciConfigEntityEnum("UPLOAD_SEND_TO_OBSERVA");

    /**
     * Download-side settings; UPDATE_DUPLICATE_DEMOGRAPHICS is grouped with the download date
     * format.
     */
    public static final BciConfigEntityEnum DOWNLOAD_DATE_FORMAT = new BciConfigEntityEnum("DOWNLOAD_DATE_FORMAT");
    public static final BciConfigEntityEnum UPDATE_DUPLICATE_DEMOGRAPHICS = new BciConfigEntityEnum("UPDATE_DUPLICATE_DEMOGRAPHICS");

    /**
     * These two are the only values toEnum can return.
     */
    public static final BciConfigEntityEnum DOWNLOAD_FIELD_ENABLE = new BciConfigEntityEnum("DOWNLOAD_FIELD_ENABLE");
    public static final BciConfigEntityEnum UPLOAD_FIELD_ENABLE = new BciConfigEntityEnum("UPLOAD_FIELD_ENABLE");

    /**
     * Character set and test-sending settings, which are not tied to one direction.
     */
    public static final BciConfigEntityEnum CHARACTER_SET = new BciConfigEntityEnum("CHARACTER_SET");
    public static final BciConfigEntityEnum ENABLE_SEND_TEST = new BciConfigEntityEnum("ENABLE_SEND_TEST");

    /**
     * Changes to primary and secondary code translations.
     */
    public static final BciConfigEntityEnum CODE_TRANSLATION = new BciConfigEntityEnum("CODE_TRANSLATION");
    public static final BciConfigEntityEnum SECONDARY_CODE_TRANSLATION = new BciConfigEntityEnum("SECONDARY_CODE_TRANSLATION");

    /**
     * Covers antibiotic translations that are marked for deletion.
     */
    public static final BciConfigEntityEnum DELETE_ANTIBIOTIC_TRANSLATION = new BciConfigEntityEnum("DELETE_ANTIBIOTIC_TRANSLATION");

    public static final BciConfigEntityEnum ANALYSIS_SYSTEM_NAME = new BciConfigEntityEnum("ANALYSIS_SYSTEM_NAME");

    /**
     * Whether the BciNet link and isolate download are enabled.
     */
    public static final BciConfigEntityEnum ENABLE_BCI_NET = new BciConfigEntityEnum("ENABLE_BCI_NET");
    public static final BciConfigEntityEnum ENABLE_DOWNLOAD_ISOLATE = new BciConfigEntityEnum("ENABLE_DOWNLOAD_ISOLATE");

    /**
     * Further upload options for drugs with comments and for particular interpretation values.
     */
    public static final BciConfigEntityEnum UPLOAD_SEND_DISABLED_WITH_COMMENT_DRUGS = new BciConfigEntityEnum("UPLOAD_SEND_DISABLED_WITH_COMMENT_DRUGS");
    public static final BciConfigEntityEnum UPLOAD_SEND_DRUG_FOR_IE_INTERP = new BciConfigEntityEnum("UPLOAD_SEND_DRUG_FOR_IE_INTERP");
    public static final BciConfigEntityEnum UPLOAD_SEND_DRUG_FOR_DASH_INTERP = new BciConfigEntityEnum("UPLOAD_SEND_DRUG_FOR_DASH_INTERP");

    /**
     * Private, so no code outside this class can create constants beyond those listed above.
     */
    private BciConfigEntityEnum(String code) {
        super(code);
    }

    // Maps a direction to its field-enable entity.
    public static BciConfigEntityEnum toEnum(BciDirectionalityEnum bciDirectionEnum) {
        // The equals call is made on the constant, so a null direction does not throw. Any value
        // other than DOWNLOAD, including null, returns UPLOAD_FIELD_ENABLE.
        if (BciDirectionalityEnum.DOWNLOAD.equals(bciDirectionEnum)) {
            return BciConfigEntityEnum.DOWNLOAD_FIELD_ENABLE;
        } else {
            return BciConfigEntityEnum.UPLOAD_FIELD_ENABLE;
        }
    }


}
