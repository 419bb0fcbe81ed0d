// Stand-in for the third-party Swing wizard library com.github.cjwizard (not served by Maven Central):
// the panel of the WizardContainer in which the current page is shown.
package com.github.cjwizard.pagetemplates;

import com.github.cjwizard.WizardPage;

import javax.swing.JPanel;

public abstract class PageTemplate extends JPanel {

    private static final long serialVersionUID = 1L;

    public abstract void setPage(WizardPage page);
}
