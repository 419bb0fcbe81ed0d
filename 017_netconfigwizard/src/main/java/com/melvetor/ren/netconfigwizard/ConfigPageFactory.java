/*
 * Chooses which wizard page to build next from the pages already traversed. An empty path starts
 * the wizard at the computer-name page. Otherwise the last page in the path names its successor
 * through getNextPageKey. Each page is constructed with its own key and the key or keys it may
 * move to, so the page order is set by this switch together with each page's choice of next key.
 */
package com.melvetor.ren.netconfigwizard;

import com.melvetor.ren.netconfigwizard.page.CASAddressPage;
import com.melvetor.ren.netconfigwizard.page.ComputerNamePage;
import com.melvetor.ren.netconfigwizard.page.ConfigWizardPage;
import com.melvetor.ren.netconfigwizard.page.FLEXPrepAddressPage;
import com.melvetor.ren.netconfigwizard.page.FinalPage;
import com.melvetor.ren.netconfigwizard.page.OtherSystemsPage;
import com.melvetor.ren.netconfigwizard.page.Pages;
import com.melvetor.ren.netconfigwizard.page.SettingsSummaryPage;
import com.github.cjwizard.APageFactory;
import com.github.cjwizard.WizardPage;
import com.github.cjwizard.WizardSettings;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigPageFactory extends APageFactory
{
    private static final Logger LOG = LoggerFactory.getLogger(ConfigPageFactory.class);

    @Override
    public WizardPage createPage(List<WizardPage> path, WizardSettings settings) {
        
        Pages pageToShow;
        LOG.debug("Creating page {}", path.size());
        if (path.size() == 0) {
            pageToShow = Pages.ComputerName;
        } else {
            // Assumes every page in the path is a ConfigWizardPage, which holds for pages built
            // here; any other page type would fail this cast.
            ConfigWizardPage currentPage = (ConfigWizardPage) path.get(path.size() - 1);
            pageToShow = currentPage.getNextPageKey();
        }
        Pages key = pageToShow;
        
        // OtherSystems gets two possible successors, CASAddress or LastChance, so that page can
        // skip the address pages. Final gets a null next key because no page follows it. An
        // unmatched key is logged and thrown as a RuntimeException.
        switch(key) {
            case ComputerName:
                return new ComputerNamePage(Pages.ComputerName, Pages.OtherSystems);
            case OtherSystems:
                return new OtherSystemsPage(Pages.OtherSystems, Pages.CASAddress, Pages.LastChance);
            case CASAddress:
                return new CASAddressPage(Pages.CASAddress, Pages.FLEXPrepAddress);
            case FLEXPrepAddress:
                return new FLEXPrepAddressPage(Pages.FLEXPrepAddress, Pages.LastChance);
            case LastChance:
                return new SettingsSummaryPage(Pages.LastChance, Pages.Final);
            case Final:
                return new FinalPage(Pages.Final, null);
            default:
                LOG.error("Program error: unknown page value: {}", key);
                throw new RuntimeException("Page not known: " + key);
        }
    }

}
