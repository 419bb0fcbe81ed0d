/*
 * Declares a service that fetches the FlexPrep cassette configuration for a given cassette style
 * and stores a configuration.
 */
package com.melvetor.ren.bs.config;

import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.domain.configuration.FlexPrepCassetteConfiguration;

import fr.melvetor.pepito.fwk.bs.BS;

public interface FlexPrepCassetteConfigBS extends BS {

	public FlexPrepCassetteConfiguration getFlexPrepCassetteConfiguration(CassetteStyleEnum cassetteStyle);

	public void setFlexPrepCassetteConfiguration(FlexPrepCassetteConfiguration flexPrepCassetteConfiguration);

}
