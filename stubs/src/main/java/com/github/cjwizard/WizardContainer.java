// Stand-in for the third-party Swing wizard library com.github.cjwizard (not served by Maven Central):
// the wizard panel. It keeps the path of pages shown (a stack), asks the page factory for each next
// page, shows the current page in the page template above the Previous / Next / Finish / Cancel
// buttons, and tells its listeners. The first page is made when the panel is first displayed, so
// listeners added after construction see it.
package com.github.cjwizard;

import com.github.cjwizard.pagetemplates.PageTemplate;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

public class WizardContainer extends JPanel {

    private static final long serialVersionUID = 1L;

    private final PageFactory factory;
    private final PageTemplate template;
    private final WizardSettings settings;
    private final List<WizardPage> path = new ArrayList<>();
    /** Pages left by "Previous", shown again by "Next" unless the traversed path is forgotten. */
    private final Deque<WizardPage> leftPages = new ArrayDeque<>();
    private final List<WizardListener> listeners = new CopyOnWriteArrayList<>();
    private boolean forgetTraversedPath;

    private final JButton prevButton = new JButton("< Previous");
    private final JButton nextButton = new JButton("Next >");
    private final JButton finishButton = new JButton("Finish");
    private final JButton cancelButton = new JButton("Cancel");

    public WizardContainer(PageFactory factory, PageTemplate template, WizardSettings settings) {
        super(new BorderLayout());
        this.factory = factory;
        this.template = template;
        this.settings = settings;

        prevButton.addActionListener(e -> prev());
        nextButton.addActionListener(e -> next());
        finishButton.addActionListener(e -> finish());
        cancelButton.addActionListener(e -> cancel());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(prevButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);

        add(template, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (path.isEmpty()) {
            next();
        }
    }

    public void setForgetTraversedPath(boolean forgetTraversedPath) {
        this.forgetTraversedPath = forgetTraversedPath;
        if (forgetTraversedPath) {
            leftPages.clear();
        }
    }

    public void addWizardListener(WizardListener listener) {
        listeners.add(listener);
    }

    public WizardSettings getSettings() {
        return settings;
    }

    /**
     * Leaves the current page for the next one if the page's onNext agrees.
     */
    public void next() {
        WizardPage current = getCurrentPage();
        if (current != null && !current.onNext(settings)) {
            return;
        }
        WizardPage page = leftPages.isEmpty() ? factory.createPage(pathCopy(), settings) : leftPages.pop();
        settings.newPage();
        path.add(page);
        show(page);
    }

    /**
     * Goes back to the page before the current one, dropping what the current page wrote.
     */
    public void prev() {
        if (path.size() < 2) {
            return;
        }
        WizardPage left = path.remove(path.size() - 1);
        left.setContainer(null);
        settings.rollBack();
        if (!forgetTraversedPath) {
            leftPages.push(left);
        }
        show(getCurrentPage());
    }

    /**
     * Finishes on the current page if its onNext agrees; the listeners decide what follows.
     */
    public void finish() {
        WizardPage current = getCurrentPage();
        if (current == null || !current.onNext(settings)) {
            return;
        }
        List<WizardPage> finishedPath = pathCopy();
        for (WizardListener listener : listeners) {
            listener.onFinished(finishedPath, settings);
        }
    }

    public void cancel() {
        List<WizardPage> cancelledPath = pathCopy();
        for (WizardListener listener : listeners) {
            listener.onCanceled(cancelledPath, settings);
        }
    }

    JButton getPrevButton() {
        return prevButton;
    }

    JButton getNextButton() {
        return nextButton;
    }

    JButton getFinishButton() {
        return finishButton;
    }

    JButton getCancelButton() {
        return cancelButton;
    }

    private WizardPage getCurrentPage() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private List<WizardPage> pathCopy() {
        return Collections.unmodifiableList(new ArrayList<>(path));
    }

    private void show(WizardPage page) {
        page.setContainer(this);
        // Defaults for every page; the page's rendering may change them.
        prevButton.setEnabled(path.size() > 1);
        nextButton.setEnabled(true);
        finishButton.setEnabled(false);
        cancelButton.setEnabled(true);
        List<WizardPage> shownPath = pathCopy();
        page.rendering(shownPath, settings);
        template.setPage(page);
        revalidate();
        repaint();
        for (WizardListener listener : listeners) {
            listener.onPageChanged(page, shownPath);
        }
    }
}
