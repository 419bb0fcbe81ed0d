/*
 * Adds a configuration entry for every organism translation that a BCI configuration lacks. update
 * resets the cache and calls addNewCodes. getNewTranslations compares all stored translations with
 * the configuration's entries, and each missing one is appended with its AIX code as the host
 * code.
 */
package com.melvetor.ren.ndu.postgres;

import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciTranslation;
import com.melvetor.ren.domain.bci.BciTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciTranslationDAImpl;

import java.util.ArrayList;
import java.util.List;

public class OrganismTranslationsUpdater implements BciConfigUpdate.Updater {

	/**
	 * Null until computed for the configuration currently being updated.
	 */
	private List<BciTranslation> newTranslations;

	@Override
	public void update(BciConfiguration bciConfiguration) {
		newTranslations = null;
		addNewCodes(bciConfiguration, bciConfiguration.getBciTranslationConfigurations());
	}

	private void addNewCodes(BciConfiguration bciConfiguration,
		List<BciTranslationConfiguration> bciTranslationConfigurations) {
		for (BciTranslation bat : getNewTranslations(bciTranslationConfigurations)) {
			BciTranslationConfiguration newBatc = new BciTranslationConfiguration();
			newBatc.setBciTranslation(bat);
			newBatc.setHostCode(bat.getAixCode());
			newBatc.setBciConfiguration(bciConfiguration);
			// Appending to the configuration's own list means the new entries stay attached to the
			// configuration.
			bciTranslationConfigurations.add(newBatc);
		}
	}

	private List<BciTranslation> getNewTranslations(List<BciTranslationConfiguration> bciTranslationConfigurations) {

		// Built afresh for each configuration, since update clears the list before each run.
		if(newTranslations == null) {
			newTranslations = new ArrayList<BciTranslation>();
			List<BciTranslation> all = new BciTranslationDAImpl().getAll();

			for(BciTranslation bciTranslation : all) {
				boolean found = false;
				for(BciTranslationConfiguration batc : bciTranslationConfigurations) {
					// The comparison is by reference identity, so only the same instance counts as
					// already configured.
					if(batc.getBciTranslation() == bciTranslation) {
						found = true; break;
					}
				}
				if(!found) {
					newTranslations.add(bciTranslation);
				}
			}
		}
		return newTranslations;
	}
}
