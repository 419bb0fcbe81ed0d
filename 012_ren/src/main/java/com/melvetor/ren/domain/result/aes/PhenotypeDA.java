package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.aes.RenAesPhenotypeCategory;

/**
 * A phenotype is identified by organism mnemo, category, resistance mechanism and drug family,
 * each mechanism and family matched on key and name.
 */
public interface PhenotypeDA
{
	/**
	 * Find or create a phenotype.  A search will be made for the phenotype that
	 * matches all the passed in arguments.  If none is found then a new one
	 * is created and returned.
	 */
	public Phenotype findOrCreate( String orgMnemo, int resistKey, String resistName, int drugFamilyKey, String drugFamilyName, RenAesPhenotypeCategory type );
}
