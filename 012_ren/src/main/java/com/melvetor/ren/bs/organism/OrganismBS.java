package com.melvetor.ren.bs.organism;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.microbio.antibiogram.vo.phenotype.AtbgPhenotypeVO;
import com.melvetor.ren.common.value.drug.DrugFamilyInfo;
import com.melvetor.ren.common.value.organism.TaxonInfo;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.unresolvedorganism.UnresolvedOrganism;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * The business delegate for the {@link KBOrganism} entities.
 */
public interface OrganismBS extends BS
{

	 /**
	   * SID value standing for the null organism; callers test against this
	   * constant rather than repeating the literal value.
	   */
	  public static final int NULL_TAXON_SID = -1;

	/**
	 * Retrieves a KBOrganism using its SID
	 * @param taxonSID
	 * @return The requested organism; or, <code>null</code> for the null taxon SID.
	 */
	public KBOrganism getTaxonForSID(int taxonSID);
	
	/**
	 * Query the Organism for an organism with the given mnemo.
	 * 
	 * @param organismCode The mnemo of the organism to be obtained.
	 * 
	 * @return The requested organism; or, <code>null</code> if it is not found.
	 */
	public KBOrganism getKBOrganismByCode(String organismCode);
	
	/**
	 * Queries for all the Organisms that are non QC Organisms.
	 * 
	 * @return List of non QC Organisms
	 * 
	 * @throws ReadBSException
	 */
	public List<KBOrganism> queryAllNonQCOrgs() throws ReadBSException;
	
	/**
	 * Queries for all the Organisms that are QC Organisms.
	 * 
	 * @return List of QC Organisms.
	 * 
	 * @throws ReadBSException
	 */
	public List<KBOrganism> queryAllQCOrgs() throws ReadBSException;
	
	/**
	 * Returns the root KBOrganism
	 * 
	 * @return KBOrganism
	 * 
	 * @throws ReadBSException
	 */
	public KBOrganism getASTTaxonRoot() throws ReadBSException;

	/**
	 * Get a list of possible phenotypes given a list of taxons and a list of drug families
	 * @param taxonList
	 * @param drugFamilyList
	 * @return A List of AtbgPhenotypeVO
	 */
	
	public List<AtbgPhenotypeVO> getPhenotypesFromTaxonDrug(List<TaxonInfo> taxonList, List<DrugFamilyInfo> drugFamilyList);
	
	/**
	 * Method which converts a taxon to taxon info
	 * 
	 * @param taxon
	 * @return TaxonInfo
	 */
	public TaxonInfo convertToTaxonInfo(KBOrganism taxon);
	/**
	 * Method returns a list of unresolved organisms.
	 * 
	 * @return Collection of Unresolved Organism entities.
	 */
	public List<UnresolvedOrganism> getUnresolvedOrganisms();
}
