/*
 * Declares the three request states of an isolate's bioART preliminary and final results as shared
 * constants whose codes equal their field names; the private constructor keeps the set closed.
 */
package com.melvetor.ren.common.enums.isolate;

import com.melvetor.common.util.AbstractEnum;

/**
 * State of the bioART preliminary/final request of an isolate.
 */
public class IsolateBioARTPrelimStateEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final IsolateBioARTPrelimStateEnum FORCE_FINAL_REQUESTED = new IsolateBioARTPrelimStateEnum("FORCE_FINAL_REQUESTED");
    public static final IsolateBioARTPrelimStateEnum PRELIM_COMPLETE = new IsolateBioARTPrelimStateEnum("PRELIM_COMPLETE");
    public static final IsolateBioARTPrelimStateEnum PRELIM_REQUESTED = new IsolateBioARTPrelimStateEnum("PRELIM_REQUESTED");

    private IsolateBioARTPrelimStateEnum(String code) {
        super(code);
    }
}
