/*
 * Stores three independent flags, all final, so the action cannot change after construction.
 */
package com.melvetor.ren.common.value.config.bioart;

/**
 * The action that makes the results preliminary automatically: whether they are then sent to the
 * host (BCI), printed, and forced final.
 */
public class BioARTAutoPreliminaryActionInfo extends BioARTActionInfo {

    private static final long serialVersionUID = 1L;

    private final boolean sendToBCI;
    private final boolean autoPrint;
    private final boolean forceFinal;

    /**
     * The id goes to BioARTActionInfo, so the base class's getDisplayValueShortVersion applies to
     * this action as well.
     */
    public BioARTAutoPreliminaryActionInfo(long id, boolean sendToBCI, boolean autoPrint, boolean forceFinal) {
        super(id);
        this.sendToBCI = sendToBCI;
        this.autoPrint = autoPrint;
        this.forceFinal = forceFinal;
    }

    public boolean isSendToBCI() {
        return sendToBCI;
    }

    public boolean isAutoPrint() {
        return autoPrint;
    }

    public boolean isForceFinal() {
        return forceFinal;
    }
}
