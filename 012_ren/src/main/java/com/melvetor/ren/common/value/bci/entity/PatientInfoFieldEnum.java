/*
 * Nine mapped-field constants for PatientInfo, one per property string; location, physician and
 * comment come as code/text pairs so both forms can be mapped separately.
 */
package com.melvetor.ren.common.value.bci.entity;

/**
 * The fields of a {@link PatientInfo} that are mapped to data-management (LIS) fields.
 */
public class PatientInfoFieldEnum extends EntityEnum {

    private static final long serialVersionUID = 1L;

    /**
     * Each property string is spelled exactly like a PatientInfo field; firstName, lastName and
     * specimens have no constant here.
     */
    public static final PatientInfoFieldEnum ID = new PatientInfoFieldEnum("ID", "id");
    public static final PatientInfoFieldEnum ALT_ID = new PatientInfoFieldEnum("ALT_ID", "altId");
    public static final PatientInfoFieldEnum NAME = new PatientInfoFieldEnum("NAME", "name");
    public static final PatientInfoFieldEnum LOCATION_CODE = new PatientInfoFieldEnum("LOCATION_CODE", "locationCode");
    public static final PatientInfoFieldEnum LOCATION_TEXT = new PatientInfoFieldEnum("LOCATION_TEXT", "locationText");
    public static final PatientInfoFieldEnum PRIMARY_PHYSICIAN_CODE = new PatientInfoFieldEnum("PRIMARY_PHYSICIAN_CODE", "primaryPhysicianCode");
    public static final PatientInfoFieldEnum PRIMARY_PHYSICIAN_TEXT = new PatientInfoFieldEnum("PRIMARY_PHYSICIAN_TEXT", "primaryPhysicianText");
    public static final PatientInfoFieldEnum COMMENT_CODE = new PatientInfoFieldEnum("COMMENT_CODE", "commentCode");
    public static final PatientInfoFieldEnum COMMENT_TEXT = new PatientInfoFieldEnum("COMMENT_TEXT", "commentText");

    /**
     * Private, so this list is closed: mapping another patient field takes a new constant declared
     * in this class.
     */
    private PatientInfoFieldEnum(String code, String property) {
        super(code, property);
    }
}
