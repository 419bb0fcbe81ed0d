// Stand-in for the third-party Swing wizard library com.github.cjwizard (not served by Maven Central):
// told by the WizardContainer when a page is shown, and when the wizard is finished or cancelled.
package com.github.cjwizard;

import java.util.List;

public interface WizardListener {

    void onPageChanged(WizardPage newPage, List<WizardPage> path);

    void onFinished(List<WizardPage> path, WizardSettings settings);

    void onCanceled(List<WizardPage> path, WizardSettings settings);
}
