/*
 * Constants naming the CultureInfo fields that getField can read. Each code is paired with the
 * bean property whose getter supplies the value.
 */
package com.melvetor.ren.common.value.bci.entity;

/**
 * The fields of a {@link CultureInfo} that are mapped to data-management (LIS) fields.
 */
public class CultureInfoFieldEnum extends EntityEnum {

    private static final long serialVersionUID = 1L;

    /**
     * Each property name must match a CultureInfo getter, e.g. "relativeNumber" reads
     * getRelativeNumber. Type name and type encoding have no constant.
     */
    public static final CultureInfoFieldEnum ID = new CultureInfoFieldEnum("ID", "id");
    public static final CultureInfoFieldEnum RELATIVE_NUMBER = new CultureInfoFieldEnum("RELATIVE_NUMBER", "relativeNumber");
    public static final CultureInfoFieldEnum TYPE_CODE = new CultureInfoFieldEnum("TYPE_CODE", "typeCode");
    public static final CultureInfoFieldEnum TYPE_TEXT = new CultureInfoFieldEnum("TYPE_TEXT", "typeText");

    private CultureInfoFieldEnum(String code, String property) {
        super(code, property);
    }
}
