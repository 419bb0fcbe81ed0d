/*
 * Gives every BioART action an id and a shared way to build its short display text; subclasses add
 * their own settings.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;

/**
 * Base of the actions of a BioART rule as the configuration screens edit them: the id of the
 * action, and a short text that shows it (in the audit trail).
 */
public abstract class BioARTActionInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Protected, so subclasses may change it after construction.
     */
    protected long id;

    protected BioARTActionInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    /** The action in short: its kind and its settings, e.g. "SuppressFromReporting: drugs=[AM, GM]". */
    public String getDisplayValueShortVersion() {
        // Passes the action itself and the texts "BioART" and "ActionInfo" to
        // BioARTInfoDescription.describe, which builds the result.
        return BioARTInfoDescription.describe(this, "BioART", "ActionInfo");
    }
}
