/*
 * Last wizard page, built with the page header; each time it renders, only Finish stays enabled,
 * so the user can neither go back nor cancel.
 */
package com.melvetor.ren.netconfigwizard.page;

import com.github.cjwizard.WizardPage;
import com.github.cjwizard.WizardSettings;

import java.util.List;

/**
 * Class FinalPage.
 */
public class FinalPage extends ConfigWizardPage {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new final page.
     */
    public FinalPage(Pages key, Pages defaultNextKey) {
    	super(key, defaultNextKey);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.github.cjwizard.WizardPage#rendering(java.util.List,
     * com.github.cjwizard.WizardSettings)
     */
    @Override
    public void rendering(List<WizardPage> path, WizardSettings settings) {
        // Applied on every render, not just once at construction.
        setFinishEnabled(true);
        setNextEnabled(false);
        setPrevEnabled(false);
        setCancelEnabled(false);
        super.rendering(path, settings);
    }

}
