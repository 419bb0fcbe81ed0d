/*
 * Supplies the allowed ranges for three integer settings of GeneralConfigInfo as
 * IntegerConstraints pairs. The constructor fills the defaults, and each setter replaces a whole
 * range object. The class itself checks no values, so callers compare a setting against
 * getLowerBound and getUpperBound.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

public class GeneralConfigInfoValidator extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private GeneralConfigInfoValidator.IntegerConstraints inactivityTimerConstraint;
    private GeneralConfigInfoValidator.IntegerConstraints isolateActiveWorkspaceConstraint;
    private GeneralConfigInfoValidator.IntegerConstraints maintainIsolateDownloadConstraint;

    /**
     * The ranges the configuration screen offers: inactivity timer 1 to 60 minutes, isolates kept
     * in the active workspace and downloaded isolates kept 1 to 30 days.
     */
    public GeneralConfigInfoValidator() {
        // Each field gets its own IntegerConstraints object, so replacing one through its setter
        // leaves the others unchanged.
        inactivityTimerConstraint = new IntegerConstraints(1, 60);
        isolateActiveWorkspaceConstraint = new IntegerConstraints(1, 30);
        maintainIsolateDownloadConstraint = new IntegerConstraints(1, 30);
    }

    public GeneralConfigInfoValidator.IntegerConstraints getInactivityTimerConstraint() {
        return inactivityTimerConstraint;
    }

    public void setInactivityTimerConstraint(GeneralConfigInfoValidator.IntegerConstraints inactivityTimerConstraint) {
        this.inactivityTimerConstraint = inactivityTimerConstraint;
    }

    public GeneralConfigInfoValidator.IntegerConstraints getIsolateActiveWorkspaceConstraint() {
        return isolateActiveWorkspaceConstraint;
    }

    public void setIsolateActiveWorkspaceConstraint(GeneralConfigInfoValidator.IntegerConstraints isolateActiveWorkspaceConstraint) {
        this.isolateActiveWorkspaceConstraint = isolateActiveWorkspaceConstraint;
    }

    public GeneralConfigInfoValidator.IntegerConstraints getMaintainIsolateDownloadConstraint() {
        return maintainIsolateDownloadConstraint;
    }

    public void setMaintainIsolateDownloadConstraint(GeneralConfigInfoValidator.IntegerConstraints maintainIsolateDownloadConstraint) {
        this.maintainIsolateDownloadConstraint = maintainIsolateDownloadConstraint;
    }

    /** Inclusive bounds allowed for an integer setting. */
    public static class IntegerConstraints implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Both bounds are final, so an instance never changes and can be shared by several
         * validators. A value v fits when lowerBound <= v <= upperBound; e.g. 30 fits (1, 30) and
         * 31 does not.
         */
        private final int lowerBound;
        private final int upperBound;

        /**
         * Stores the bounds as given without comparing them, so a pair such as (5, 1) is accepted
         * and no value fits it.
         */
        public IntegerConstraints(int lowerBound, int upperBound) {
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
        }

        public int getLowerBound() {
            return lowerBound;
        }

        public int getUpperBound() {
            return upperBound;
        }
    }
}
