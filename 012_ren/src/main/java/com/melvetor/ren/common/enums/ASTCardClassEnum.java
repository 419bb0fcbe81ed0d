/*
 * Fixed set of AST card classes built on AbstractEnum, with the code string as each constant's
 * identity. The constructor is private, so the four constants are the only instances, and the
 * predicates below compare by reference.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

import java.util.Locale;

/**
 * Class of an AST card; the codes are those of the card categories.
 */
public class ASTCardClassEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final ASTCardClassEnum GNS = new ASTCardClassEnum("GNS");
    public static final ASTCardClassEnum GPS = new ASTCardClassEnum("GPS");
    public static final ASTCardClassEnum STS = new ASTCardClassEnum("STS");
    public static final ASTCardClassEnum YSS = new ASTCardClassEnum("YSS");

    private ASTCardClassEnum(String code) {
        super(code);
    }

    /** True for the gram positive and streptococcus classes. */
    public boolean isPositive() {
        return this == GPS || this == STS;
    }

    /** True for the yeast class. */
    public boolean isYeast() {
        return this == YSS;
    }

    /** The product class under which the drugs of this class are kept in the AST drug table (lower case). */
    public String getASTDrugDatabaseIdentifier() {
        // Locale.ROOT keeps the result independent of the default locale; GPS gives "gps".
        return getCode().toLowerCase(Locale.ROOT);
    }
}
