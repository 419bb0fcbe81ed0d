package com.melvetor.ren.ds.settings;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;

import java.util.List;

/**
 * 
 *  Loads all Card Definitions
 */
public interface SettingsCardDefinitionLoader {
	
	/**
	 * Returns all card definitions
	 *
	 * @return List of all card definitions ({@link com.melvetor.ren.common.value.disposable.CardDefinitionInfo})
	 * @throws ReadDSException error retrieving card definitions
	 */	
	public List getAllCardDefinitions() throws ReadDSException, RenDSInternalException; 
	
}
