// Stand-in for the third-party Swing wizard library com.github.cjwizard (not served by Maven Central):
// the settings the pages of a wizard read and write, a map from setting name to value.
package com.github.cjwizard;

import java.util.Map;

public interface WizardSettings extends Map<String, Object> {

    /**
     * Opens a new level for the page that is about to be shown; what that page writes goes there.
     */
    void newPage();

    /**
     * Drops the level of the page being left by "Previous", with everything that page wrote.
     */
    void rollBack();
}
