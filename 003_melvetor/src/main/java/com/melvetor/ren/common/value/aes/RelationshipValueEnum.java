/*
 * Closed set of four MIC relationship constants, each pairing a sign with a native number; lookups
 * from either side scan one fixed array.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractEnumVO;

/**
 * The relationship of a MIC to its value: less than or equal (&lt;=), equal (=), greater than or
 * equal (&gt;=), or just greater (&gt;, the MIC is above the value). The AST code is the sign
 * printed in front of the MIC (and stored in the BioART MIC rules); the AST value is the number the
 * native AST analysis engine gives for it.
 */
public class RelationshipValueEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    /**
     * Native values run 0 to 3 in declaration order, so each sign and each number maps to exactly
     * one constant.
     */
    public static final RelationshipValueEnum LESS_THAN = new RelationshipValueEnum("LESS_THAN", "<=", 0);
    public static final RelationshipValueEnum EQUALS = new RelationshipValueEnum("EQUALS", "=", 1);
    public static final RelationshipValueEnum GREATER_THAN = new RelationshipValueEnum("GREATER_THAN", ">=", 2);
    public static final RelationshipValueEnum JUSTGREATER = new RelationshipValueEnum("JUSTGREATER", ">", 3);

    /**
     * Both lookups scan this array, so a new constant must be listed here too or neither finder
     * will return it.
     */
    private static final RelationshipValueEnum[] VALUES = { LESS_THAN, EQUALS, GREATER_THAN, JUSTGREATER };

    private final String aSTCode;
    private final int aSTValue;

    private RelationshipValueEnum(String code, String aSTCode, int aSTValue) {
        super(code);
        this.aSTCode = aSTCode;
        this.aSTValue = aSTValue;
    }

    public String getASTCode() {
        return aSTCode;
    }

    /** The constant with this AST code (the sign, surrounding blanks ignored), or null if none has it. */
    public static RelationshipValueEnum getByASTCode(String relationship) {
        if (relationship == null) {
            return null;
        }
        // Only outer blanks are dropped: " >= " finds GREATER_THAN, ">" finds JUSTGREATER and "=<"
        // finds nothing, since matching is exact.
        String searched = relationship.trim();
        for (RelationshipValueEnum value : VALUES) {
            if (value.aSTCode.equals(searched)) {
                return value;
            }
        }
        return null;
    }

    /** The constant with this native AST value; an unknown value throws IllegalArgumentException. */
    public static RelationshipValueEnum getByASTValue(int aSTValue) {
        for (RelationshipValueEnum value : VALUES) {
            if (value.aSTValue == aSTValue) {
                return value;
            }
        }
        // Unlike getByASTCode, which answers null, an unmatched number fails loudly:
        // getByASTValue(3) gives JUSTGREATER, while getByASTValue(4) throws.
        throw new IllegalArgumentException("Unknown AST relationship value " + aSTValue);
    }
}
