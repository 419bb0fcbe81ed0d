/*
 * Serves organism data through a delegate OrganismDS and caches the per-card-code organism lists
 * and the AST taxon tree. activateCaching builds an OrganismCache whose DataSource asks the
 * delegate for both organism lists of one card code. getCommonOrganisms and
 * getAllOrganisms(String) then read from that cache, so activateCaching (normally reached through
 * activateSpring) must run first, because the cache field is null until then. Other queries, the
 * lifecycle methods and the service name go straight to the delegate, and several calls cast it to
 * OrganismDSImpl.
 */
package com.melvetor.ren.ds.organism;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.PhenotypeInfo;
import com.melvetor.ren.common.value.drug.DrugFamilyInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.organism.TaxonInfo;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.listener.DataSource;

import fr.melvetor.pepito.fwk.bs.BS;
import fr.melvetor.pepito.fwk.bs.BSErrorException;
import fr.melvetor.pepito.fwk.exception.runtime.InvalidServiceStateException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Cached Organism DS implementation, wrapping a delegate DS
 */
public class CachedOrganismDSImpl implements BS, OrganismDS {

	/** Logger for this class and subclasses */
	private static final CommonLogger logger = new CommonLogger(CachedOrganismDSImpl.class);

	/**
	 * Receives every call that is not answered from a cache field; only the constructors assign
	 * it.
	 */
	private OrganismDS delegateDS;

	/**
	 * Organism lists indexed by card code, each value being an OrganismInfoLists
	 * holding the common organisms and all organisms
	 */
	private OrganismCache organismsCardCodeCache;

	/** Cached AST taxon tree, loaded on first use */
	private TaxonInfo taxonTree;

	/**
	 * Uses a new OrganismDSImpl as delegate, which the casting methods below need; its
	 * CardDefinitionBS and OrganismBS still have to be set through the setters.
	 */
	public CachedOrganismDSImpl() {
		this(new OrganismDSImpl());
	}
	
	/**
	 * Accepts any OrganismDS, but getUnresolvedAndSlashlineTaxons, getKBOrganismByCode and both
	 * setters cast it to OrganismDSImpl and throw ClassCastException for other types.
	 */
	public CachedOrganismDSImpl(OrganismDS delegateDS) {
		this.delegateDS = delegateDS;
	}

	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public synchronized boolean isActive() {
		return delegateDS.isActive();
	}
	

    /**
     * Activates the delegate before building the cache, because both the initial load in
     * activateCaching and the cache's DataSource query it.
     */
    public synchronized void activateSpring() throws BSErrorException {
        delegateDS.activate();
        activateCaching();
    }

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public void activateCaching() {
		// Loads the full organism list once through the delegate without keeping it; a
		// RenDSInternalException is only logged, so the cache is still built.
		try {
			getAllOrganisms();
		} catch (RenDSInternalException e) {
			logger.warning("activateCaching", "All Organisms could not be cached", e);
		}
		
		// Loads one cache entry: args[0] is the card code, and the result is an OrganismInfoLists
		// holding that code's common array and all-organism array.
		DataSource organismsDataSource = new DataSource() {
			public Object getData(Object[] args) {
				try {
					// An OrganismDSImpl builds both arrays from one pass over the card's taxons;
					// any other delegate is queried twice, once per list.
					if (delegateDS instanceof OrganismDSImpl) {
						return ((OrganismDSImpl) delegateDS).getCommonAndAllOrganisms((String) args[0]);
					} else {
						OrganismInfo[] commonOrgs =
							delegateDS.getCommonOrganisms((String) args[0]);
						OrganismInfo[] allOrgs =
							delegateDS.getAllOrganisms((String) args[0]);
						return new OrganismInfoLists(commonOrgs, allOrgs);
					}
				} catch (DSException e) {
					// getData declares no checked exception, so the DSException is wrapped in an
					// unchecked RuntimeSystemException that names the card code.
					throw new RuntimeSystemException("Cannot get common and all organism data for " + args[0], e);
				}
			}
		};
		
		// Any invalidation notice clears the entry for every card code, whatever name and newValue
		// are passed.
		organismsCardCodeCache = new OrganismCache(organismsDataSource) {
			public void invalidateCache(String name, Object newValue) {
				invalidateAll();
			}
		};
		
	}

