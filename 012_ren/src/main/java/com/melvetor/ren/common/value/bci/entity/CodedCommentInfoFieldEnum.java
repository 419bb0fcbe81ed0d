/*
 * Constants naming the CodedCommentInfo fields that getField can read, each pairing a code with a
 * bean property name.
 */
package com.melvetor.ren.common.value.bci.entity;

/**
 * The fields of a {@link CodedCommentInfo} that are mapped to data-management (LIS) fields.
 */
public class CodedCommentInfoFieldEnum extends EntityEnum {

    private static final long serialVersionUID = 1L;

    public static final CodedCommentInfoFieldEnum CODE = new CodedCommentInfoFieldEnum("CODE", "code");
    /**
     * "comment" resolves to getComment. The predefined flag and the drug result have no constant
     * here.
     */
    public static final CodedCommentInfoFieldEnum COMMENT = new CodedCommentInfoFieldEnum("COMMENT", "comment");

    private CodedCommentInfoFieldEnum(String code, String property) {
        super(code, property);
    }
}
