/*
 * Typed string constants for the reasons an organism downloaded from the host is refused: an
 * empty, an invalid or a missing organism code. Each passes its code to AbstractEnum, and the
 * private constructor allows no others.
 */
package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.util.AbstractEnum;

/**
 * Why an organism downloaded from the host was refused.
 */
public class BciDownloadOrganismErrorEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final BciDownloadOrganismErrorEnum ORG_CODE_EMPTY = new BciDownloadOrganismErrorEnum("ORG_CODE_EMPTY");
    public static final BciDownloadOrganismErrorEnum ORG_CODE_INVALID = new BciDownloadOrganismErrorEnum("ORG_CODE_INVALID");
    public static final BciDownloadOrganismErrorEnum ORG_CODE_MISSING = new BciDownloadOrganismErrorEnum("ORG_CODE_MISSING");

    private BciDownloadOrganismErrorEnum(String code) {
        super(code);
    }
}
