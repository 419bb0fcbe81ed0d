/*
 * Imports mapped objects into the database, each in its own Spring transaction, and runs the
 * clean-up passes once import ends. Every mapping, persisting and counting call goes through the
 * ContextProvider. That provider must be set with setContext before processVoTo or processTbo
 * runs. The helper passes are either created lazily or replaced through setters.
 */
package com.melvetor.ren.ndu;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ndu.util.NduExtent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class HibernateProcessorImpl implements HibernateProcessor {

	protected static final CommonLogger logger = NduImport.logger;

	/**
	 * REQUIRES_NEW gives each object its own transaction, so a failure rolls back only that
	 * object. The annotations take effect when the method is called through a Spring proxy.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
	public Object processVoTo(NduExtent extentConfig, Object sourceObject) {

		Object vo = context.mapToToVo(extentConfig, sourceObject);
		persist(vo);
		context.incCount(extentConfig);
		// The extent hook runs last, after the object has been persisted and counted.
		extentConfig.postImport(sourceObject, vo);
		return vo;
	}

	protected void persist(Object newObject) {
		context.persist(newObject);
	}

	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
	public Object processTbo(NduExtent tboClass, Object sourceObject) {

		// Unlike processVoTo, nothing is persisted here; the context only maps and counts.
		Object importedObject = context.mapToToTbo(tboClass, sourceObject);
		context.incCount(tboClass);
		tboClass.postImport(sourceObject, importedObject);
		return importedObject;
	}

	@Override
	public void closeConnection() {
	}

	private ContextProvider context;

	public void setContext(ContextProvider c) {
		context = c;

	}

	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
	public void postProcess(NduExtent xclass) {
		xclass.postProcess();
	}

	public void process(NduExtent extent) {
	}

	private OrganismScanner scanner = null;
	private AstSynchronizer astSynchronizer = new AstSynchronizer();

	/**
	 * Runs the passes in a fixed order: orphan taxon results are deleted first, then deleted
	 * organisms are scanned and taxon names updated, before the AST QC sync, infection site names
	 * and card usage. All passes share one new transaction that is rolled back on any exception.
	 * The card usage pass catches and prints its own failures, so it never causes that rollback.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
	public void afterProcessing() {
		getTaxonResultOrphanCleaner().deleteAllOrphanTaxonResults();
		getScanner().scanForDeletedOrganisms();
		getTaxonScanner().updateTaxonNames();
		getAstSynchronizer().syncAstCardQcOrganisms();
		getInfectionSiteUpdater().syncNames();
		getCardUsageUpdater().updateCardUsage();
	}

	private InfectionSiteUpdater infectionSiteUpdater = new NduInfectionSiteUpdater();

	private TaxonScanner taxonScanner;
	private TaxonResultOrphanCleaner taxonResultOrphanCleaner;
	private CardUsageUpdater cardUsageUpdater = null;

	private CardUsageUpdater getCardUsageUpdater() {
		if (cardUsageUpdater == null) {
			cardUsageUpdater = new CardUsageUpdater();
		}
		return cardUsageUpdater;
	}

	private InfectionSiteUpdater getInfectionSiteUpdater() {
		return infectionSiteUpdater;
	}

	public OrganismScanner getScanner() {
		if (scanner == null) {
			scanner = new OrganismScanner();
		}
		return scanner;
	}

	public TaxonScanner getTaxonScanner() {
		if (taxonScanner == null) {
			taxonScanner = new TaxonScanner();
		}
		return taxonScanner;
	}

	public void setTaxonScanner(TaxonScanner scanner) {
		taxonScanner = scanner;
	}

	public void setScanner(OrganismScanner scanner) {
		this.scanner = scanner;
	}

	public AstSynchronizer getAstSynchronizer() {
		return astSynchronizer;
	}

	public void setAstSynchronizer(AstSynchronizer astSynchronizer) {
		this.astSynchronizer = astSynchronizer;
	}

	public void setInfectionSiteUpdater(InfectionSiteUpdater infectionSiteUpdater) {
		this.infectionSiteUpdater = infectionSiteUpdater;
	}

	/**
	 * Import has no strategy-driven processing, so calling this always throws.
	 */
	public void process(NduExtent extent, ProcessorStrategy strategy) {
		throw new RuntimeException("only implemented for export");
	
	}

	public TaxonResultOrphanCleaner getTaxonResultOrphanCleaner() {
		if (taxonResultOrphanCleaner == null) {
			taxonResultOrphanCleaner = new TaxonResultOrphanCleaner();
		}
		return taxonResultOrphanCleaner;
	}

	public void setTaxonResultOrphanCleaner(
			TaxonResultOrphanCleaner taxonResultOrphanCleaner) {
		this.taxonResultOrphanCleaner = taxonResultOrphanCleaner;
	}

}
