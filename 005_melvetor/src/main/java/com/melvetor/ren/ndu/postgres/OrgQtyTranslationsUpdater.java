/*
 * Appends an org quantity translation configuration for each active org modifier to every
 * configuration it is given. The active modifiers are loaded once, when the updater is built, and
 * reused for all configurations.
 */
package com.melvetor.ren.ndu.postgres;

import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciOrgQtyTranslationConfiguration;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.configuration.OrgModifierDA;

import java.util.List;

public class OrgQtyTranslationsUpdater implements BciConfigUpdate.Updater {
	
	private List<OrgModifier> orgModifiers;

	public OrgQtyTranslationsUpdater(OrgModifierDA orgModifierDA) {
		orgModifiers = orgModifierDA.getActiveOrgModifiers();
	}

	@Override
	public void update(BciConfiguration bciConfiguration) {
		List<BciOrgQtyTranslationConfiguration> bciOrgQtyTranslationConfigurations = bciConfiguration.getBciOrgQtyTranslationConfigurations();
        for (OrgModifier orgModifier : orgModifiers)
        {
        	// The modifier's own org modifier value is used as the translation's first constructor
        	// argument.
        	BciOrgQtyTranslationConfiguration bciOrgQtyTranslationConfiguration = new BciOrgQtyTranslationConfiguration(orgModifier.getOrgModifier(), orgModifier);
        	// Entries are added without checking for existing ones, so each call adds one entry
        	// per active modifier.
        	bciOrgQtyTranslationConfigurations.add(bciOrgQtyTranslationConfiguration);
        }
	}
}
