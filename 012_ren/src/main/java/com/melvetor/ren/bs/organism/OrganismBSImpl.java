/*
 * Serves organism lookups by delegating to three data-access objects, which each instance creates
 * itself and which the setters can replace, and to an antibiogram taxon service obtained through a
 * lookup utility. Most queries pass straight through to a data-access object. The phenotype query
 * flattens taxon and drug-family value objects into plain mnemo and key lists before calling the
 * taxon service. convertToTaxonInfo recursively builds a TaxonInfo tree that leaves out QC
 * organisms.
 */
package com.melvetor.ren.bs.organism;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.microbio.antibiogram.ds.common.taxonomy.AtbgTaxonVOBS;
import com.melvetor.microbio.antibiogram.vo.phenotype.AtbgPhenotypeVO;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.common.value.drug.DrugFamilyInfo;
import com.melvetor.ren.common.value.organism.TaxonInfo;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.CommonKBConfigurationDA;
import com.melvetor.ren.domain.CommonKBConfigurationDAImpl;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDAImpl;
import com.melvetor.ren.domain.unresolvedorganism.UnresolvedOrganism;
import com.melvetor.ren.domain.unresolvedorganism.UnresolvedOrganismDA;
import com.melvetor.ren.domain.unresolvedorganism.UnresolvedOrganismDAImpl;
import com.melvetor.ren.hibernate.KBHandle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The business delegate for the {@link com.melvetor.ren.commonkb.KBOrganism} entities.
 */
public class OrganismBSImpl extends RenBaseBS implements OrganismBS
{

	private static final CommonLogger logger = new CommonLogger(OrganismBSImpl.class);

	/**
	 * Default data-access implementations; the matching setters at the end of the class can swap
	 * them for others.
	 */
	private KBOrganismDA organismDA = new KBOrganismDAImpl();
	private CommonKBConfigurationDA commonKBConfigDA = new CommonKBConfigurationDAImpl();
	private UnresolvedOrganismDA unresolvedOrganismDA = new UnresolvedOrganismDAImpl();

	/**
	 * Constructor
	 */
	public OrganismBSImpl()
	{
		super();
	}

	/**
	 * Protected, so a subclass can return a different taxon service; the lookup runs again on
	 * every phenotype query.
	 */
	protected AtbgTaxonVOBS getTaxonVOBS()
	{
		return AESBSLookupUtil.getAtbgTaxonVOBS();
	}
	
	/**
	 * Gets the kb taxon for taxon sid
	 * 
	 * @param taxonSID
	 * 
	 * @return The requested taxon; or, <code>null</code> if the taxon SID passed was the null taxon SID
	 */
	public KBOrganism getTaxonForSID(int taxonSID)
	{
		KBOrganism taxon = null;
		
		// Only -1 skips the query and yields null; any other value, including other negatives, is
		// widened to a Long and looked up.
		if (taxonSID != NULL_TAXON_SID)
		{
			taxon = organismDA.getById(new Long(taxonSID));
		}

		return taxon;
	}
	
	public KBOrganism getKBOrganismByCode(String organismCode)
	{
		return organismDA.getByCode(organismCode);
	}
	
	public List<KBOrganism> queryAllNonQCOrgs() throws ReadBSException
	{
		return organismDA.getAllNonQCOrgs();
	}

	public List<KBOrganism> queryAllQCOrgs() throws ReadBSException
	{
		return organismDA.getAllQCOrgs();
	}
	
	public KBOrganism getASTTaxonRoot() throws ReadBSException
	{
		// The root comes from the single configuration record, not from the organism data-access
		// object.
		return commonKBConfigDA.getSingleInstance().getRootOrganism();
	}
	
	public List<AtbgPhenotypeVO> getPhenotypesFromTaxonDrug(
			List<TaxonInfo> taxonList, List<DrugFamilyInfo> drugFamilyList) {

		List<AtbgPhenotypeVO> phenotypeList = new ArrayList<AtbgPhenotypeVO>();
		
		// Empty input lists give empty argument lists, which are still passed to the service;
		// mnemos keep the order of taxonList.
		Iterator<TaxonInfo> taxonIterator = taxonList.iterator();
		List<String> taxonArgList = new ArrayList<String>();
		
		while (taxonIterator.hasNext()) {
			TaxonInfo taxon = taxonIterator.next();
			taxonArgList.add(taxon.getMnemo());
		}
		
		Iterator<DrugFamilyInfo> drugFamilyIterator = drugFamilyList.iterator();
		List<Integer> drugFamilyArgList = new ArrayList<Integer>();
		
		while (drugFamilyIterator.hasNext()) {
			DrugFamilyInfo drugFamilyInfo = drugFamilyIterator.next();
			// Keys are passed as Integers, in the same order as drugFamilyList.
			drugFamilyArgList.add(Integer.valueOf(drugFamilyInfo.getKey()));
		}
		
		// This call's result replaces the empty list created above.
		phenotypeList = this.getTaxonVOBS().getPhenotypesFromTaxonDrug(taxonArgList, drugFamilyArgList); 
				
		return phenotypeList;
	}
	
	public TaxonInfo convertToTaxonInfo(KBOrganism taxon)
	{
		TaxonInfo taxonInfo = new TaxonInfo();
		taxonInfo.setName(taxon.getName());
		taxonInfo.setMnemo(taxon.getMnemo());
		try
		{
			// If building the handle or loading children throws, the catch below logs a warning
			// and returns what was built so far: name, mnemo and any children added before the
			// failure.
			taxonInfo.setHandle(new KBHandle(taxon.getId()));
			List<KBOrganism> childrenTaxon = taxon.getChildren();
			Iterator<KBOrganism> iterator = childrenTaxon.iterator();
			while (iterator.hasNext())
			{
				KBOrganism childOrg = iterator.next();
				String qcOrgCode = childOrg.getQCOrgCode();
				// QC organisms are left out of the converted tree
				if ((qcOrgCode == null) || (qcOrgCode.length() < 1))
				{
					// A child with a null or empty QC code is kept and converted recursively; a
					// child with a non-empty code is dropped together with its whole subtree.
					taxonInfo.addChild(convertToTaxonInfo(childOrg));
				}
			}
		}
		catch (Exception e)
		{
			logger.warning("convertToTaxonInfo", "Unable to load create TaxonInfo", e);
		}
		return taxonInfo;
	}
	
	public List<UnresolvedOrganism> getUnresolvedOrganisms() {
		// Returns every unresolved organism, unfiltered.
		return unresolvedOrganismDA.getAll();
	}

	public void setOrganismDA( KBOrganismDA organismDA )
	{
		this.organismDA = organismDA;
	}


	public void setCommonKBConfigDA( CommonKBConfigurationDA commonKBConfigDA )
	{
		this.commonKBConfigDA = commonKBConfigDA;
	}

	public void setUnresolvedOrganismDA(UnresolvedOrganismDA unresolvedOrganismDA) {
		this.unresolvedOrganismDA = unresolvedOrganismDA;
	}

}
