/*
 * Base of every BioART condition value: subclasses assign the protected id in their constructors,
 * and the short text, also returned by toString, is built by BioARTInfoDescription from the
 * subclass's getters.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;

/**
 * Base of the conditions of a BioART rule as the configuration screens edit them: the id of the
 * condition, and a short text that shows it (in the audit trail).
 */
public class BioARTConditionInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    protected long id;

    public long getId() {
        return id;
    }

    /** The condition in short: its kind and its settings, e.g. "Bench: benches=[B1], negated=false". */
    public String getDisplayValueShortVersion() {
        // Strips "BioART" and "ConditionInfo" from the runtime class name, so
        // BioARTQcNotPerformedConditionInfo, which has no other getters, gives just
        // "QcNotPerformed".
        return BioARTInfoDescription.describe(this, "BioART", "ConditionInfo");
    }

    @Override
    public String toString() {
        return getDisplayValueShortVersion();
    }
}
