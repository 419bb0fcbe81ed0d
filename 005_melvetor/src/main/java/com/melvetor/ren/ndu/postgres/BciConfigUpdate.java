/*
 * Runs a list of updaters over every stored BCI configuration. run loads all configurations once
 * and passes each one to every updater in list order. The updaters change the configuration
 * objects in place, and run does no saving of its own.
 */
package com.melvetor.ren.ndu.postgres;

import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciConfigurationDA;
import com.melvetor.ren.domain.bci.BciConfigurationDAImpl;

import java.util.List;

public class BciConfigUpdate {

	public static interface Updater {
		void update(BciConfiguration bciConfiguration);
	}
	
	private BciConfigurationDA bciConfigurationDA = new BciConfigurationDAImpl();
	private List<Updater> updaters;
	
	public BciConfigUpdate(BciConfigurationDA bciConfigurationDA, List<Updater> updaters) {
		// Replaces the default data-access instance created by the field initializer.
		this.bciConfigurationDA = bciConfigurationDA;
		this.updaters = updaters;
	}
	
	public void run() {
		List<BciConfiguration> all = bciConfigurationDA.getAll();
		for(BciConfiguration bciConfiguration : all) {
			 for(Updater updater : updaters) {
				 updater.update(bciConfiguration);
			 }
		}
	}
}
