package com.melvetor.ren.ds.organism;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.microbio.antibiogram.vo.phenotype.AtbgPhenotypeVO;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.value.config.OrgInfo;
import com.melvetor.ren.common.value.config.PhenotypeInfo;
import com.melvetor.ren.common.value.config.SlashlineOrgInfo;
import com.melvetor.ren.common.value.drug.DrugFamilyInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.organism.TaxonInfo;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.unresolvedorganism.UnresolvedOrganism;
import com.melvetor.ren.ds.config.IDConfigDS;
import com.melvetor.ren.hibernate.KBHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of methods needed for Organism service...
 */
public class OrganismDSImpl extends RenBaseBS implements OrganismDS {
	
    /** Estimated number of organisms in the system */
    private static final int NUMBER_OF_ORGANISMS = 600;

	/** Context Identifier for logger */
	private static final CommonLogger logger = new CommonLogger(OrganismDSImpl.class.getName());

	/** organism business service */
	private OrganismBS organismBS;

	/** Card definition business service */
	private CardDefinitionBS cardDefinitionBS;
	
	/** Id configuration data source */
	private IDConfigDS idConfigDS;
	
	/**
	 * Get all the organisms.
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public ArrayList<OrganismInfo> getAllOrganisms() throws RenDSInternalException {

		// Only a starting capacity. The list grows past 600 entries if needed.
		ArrayList<OrganismInfo> allOrganisms = new ArrayList<OrganismInfo>(NUMBER_OF_ORGANISMS);

		try {
			// QC organisms are fetched separately by getAllQCOrganisms.
			List<KBOrganism> allNonQCOrgs = organismBS.queryAllNonQCOrgs();
			Iterator<KBOrganism> orgIter = allNonQCOrgs.iterator();

			while (orgIter.hasNext()) {
				KBOrganism kbOrganism = orgIter.next();
				allOrganisms.add(convertToOrganismInfo(kbOrganism));
			}
			return allOrganisms;
		} catch (HandleUnavailableException hex) {
			throw new RenDSInternalException(hex);
		} catch (ReadBSException e) {
		    throw new RenDSInternalException(e);
        }
	}

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public ArrayList<OrganismInfo> getAllQCOrganisms() throws RenDSInternalException {

        ArrayList<OrganismInfo> allQCOrganisms = new ArrayList<OrganismInfo>(NUMBER_OF_ORGANISMS);

        try {
            List<KBOrganism> allNonQCOrgs = organismBS.queryAllQCOrgs();
            Iterator<KBOrganism> orgIter = allNonQCOrgs.iterator();

            while (orgIter.hasNext()) {
                KBOrganism kbOrganism = orgIter.next();
                allQCOrganisms.add(convertToOrganismInfo(kbOrganism));
            }
            return allQCOrganisms;
        } catch (HandleUnavailableException hex) {
            throw new RenDSInternalException(hex);
        } catch (ReadBSException e) {
            throw new RenDSInternalException(e);
        }
    }
	
    /**
     * Get both the common organisms and all (non-QC) organisms associated with
     * a particular card type
     * 
     * @param cardCode the code associated with the card type
     * @return the common and all organism lists
     * @throws ReadDSException data source exception
     * @throws RenDSInternalException a generic exception from ren ds exception 
     */

