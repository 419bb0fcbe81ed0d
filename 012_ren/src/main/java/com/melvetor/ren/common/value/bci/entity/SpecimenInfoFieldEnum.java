/*
 * Five mapped-field constants for SpecimenInfo, covering the number and the source and comment
 * code/text pairs; the cultures and the two dates have none.
 */
package com.melvetor.ren.common.value.bci.entity;

/**
 * The fields of a {@link SpecimenInfo} that are mapped to data-management (LIS) fields.
 */
public class SpecimenInfoFieldEnum extends EntityEnum {

    private static final long serialVersionUID = 1L;

    public static final SpecimenInfoFieldEnum NUMBER = new SpecimenInfoFieldEnum("NUMBER", "number");
    public static final SpecimenInfoFieldEnum SOURCE_CODE = new SpecimenInfoFieldEnum("SOURCE_CODE", "sourceCode");
    public static final SpecimenInfoFieldEnum SOURCE_TEXT = new SpecimenInfoFieldEnum("SOURCE_TEXT", "sourceText");
    public static final SpecimenInfoFieldEnum COMMENT_CODE = new SpecimenInfoFieldEnum("COMMENT_CODE", "commentCode");
    public static final SpecimenInfoFieldEnum COMMENT_TEXT = new SpecimenInfoFieldEnum("COMMENT_TEXT", "commentText");

    /**
     * Private, so these five are the only instances; each property string is spelled like the
     * SpecimenInfo field it names.
     */
    private SpecimenInfoFieldEnum(String code, String property) {
        super(code, property);
    }
}
