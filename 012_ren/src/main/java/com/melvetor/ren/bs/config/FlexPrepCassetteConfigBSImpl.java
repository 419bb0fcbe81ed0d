/*
 * Resolves the FlexPrep cassette configuration for the user of the current request. It loads that
 * user's stored record and, when none exists, builds a default one. It then applies two overrides
 * before returning: McFarland display is turned off whenever the general configuration has
 * McFarland disabled, and the compact 10-card style always gets PRE_DILUTE. Saving stores the
 * given object under the same request username. Both collaborators are injected through setters
 * and must be set before either public method is called.
 */
package com.melvetor.ren.bs.config;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.domain.FlexPrepCassetteConfigurationDA;
import com.melvetor.ren.domain.configuration.FlexPrepCassetteConfiguration;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;

public class FlexPrepCassetteConfigBSImpl extends RenBaseBS implements FlexPrepCassetteConfigBS{

	private FlexPrepCassetteConfigurationDA flexPrepCassetteConfigurationDA;
	
	private GeneralConfigBS generalConfigBS;

	@Override
	public FlexPrepCassetteConfiguration getFlexPrepCassetteConfiguration(CassetteStyleEnum cassetteStyleEnum) {
		
		String username = RequestSourceIdentifier.instance().getUsername();
		
		// A null style throws NullPointerException here, before any lookup is made.
		boolean isCompact = cassetteStyleEnum.equals(CassetteStyleEnum.COMPACT_10CARD);
		
		GeneralConfiguration generalConfiguration = generalConfigBS.getGeneralConfiguration();
		
		FlexPrepCassetteConfiguration result = flexPrepCassetteConfigurationDA.getFlexPrepCassetteConfiguration(username);
		
		// With no stored record the defaults apply, so a new user sees AST offline tests, organism
		// and organism quantity shown, with McFarland, breakpoint and DensiChek off.
		if( result == null) {
			result = new FlexPrepCassetteConfiguration();
			result.setDisplayAstOfflineTests(true);
			result.setDisplayBreakpoint(false);
			result.setDisplayMcFarland(false);
			result.setDisplayOrganism(true);
			result.setDisplayOrganismQty(true);
			result.setDensiChekEnabled(false);
			result.setDensiChekGaugeUsed(false);
			result.setDilutionType(DilutionTypeEnum.AUTO_DILUTE);
		}
		
		// This applies to stored records as well as defaults, so a user who saved McFarland
		// display on still gets false while the global flag is off.
		if( !generalConfiguration.isMcFarlandEnabled()) {
			result.setDisplayMcFarland(false);
		}
		
		if( isCompact) {
			result.setDilutionType(DilutionTypeEnum.PRE_DILUTE);
		}
		
		return result;
	}

	@Override
	public void setFlexPrepCassetteConfiguration(
			FlexPrepCassetteConfiguration flexPrepCassetteConfiguration) {
		// The save is keyed by the request username, matching the key used by the read above, so a
		// user can only write their own record.
		String username = RequestSourceIdentifier.instance().getUsername();
		flexPrepCassetteConfigurationDA.setFlexPrepCassetteConfiguration(flexPrepCassetteConfiguration, username);
	}

	/**
	 * @param flexPrepCassetteConfigurationDA the flexPrepCassetteConfigurationDA to set
	 */
	public void setFlexPrepCassetteConfigurationDA(
			FlexPrepCassetteConfigurationDA flexPrepCassetteConfigurationDA) {
		this.flexPrepCassetteConfigurationDA = flexPrepCassetteConfigurationDA;
	}


	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	
}
