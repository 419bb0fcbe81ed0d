package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cassette.mapping.OrganismIdTranslator;
import com.melvetor.ren.bs.cassette.mapping.OrganismMappingQuery;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDAImpl;

/**
 * Maps an external organism code to the knowledge base organism
 * 
 * 
 */
public class DefaultOrganismMappingQuery implements OrganismMappingQuery {

	private final static CommonLogger logger = new CommonLogger(
			DefaultOrganismMappingQuery.class);

	private OrganismIdTranslator organismIdTranslator;
	private KBOrganismDA organismDA;

	/**
	 * The factory replaces this default through setOrganismDA.
	 */
	public DefaultOrganismMappingQuery() {
		organismDA = new KBOrganismDAImpl();
	}

	/**
	 * Set the organism id translator
	 * 
	 * @param organismIdTranslator
	 */
	public void setOrganismIdTranslator(
			OrganismIdTranslator organismIdTranslator) {
		this.organismIdTranslator = organismIdTranslator;
	}

	/**
	 * Set the organismDA for the on common db access
	 * 
	 * @param organismDA
	 */
	public void setOrganismDA(KBOrganismDA organismDA) {
		this.organismDA = organismDA;
	}

	/**
	 * find the organism by the external organism id, through the internal organism id
	 * 
	 * @param organismCode
	 * @return the organism, or null if no internal organism id is found
	 */
	@Override
	public KBOrganism getOrganism(String organismCode) {
		// There is no default translator, so setOrganismIdTranslator must be called first. The
		// translator may also throw when its translation table is empty.
		String internalOrganismId = organismIdTranslator
				.getInternalOrganismId(organismCode);
		// An unknown or blank code stops here, before any knowledge base access.
		if (internalOrganismId == null) {
			logger.debug("getOrganism",
					"internal organism id not found for Organism code: "
							+ organismCode);
			return null;
		}

		// The result of getByCode is returned as is, and may be null even though a "found" message
		// is logged below.
		KBOrganism kbOrganism = organismDA.getByCode(internalOrganismId);

		logger.debug("getOrganism",
				"organism BO found for organism code: " + internalOrganismId);

		return kbOrganism;
	}
}