	/**
	 * The card code is wrapped in a one-element key array. When the cache holds nothing for it, an
	 * empty OrganismInfo array is returned. Called before activateCaching, this throws
	 * NullPointerException.
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public OrganismInfo[] getCommonOrganisms(String cardCode)
			throws ReadDSException, RenDSInternalException {
		return (OrganismInfo[]) organismsCardCodeCache
			.getCommonOrganismList(new Object[] { cardCode });
	}

	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public OrganismInfo[] getAllOrganisms(String cardCode)
			throws ReadDSException, RenDSInternalException {
		return (OrganismInfo[]) organismsCardCodeCache
			.getAllOrganismList(new Object[] { cardCode });
	}

	/**
	 * Not cached: each call goes to the delegate.
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public OrganismInfo getOrganism(String organismSID)
			throws ReadDSException, RenDSInternalException {
		return delegateDS.getOrganism(organismSID);
	}

	/**
	 * @see com.melvetor.ren.ds.organism.OrganismDS#getAllOrganisms()
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public ArrayList<OrganismInfo> getAllOrganisms() throws RenDSInternalException {
       
		ArrayList<OrganismInfo> allNonQCOrgs = null;
		if (allNonQCOrgs == null || allNonQCOrgs.size() < 1) {
			allNonQCOrgs = delegateDS.getAllOrganisms();
		}
		return allNonQCOrgs;
    }
	  
	/**
	 * @see com.melvetor.ren.ds.organism.OrganismDS#getASTTaxonTree()
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public TaxonInfo getASTTaxonTree() throws ReadDSException {
		// Fetched from the delegate on the first call and kept afterwards; if the delegate returns
		// null, it is asked again on the next call.
		if (taxonTree == null) {
			taxonTree = delegateDS.getASTTaxonTree();
		}
		return taxonTree;
	}

	/**
	 * @see com.melvetor.ren.ds.organism.OrganismDS#getPhenotypesFromTaxonDrug(java.util.List, java.util.List)
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<PhenotypeInfo> getPhenotypesFromTaxonDrug(List<TaxonInfo> taxonList, List<DrugFamilyInfo> drugFamList) throws RenDSInternalException {
		return delegateDS.getPhenotypesFromTaxonDrug(taxonList, drugFamList);
	}
	
	/**
	 * Get all the QC organisms from the delegate DS.
	 *
	 * @return List of OrganismInfo
	 * @throws RenDSInternalException a generic exception from ren ds exception 
	 */	
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public ArrayList<OrganismInfo> getAllQCOrganisms() throws RenDSInternalException {

		ArrayList<OrganismInfo> allQCOrgs = null;
		if (allQCOrgs == null || allQCOrgs.size() < 1) {
			allQCOrgs = delegateDS.getAllQCOrganisms();
		}
		return allQCOrgs;
	}
	
	/**
	 * @see com.melvetor.ren.ds.organism.OrganismDS#getUnresolvedAndSlashlineTaxons()
	 */
	@Override
	public List<TaxonInfo> getUnresolvedAndSlashlineTaxons()
			throws RenDSInternalException, ReadDSException {
		return ((OrganismDSImpl)delegateDS).getUnresolvedAndSlashlineTaxons();
	}

	/**
	 * @see com.melvetor.ren.ds.organism.OrganismDS#getKBOrganismByCode(java.lang.String)
	 */
	@Override
	public KBOrganism getKBOrganismByCode(String organismCode) {
		return ((OrganismDSImpl)delegateDS).getKBOrganismByCode(organismCode);
	}	
	
	/**
	 * Sets the service on the delegate rather than on this wrapper; the delegate must be an
	 * OrganismDSImpl.
	 */
	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
		((OrganismDSImpl)delegateDS).setCardDefinitionBS(cardDefinitionBS);
	}

	public void setOrganismBS(OrganismBS organismBS) {
		((OrganismDSImpl)delegateDS).setOrganismBS(organismBS);
	}
	
	/**
	 * Does nothing here; delegate activation and cache setup happen in activateSpring.
	 */
	public void activate() throws BSErrorException {
		// Nothing
	}

	/**
	 * Lifecycle state lives in the delegate; this call synchronizes on the wrapper before
	 * forwarding.
	 */
	public synchronized void passivate() throws BSErrorException {
		delegateDS.passivate();
	}

	public synchronized boolean isDestroy() {
		return delegateDS.isDestroy();
	}

	public synchronized void destroy() throws BSErrorException {
		delegateDS.destroy();
	}

	public String getBsName() {
		return delegateDS.getBsName();
	}

	public void setBsName(String aBsName) throws InvalidServiceStateException {
		delegateDS.setBsName(aBsName);
	}

	public synchronized boolean isActif() {
		return delegateDS.isActif();
	}
}
