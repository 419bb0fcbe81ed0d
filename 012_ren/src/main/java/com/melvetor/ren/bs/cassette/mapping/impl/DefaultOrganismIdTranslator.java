/*
 * Translates an external host organism code into the internal code by scanning BCI translation
 * rows: a row whose aix code equals the trimmed input, ignoring case, yields its bmx code. Blank
 * input and no match both return null, while an empty translation table raises
 * RuntimeSystemException.
 */
package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cassette.mapping.OrganismIdTranslator;
import com.melvetor.ren.domain.bci.BciTranslation;
import com.melvetor.ren.domain.bci.BciTranslationDAImpl;

import java.util.Iterator;
import java.util.List;

/**
 * implementation of OrganismIdTranslator interface based on the BCI translation items
 *
 */
public class DefaultOrganismIdTranslator implements OrganismIdTranslator {

	private final static CommonLogger logger = new CommonLogger(
			DefaultOrganismIdTranslator.class);
	
	/**
	 * @param organismExternalCode_HostCode - hostCode
	 * @return organism internal ID - bmxCode
	 */
	@Override
	public String getInternalOrganismId(String organismExternalCode_HostCode) {
		// Whitespace-only input counts as empty, so e.g. three spaces returns null before any
		// database read.
		if (organismExternalCode_HostCode == null || organismExternalCode_HostCode.trim().length() == 0) {
			logger.warning("getInternalOrganismId",
					"external organism code (hostCode) is null or empty.");		
			return null;
		}
		return getOrganismInternalCode(organismExternalCode_HostCode);
	}

	protected String getOrganismInternalCode(String organismExternalCode_HostCode) {
		List<BciTranslation> organismTranslations = getOrganismTranslations();
		
		checkForOrganismTranslations(organismTranslations);
		
		for (Iterator<BciTranslation> iter = organismTranslations.iterator(); iter.hasNext();) {
			BciTranslation bciTranslation = iter.next();
			// Only the input is trimmed, e.g. ' ecoli ' matches aix code ECOLI, but an aix code
			// stored with spaces never matches; the first matching row wins.
			if(organismExternalCode_HostCode.trim().equalsIgnoreCase(bciTranslation.getAixCode())) {
				return bciTranslation.getBmxCode();
			}
		}
		logger.warning("getInternalOrganismId",
				"internal organism code (bmxCode) not found for external organism code (hostCode): [" + organismExternalCode_HostCode + "]");	
		return null;
	}

	private void checkForOrganismTranslations(List<BciTranslation> organismTranslations) {
		// A null or empty table is treated as a system failure and thrown, not reported as a
		// missing code.
		if (organismTranslations == null || organismTranslations.size() == 0) {
			logger.fatal("getInternalOrganismId",
					"No BCI Organism Translations found in PostGres.");	
			throw new RuntimeSystemException("No BCI Organism Translations found in Postgres.", RuntimeSystemException.INTERNAL_ERROR_MESSAGE);		
		}
	}

	/**
	 * Every lookup reloads all rows through a new DA instance; a subclass can override this to
	 * supply the rows.
	 */
	protected List<BciTranslation> getOrganismTranslations() {
		return (new BciTranslationDAImpl()).getAll();
	}
}