    protected OrganismInfoLists getCommonAndAllOrganisms(String cardCode) throws ReadDSException, RenDSInternalException {

        OrganismInfoLists lists = null;
        ArrayList<OrganismInfo> commonOrgList = new ArrayList<OrganismInfo>();
        ArrayList<OrganismInfo> allOrgList = new ArrayList<OrganismInfo>();

        try {
            List<KBOrganism> taxons = cardDefinitionBS.getAssociatedTaxons(cardCode);
            Iterator<KBOrganism> taxonIter = taxons.iterator();

            while (taxonIter.hasNext()) {

                KBOrganism kbOrganism = taxonIter.next();
                // The two lists are filled independently. A common organism that also has no QC
                // code appears in both, and the common list is not filtered on QC code.
                if (kbOrganism.getCommonCall()) {

                    commonOrgList.add(convertToOrganismInfo(kbOrganism));
                }

                // An organism counts as non-QC when its QC code is null or empty.
                if (kbOrganism.getQCOrgCode() == null || kbOrganism.getQCOrgCode().length() == 0) {

                    allOrgList.add(convertToOrganismInfo(kbOrganism));
                }
            }

            lists =
                    new OrganismInfoLists(commonOrgList.toArray(new OrganismInfo[0]), 
                                          allOrgList.toArray(new OrganismInfo[0]));

            return lists;

        } catch (UnknownCardTypeBSException ex) {
            throw new ReadDSException(ex);
        } catch (HandleUnavailableException hex) {
            throw new RenDSInternalException(hex);
        } catch (RuntimeException ruex) {
            logger.fatal("getCommonAndAllOrganisms", "Error retrieving Common and All Organisms", ruex);
            throw new RenDSInternalException(ruex);
        }
    }

    /**
     * The handle is built from the KB id. HandleUnavailableException propagates, and callers turn
     * it into RenDSInternalException.
     */
    private OrganismInfo convertToOrganismInfo(KBOrganism taxon) throws HandleUnavailableException {

        return new OrganismInfo(new KBHandle(taxon.getId()), 
                taxon.getName(), 
                taxon.getShortName(), 
                taxon.getOrganismCode(), taxon.getAesCode());
    }
    
	/**
	 * Get the common organisms (or all organisms) associated with a particular
	 * card type
	 * 
	 * @param cardCode
	 *            the code associated with the card type
	 * @return List of OrganismInfo
	 * @throws ReadDSException data source exception
	 * @throws RenDSInternalException a generic exception from ren ds exception 
	 */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public OrganismInfo[] getCommonOrganisms(String cardCode) throws ReadDSException, RenDSInternalException {

		// Same filter as the common list in getCommonAndAllOrganisms. Keep the two in step.
		ArrayList<OrganismInfo> retval = new ArrayList<OrganismInfo>();

		try {
			List<KBOrganism> taxons = cardDefinitionBS.getAssociatedTaxons(cardCode);
			Iterator<KBOrganism> taxonIter = taxons.iterator();

			while (taxonIter.hasNext()) {
				KBOrganism kbOrganism = taxonIter.next();
				if (kbOrganism.getCommonCall()) {
					retval.add(convertToOrganismInfo(kbOrganism));
				}
			}
			return retval.toArray(new OrganismInfo[0]);
		} catch (UnknownCardTypeBSException ex) {
			throw new ReadDSException(ex);
		} catch (HandleUnavailableException hex) {
			throw new RenDSInternalException(hex);
		} catch (RuntimeException ruex) {
			logger.fatal("getCommonOrganisms", "Error retrieving Common Organisms", ruex);
			throw new RenDSInternalException(ruex);
		}
	}

	/**
	 * Get the all organisms of which a particular card contains the drugs
	 * 
	 * @param cardCode
	 *            the code associated with the card type
	 * @return List of OrganismInfo
	 * @throws ReadDSException data source exception
	 * @throws RenDSInternalException a generic exception from ren ds exception 
	 */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public OrganismInfo[] getAllOrganisms(String cardCode) throws ReadDSException, RenDSInternalException {

		// Same QC-code filter as the all-organisms list in getCommonAndAllOrganisms. Keep the two
		// in step.
		ArrayList<OrganismInfo> retval = new ArrayList<OrganismInfo>();

		try {
			List<KBOrganism> taxons = cardDefinitionBS.getAssociatedTaxons(cardCode);
			Iterator<KBOrganism> taxonIter = taxons.iterator();

			while (taxonIter.hasNext()) {
				KBOrganism kbOrganism = taxonIter.next();
				if ((kbOrganism.getQCOrgCode() == null) ||
					(kbOrganism.getQCOrgCode().length() == 0)) {
					retval.add(convertToOrganismInfo(kbOrganism));
				}
			}
			return retval.toArray(new OrganismInfo[retval.size()]);
		} catch (UnknownCardTypeBSException ex) {
			throw new ReadDSException(ex);
		} catch (HandleUnavailableException hex) {
			throw new RenDSInternalException(hex);
		} catch (RuntimeException ruex) {
			logger.fatal("getAllOrganisms", "Error retrieving All Organisms", ruex);
			throw new RenDSInternalException(ruex);
		}
	}
	
