/*
 * Defines five drug result statuses as AbstractEnum constants with mixed-case codes such as
 * "Final", so they differ from the upper-case codes of IsolateStatusEnum, where the same status is
 * "FINAL".
 */
package com.melvetor.ren.common.enums.isolate;

import com.melvetor.common.util.AbstractEnum;

/**
 * Status of the result of a drug. The codes are the drug status names of the AST analysis.
 */
public class DrugStatusEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final DrugStatusEnum FINAL = new DrugStatusEnum("Final");
    public static final DrugStatusEnum PRELIMINARY = new DrugStatusEnum("Preliminary");
    public static final DrugStatusEnum TERMINATED = new DrugStatusEnum("Terminated");
    public static final DrugStatusEnum DISCLAIMED = new DrugStatusEnum("Disclaimed");
    public static final DrugStatusEnum ABANDONED = new DrugStatusEnum("Abandoned");

    /**
     * Private, so these five are the only instances this class creates.
     */
    private DrugStatusEnum(String code) {
        super(code);
    }
}
