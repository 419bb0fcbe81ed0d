/*
 * Runs the import side of a transfer inside Spring transactions: processVoTo and processTbo map
 * one source object through the shared ContextProvider, raise that extent's count and pass source
 * and result to the extent's postImport hook, and processVoTo also persists the mapped object.
 * afterProcessing then runs a fixed sequence of clean-up and synchronization helpers, each either
 * injected by a setter or created by default. setContext must be called before any mapping method,
 * since they all dereference the context field.
 */
package com.melvetor.ren.ndu;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ndu.util.NduExtent;
import com.melvetor.ren.ndukbu.AstSynchronizer;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class HibernateProcessorImpl implements HibernateProcessor {

	protected final static CommonLogger logger = NduImport.logger;
	private ContextProvider context;
	
	/**
	 * REQUIRES_NEW gives each call its own transaction, suspending any caller's, and rollbackFor
	 * extends rollback to checked exceptions, so a failure in mapping, persisting or postImport
	 * undoes only this call's work.
	 */
	@Transactional(
			readOnly = false, 
			propagation = Propagation.REQUIRES_NEW,
			rollbackFor = Exception.class
			)		
	public Object processVoTo(NduExtent extentConfig, Object sourceObject) {
		Object newObject = context.mapToToVo(extentConfig, sourceObject);
		persist(newObject);
		context.incCount(extentConfig);
		extentConfig.postImport(sourceObject, newObject);
		return newObject;
	}

	/**
	 * processVoTo calls this between mapping and counting, so the extent's count only rises once
	 * persist has returned without throwing; a subclass may override it.
	 */
	protected void persist(Object newObject) {
		context.persist(newObject);
	}


	@Transactional(
			readOnly = false, 
			propagation = Propagation.REQUIRES_NEW,
			rollbackFor = Exception.class
			)		
	public Object processTbo(NduExtent tboClass, Object sourceObject) {
		// Unlike processVoTo, this method makes no persist call of its own.
		Object importedObject = context.mapToToTbo(tboClass, sourceObject);
		context.incCount(tboClass);
		tboClass.postImport(sourceObject, importedObject);
		return importedObject;
	}
	
	@Override
	public void closeConnection() {
	}

	public void setContext(ContextProvider c) {
		context = c;
	}

	@Transactional(
			readOnly = false, 
			propagation = Propagation.REQUIRES_NEW,
			rollbackFor = Exception.class
			)		
	@Override
	public void postProcess(NduExtent xclass) {
		xclass.postProcess();
	}

	@Override
	public void process(NduExtent nduExtent) {
	}

	/**
	 * The scanner, taxonResultOrphanCleaner and cardUsageUpdater fields start null and are built
	 * by their getters on first use, so a setter call made before afterProcessing replaces the
	 * default.
	 */
	private OrganismScanner scanner = null;
	private TaxonResultOrphanCleaner taxonResultOrphanCleaner;
		
	/**
	 * Created eagerly and returned unchanged by its getter, so passing null to setAstSynchronizer
	 * makes the synchronization step of afterProcessing throw a NullPointerException.
	 */
	private AstSynchronizer astSynchronizer = new AstSynchronizer();

	private CardUsageUpdater cardUsageUpdater = null;
	/**
	 * Steps to be executed after the import processing
	 */
	@Transactional(
			readOnly = false, 
			propagation = Propagation.REQUIRES_NEW,
			rollbackFor = Exception.class
			)		
	@Override
	public void afterProcessing() {		
		// Remove all orphan Taxon Results.
		getTaxonResultOrphanCleaner().deleteAllOrphanTaxonResults();	
		
		// Scan for deleted Organisms.
		getScanner().scanForDeletedOrganisms();

		// Update Taxon Names.
		getTaxonScanner().updateTaxonNames();	
					
		// Synchronize ASTCardDefinitions
		getAstSynchronizer().syncAstCardQcOrganisms();		
		
		// Synchronize Infection Site Names.
		getInfectionSiteUpdater().syncNames();
	
		//Synchronize Card Usages.
		getCardUsageUpdater().updateCardUsage();
	}	
	
	private CardUsageUpdater getCardUsageUpdater() {
		// No setter exists for this helper, so afterProcessing always uses the CardUsageUpdater
		// created here, once per processor instance.
		if ( cardUsageUpdater == null ) {
			cardUsageUpdater = new CardUsageUpdater();
		}	
		return cardUsageUpdater;
	}

	private InfectionSiteUpdater infectionSiteUpdater = new NduInfectionSiteUpdater();
	
	private TaxonScanner taxonScanner;


	private InfectionSiteUpdater getInfectionSiteUpdater(){
		return infectionSiteUpdater;
	}
	
	public OrganismScanner getScanner() {
		if ( scanner== null) {
			scanner = new OrganismScanner();
		}
		return scanner;
	} 
	
 
	public TaxonScanner getTaxonScanner() {
		if ( taxonScanner == null) {
			taxonScanner = new TaxonScanner();
		}
		return taxonScanner;
	} 
	
	/**
	 * Passing null only resets the helper: the next getTaxonScanner call builds a new default one.
	 */
	public void setTaxonScanner(TaxonScanner scanner) {
		this.taxonScanner = scanner;
	}
	
	public void setScanner(OrganismScanner scanner) {
		this.scanner = scanner;
	}
	
	public AstSynchronizer getAstSynchronizer(){
		return astSynchronizer;
	}

	public void setAstSynchronizer(AstSynchronizer astSynchronizer) {
		this.astSynchronizer = astSynchronizer;
	}

	public void setInfectionSiteUpdater(InfectionSiteUpdater infectionSiteUpdater) {
		this.infectionSiteUpdater = infectionSiteUpdater;
	}

	@Override
	public void process(NduExtent extent, ProcessorStrategy strategy) {
		// This two-argument form always throws, whatever the extent or strategy.
		throw new RuntimeException("only implemented for export");
	}

	public TaxonResultOrphanCleaner getTaxonResultOrphanCleaner() {
		if (taxonResultOrphanCleaner == null)
			taxonResultOrphanCleaner = new TaxonResultOrphanCleaner();
		return taxonResultOrphanCleaner;
	}

	public void setTaxonResultOrphanCleaner(
			TaxonResultOrphanCleaner taxonResultOrphanCleaner) {
		this.taxonResultOrphanCleaner = taxonResultOrphanCleaner;
	}
}