	/**
	 * Get the organism.
	 * 
	 * @param organismSID
	 *            the SID of the requested organism
	 * @return The requested organism
	 * @throws ReadDSException data source exception 
	 * @throws RenDSInternalException a generic exception from ren ds exception 
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public OrganismInfo getOrganism(String organismSID)
		throws ReadDSException, RenDSInternalException {
				
		OrganismInfo info = null;     

		try {
			// A non-numeric SID throws NumberFormatException. It is a RuntimeException, so the
			// catch below logs it and wraps it as RenDSInternalException.
			int sid = Integer.parseInt(organismSID);
			
			KBOrganism taxon = organismBS.getTaxonForSID(sid); 
			info = convertToOrganismInfo(taxon); 
			return info;

		} catch (HandleUnavailableException hex) {
			throw new RenDSInternalException(hex);
		} catch (RuntimeException ruex) {
			logger.fatal("getAllOrganisms", "Error retrieving All Organisms", ruex);
			throw new RenDSInternalException(ruex);
		}
	}
		
	/**
	 * @see com.melvetor.ren.ds.organism.OrganismDS#getASTTaxonTree()
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public TaxonInfo getASTTaxonTree() throws ReadDSException {
		KBOrganism taxon = null;
		TaxonInfo taxonInfo = null;
		try {
			// ReadBSException from either the root lookup or the conversion becomes
			// ReadDSException.
			taxon = organismBS.getASTTaxonRoot();
			taxonInfo =  organismBS.convertToTaxonInfo(taxon);

			return taxonInfo;
		} catch (ReadBSException e) {
			throw new ReadDSException(e);
		}
	}
	
	/**
	 * @see com.melvetor.ren.ds.organism.OrganismDS#getUnresolvedAndSlashlineTaxons()
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<TaxonInfo> getUnresolvedAndSlashlineTaxons() throws RenDSInternalException,
            ReadDSException {
        // The list is built in this order: unresolved organisms, then each slashline followed by
        // its member organisms. The final order comes from the sort, which uses TaxonInfo's own
        // ordering.
        List<TaxonInfo> taxonInfos = new ArrayList<TaxonInfo>();
        
        List<UnresolvedOrganism> unresolvedOrganisms = organismBS.getUnresolvedOrganisms();
        // convert UnresolvedOrganism to TaxonInfo
        convertUnresolvedOrganismsToTaxonInfos(taxonInfos, unresolvedOrganisms);
        
        // Needs idConfigDS to be set through setIdConfigDS first.
        List<SlashlineOrgInfo> slashlines = idConfigDS.getAllSlashlines();
        // convert SlashlineOrgInfo to TaxonInfo
        convertSlashlineOrgInfosToTaxonInfos(taxonInfos, slashlines);
        
        // Sorting after both sources are merged interleaves unresolved and slashline entries, so
        // slashline members do not stay next to their slashline.
        Collections.sort(taxonInfos);
        return taxonInfos;
    }

    /**
     * Appends to the caller's list. Only the name and mnemo are copied.
     */
    private void convertUnresolvedOrganismsToTaxonInfos(List<TaxonInfo> taxonInfos, List<UnresolvedOrganism> orgs) {
        for (UnresolvedOrganism organism : orgs) {
            TaxonInfo taxonInfo = new TaxonInfo();
            taxonInfo.setName(organism.getFullName());
            taxonInfo.setMnemo(organism.getMnemo());
            taxonInfos.add(taxonInfo);
        }
    }
    
    private void convertSlashlineOrgInfosToTaxonInfos(List<TaxonInfo> taxonInfos, List<SlashlineOrgInfo> slashlines) {
        for (SlashlineOrgInfo orgInfo : slashlines) {
            TaxonInfo taxonInfo = new TaxonInfo();
            taxonInfo.setName(orgInfo.getSlashOrgName());
            taxonInfo.setMnemo(orgInfo.getSlashOrgCode());
            taxonInfos.add(taxonInfo);
            // Slashlines without an organism list add only their own entry.
            if (null != orgInfo.getOrganismList()) {
                toTaxonInfos(taxonInfos, orgInfo.getOrganismList());
            }
        }
    }
    
