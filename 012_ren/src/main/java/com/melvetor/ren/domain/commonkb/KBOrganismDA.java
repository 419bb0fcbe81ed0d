/*
 * Declares organism access: root and code lookups, slashline, QC and non-QC lists, the next free
 * id in a reserved range, and the mnemos used for identification.
 */
package com.melvetor.ren.domain.commonkb;

import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.GenericDA;

import java.util.List;

public interface KBOrganismDA extends GenericDA<KBOrganism, Long> {

	public KBOrganism getOrganismRoot();
	
	public KBOrganism getByCode(String code);

	public abstract List<KBOrganism> getAllSlashlines();
	public abstract List<KBOrganism> getAllNonQCOrgs();
	
	public abstract List<KBOrganism> getAllQCOrgs();
	
	public abstract long getNextSRFKBOrganismId();
	
	public abstract List<String> getOrganismMnemosUsedForID();

	public boolean isKBOrganismExistForCode(String idOrganism);


}
