// Stand-in for the third-party Swing wizard library com.github.cjwizard (not served by Maven Central):
// the plain template, showing the current page alone over the whole panel.
package com.github.cjwizard.pagetemplates;

import com.github.cjwizard.WizardPage;

import java.awt.BorderLayout;

public class DefaultPageTemplate extends PageTemplate {

    private static final long serialVersionUID = 1L;

    public DefaultPageTemplate() {
        super.setLayout(new BorderLayout());
    }

    @Override
    public void setPage(WizardPage page) {
        removeAll();
        add(page, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}
