// Stand-in for the third-party Swing wizard library com.github.cjwizard (not served by Maven Central):
// makes the page that follows the pages on the path (the first page when the path is empty).
package com.github.cjwizard;

import java.util.List;

public interface PageFactory {

    WizardPage createPage(List<WizardPage> path, WizardSettings settings);
}