    private void toTaxonInfos(List<TaxonInfo> taxonInfos, OrgInfo[] slashlines) {
        for (OrgInfo orgInfo : slashlines) {
            TaxonInfo taxonInfo = new TaxonInfo();
            taxonInfo.setName(orgInfo.getOrgName());
            taxonInfo.setMnemo(orgInfo.getOrgCode());
            taxonInfos.add(taxonInfo);
        }
    }
	
	/**
	 * @see com.melvetor.ren.ds.organism.OrganismDS#getPhenotypesFromTaxonDrug(java.util.List, java.util.List)
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<PhenotypeInfo> getPhenotypesFromTaxonDrug(List<TaxonInfo> taxonList, List<DrugFamilyInfo> drugFamList) 
		throws RenDSInternalException {
		
		// Get the phenotype value objects from the OrganismBS
		List<AtbgPhenotypeVO> phenBOList =
				organismBS.getPhenotypesFromTaxonDrug(taxonList, drugFamList);
		
		// The result can be shorter than the input, because phenotypes whose mnemo matches no
		// organism are dropped.
		List<PhenotypeInfo> phenList = new ArrayList<PhenotypeInfo>();
		
		try {
			// Convert all of the phenotype value objects to PhenotypeInfo objects
			Iterator<AtbgPhenotypeVO> phenIter = phenBOList.iterator();
			PhenotypeInfo info = null;
			
			while (phenIter.hasNext()) {
			    AtbgPhenotypeVO phenotype = phenIter.next();
				info = convertToPhenotypeInfo(phenotype);
				
				// Only add the PhenotypeInfo object if an associated organism
				// object was found
				if (info != null) {
					phenList.add(info);
				}
			}
		} catch (HandleUnavailableException e) {
			// One unreadable handle fails the whole call; no partial list is returned.
			logger.warning("convertToTaxonInfo", 
						   "Unable to load TaxonInfo, Taxon handle not found", e);
			throw new RenDSInternalException(e);
		}
	
		return phenList;
	}
	
	/**
	 * Get the KBOrganism by organism code
	 * 
	 * @param organismCode
	 * @return KBOrganism
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public KBOrganism getKBOrganismByCode(String organismCode) {
        return organismBS.getKBOrganismByCode(organismCode);
    }  
    
    /**
     * Convert a phenotype value object into a PhenotypeInfo
     * 
     * @param phenotype phenotype value object
     * @return PhenotypeInfo, or null if no organism matches the phenotype's code
     * @throws HandleUnavailableException Can't read the handle
     */
    private PhenotypeInfo convertToPhenotypeInfo(AtbgPhenotypeVO phenotype) 
    	throws HandleUnavailableException {

    	KBHandle handle = null;
    	// The phenotype takes the resistance mechanism name and is always marked as not user
    	// selected.
    	String name = phenotype.getResistanceMechanismName();
    	boolean userSelected = false;
    	PhenotypeInfo info = null;

        // attempt to get the organism info based on the code within the phenotype
        KBOrganism kbOrganism = organismBS.getKBOrganismByCode(phenotype.getMnemo());
        // A null lookup is the only case that yields null, and getPhenotypesFromTaxonDrug skips
        // those entries.
        if (kbOrganism != null) {
            // The organism was found, so construct a PhenotypeInfo
            OrgInfo orgInfo = new OrgInfo(new KBHandle(kbOrganism.getId()),
            		kbOrganism.getMnemo(),
            		kbOrganism.getName());
            
            info = new PhenotypeInfo(handle, name, orgInfo, userSelected);
        }

    	return info;
    }

    public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
    	this.cardDefinitionBS = cardDefinitionBS;
    }

    public void setOrganismBS(OrganismBS organismBS) {
    	this.organismBS = organismBS;
    }
    
    public void setIdConfigDS(IDConfigDS idConfigDS) {
        this.idConfigDS = idConfigDS;
    }
}
