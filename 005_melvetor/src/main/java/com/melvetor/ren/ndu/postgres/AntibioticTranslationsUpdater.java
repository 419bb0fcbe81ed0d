/*
 * Adds a configuration entry for every antibiotic translation that a BCI configuration lacks.
 * update clears the cached list and then calls addNewCodes. That method asks
 * getNewAntibioticTranslations for the missing translations, which it builds from all stored
 * translations against the configuration's current entries. The new entries are appended to the
 * configuration's own list.
 */
package com.melvetor.ren.ndu.postgres;

import com.melvetor.ren.domain.bci.BciAntibioticTranslation;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationDAImpl;
import com.melvetor.ren.domain.bci.BciConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AntibioticTranslationsUpdater implements BciConfigUpdate.Updater {
	
	/**
	 * Holds the translations missing from the configuration being processed. It is null until
	 * first computed after each reset.
	 */
	private List<BciAntibioticTranslation> newAntibioticTranslations;

	@Override
	public void update(BciConfiguration bciConfiguration) {
		newAntibioticTranslations = null;
		addNewCodes(bciConfiguration, bciConfiguration.getBciAntibioticTranslationConfigurations());
	}

	private void addNewCodes(
		BciConfiguration bciConfiguration,
		List<BciAntibioticTranslationConfiguration> bciAntibioticTranslationConfigurations) {
		for (BciAntibioticTranslation bat : getNewAntibioticTranslations(bciAntibioticTranslationConfigurations)) {
			BciAntibioticTranslationConfiguration newBatc = new BciAntibioticTranslationConfiguration();
			newBatc.setBciAntibioticTranslation(bat);
			// New entries take the translation's AIX code as their host code.
			newBatc.setHostCode(bat.getAixCode());
			newBatc.setBciConfiguration(bciConfiguration);
			bciAntibioticTranslationConfigurations.add(newBatc);
		}
	}

	private List<BciAntibioticTranslation> getNewAntibioticTranslations(
		List<BciAntibioticTranslationConfiguration> bciAntibioticTranslationConfigurations) {

		// Built afresh for each configuration, since update clears the list before each run.
		if(newAntibioticTranslations == null) {
			newAntibioticTranslations = new ArrayList<BciAntibioticTranslation>();
			List<BciAntibioticTranslation> all = new BciAntibioticTranslationDAImpl().getAll();

			for(BciAntibioticTranslation bciAntibioticTranslation : all) {
				boolean found = false;
				for(BciAntibioticTranslationConfiguration batc : bciAntibioticTranslationConfigurations) {
					// Matches by object identity, not equals, so a translation counts as
					// configured only if the entry holds that same instance. For example, with
					// stored {A,B,C} and a configuration holding A, B and C are returned.
					if(batc.getBciAntibioticTranslation() == bciAntibioticTranslation) {
						found = true; break;
					}
				}
				if(!found) {
					newAntibioticTranslations.add(bciAntibioticTranslation);
				}
			}
		}
		return newAntibioticTranslations;
	}
}
