// Stand-in for the third-party Swing wizard library com.github.cjwizard (not served by Maven Central):
// one page of a wizard. The WizardContainer calls rendering() each time it shows the page and onNext()
// before it leaves the page forward or finishes on it (false keeps the wizard on the page); while the
// page is shown, the set...Enabled methods switch the container's buttons.
package com.github.cjwizard;

import java.awt.Component;
import java.awt.Container;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

public abstract class WizardPage extends JPanel {

    private static final long serialVersionUID = 1L;

    private final String title;
    private final String description;
    private WizardContainer container;

    public WizardPage(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Called before the page is shown, with the path that ends with this page.
     */
    public void rendering(List<WizardPage> path, WizardSettings settings) {
    }

    /**
     * Called on "Next" and "Finish"; false vetoes the move.
     */
    public boolean onNext(WizardSettings settings) {
        return true;
    }

    /**
     * The components of this page, at any depth, that have a name.
     */
    public Set<Component> getNamedComponents() {
        Set<Component> ret = new LinkedHashSet<>();
        collectNamed(this, ret);
        return ret;
    }

    public void setNextEnabled(boolean enabled) {
        if (container != null) {
            container.getNextButton().setEnabled(enabled);
        }
    }

    public void setPrevEnabled(boolean enabled) {
        if (container != null) {
            container.getPrevButton().setEnabled(enabled);
        }
    }

    public void setFinishEnabled(boolean enabled) {
        if (container != null) {
            container.getFinishButton().setEnabled(enabled);
        }
    }

    public void setCancelEnabled(boolean enabled) {
        if (container != null) {
            container.getCancelButton().setEnabled(enabled);
        }
    }

    void setContainer(WizardContainer container) {
        this.container = container;
    }

    private static void collectNamed(Container parent, Set<Component> into) {
        for (Component c : parent.getComponents()) {
            if (c.getName() != null) {
                into.add(c);
            }
            if (c instanceof Container) {
                collectNamed((Container) c, into);
            }
        }
    }
}
