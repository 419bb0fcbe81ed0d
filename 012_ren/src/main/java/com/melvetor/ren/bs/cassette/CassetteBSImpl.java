/*
 * Cassette business service: builds cassette reports through the reporting service, looks up
 * cassettes and filter or search options through the injected CassetteDA, and runs end-of-day
 * cleanup and single-cassette deletion. End-of-day cleanup picks real cassettes that are not
 * loading and have no assay with an active isolate, detaches them from their assays, then deletes
 * them. deleteCassette flushes the Hibernate session, clears every Ehcache cache, then deletes
 * over the session's JDBC connection in its own transaction. cassetteDA must be set before the
 * lookup, option and end-of-day methods are called.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.session.ReportingSession;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.value.cassette.AssaySearchOptions;
import com.melvetor.ren.common.value.cassette.CassetteFilterFieldsOptions;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.reporting.extractor.cassette.BlankCassetteReportQuery;
import com.melvetor.ren.reporting.extractor.cassette.CassetteReportQuery;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;

public class CassetteBSImpl extends RenBaseBS implements NewCassetteBS {

	private static final CommonLogger logger = new CommonLogger(CassetteBSImpl.class);
	
	private CassetteDA cassetteDA;
	
	/**
	 * Opens the named report session, extracts data with a CassetteReportQuery keyed by the
	 * cassette id, and wraps the results in renderer params; any failure, including a null
	 * cassette, is rethrown as RuntimeSystemException.
	 */
	public RendererParams createCassetteReport(Cassette cassette) 
	{
		try
		{
			IReporting rptBS = BSLookupUtil.getReportingBS();
			ReportingSession rptSession = rptBS.getSession("RMICassetteReport");
	
			BOHandle boHandle = new IDHandle(cassette.getId());
			// Extract the report data for the cassette.
			ExtractionResults extractResults = rptSession.getReportData(new CassetteReportQuery(boHandle));
			
			// Populate the Report Renderer Params.
			DefaultRendererParams drp = new DefaultRendererParams(extractResults);
			return drp;
		}
		catch (Exception ex)
		{
			throw new RuntimeSystemException("Error creating cassette report", RuntimeSystemException.INTERNAL_ERROR_MESSAGE, ex);
		}
	}
	
	/**
	 * Same flow as createCassetteReport, but with no cassette: a BlankCassetteReportQuery runs
	 * against the blank cassette report session.
	 */
	public RendererParams createBlankCassetteReport() 
	{
		try
		{
			IReporting rptBS = BSLookupUtil.getReportingBS();
			ReportingSession rptSession = rptBS.getSession("RMIBlankCassetteReport");
			
			// Extract the report data for a blank cassette.
			ExtractionResults extractResults = rptSession.getReportData(new BlankCassetteReportQuery());
			
			// Populate the Report Renderer Params.
			DefaultRendererParams drp = new DefaultRendererParams(extractResults);
			return drp;
		}
		catch (Exception ex)
		{
			throw new RuntimeSystemException("Error creating blank cassette report", RuntimeSystemException.INTERNAL_ERROR_MESSAGE, ex);
		}
	}
	
	/**
	 * Only ACTIVE is a no-op; every other value, including null, falls into the cleanup branch.
	 */
	public void endOfDayProcessing(DataWorkspaceEnum workspace) throws UpdateBSException {
		logger.info("Processing the " + workspace + " workspace");
		
		if (DataWorkspaceEnum.ACTIVE.equals(workspace)) {
			// Nothing to do
		} 
		else 
		{
			// Loads every cassette and filters them in memory; the candidates are detached from
			// their assays before deleteCassettes runs, so no assay still references a deleted
			// cassette.
			List<Cassette> allCassettes = cassetteDA.getAll();
			List<Cassette> obsoleteCassettes = getEODCassetteCandidates(allCassettes);
		
			String message = "Deleting " + obsoleteCassettes.size() + " cassettes";
		
			// Disconnect each found cassette from its assays
			disconnectCassetteAndAssays(obsoleteCassettes);
	
			// Log the deletion count
			logger.info(message);
	
			// Delete cassettes from db
			cassetteDA.deleteCassettes(obsoleteCassettes);
		}
	}
	
	/**
	 * Breaks the association from both sides: each assay's cassette is set to null and the
	 * cassette's assay set is emptied.
	 */
	private void disconnectCassetteAndAssays(List<Cassette> obsoleteCassettes) {
		for (Cassette cassette : obsoleteCassettes) {
			Set<Assay> assays = cassette.getAssays();
			for (Assay assay : assays) {
				assay.setCassette(null);
			}
			// Clearing after the inner loop rather than inside it avoids changing the set while it
			// is being iterated.
			cassette.getAssays().clear();
		}
	}
	
	private List<Cassette> getEODCassetteCandidates(List<Cassette> allCassettes) {
		List<Cassette> obsoleteCassettes = new ArrayList<Cassette>();
		
		for (Cassette cassette : allCassettes) {
			// For example, a real cassette that is not loading, holding one assay with an inactive
			// isolate and one with no isolate, is a candidate; virtual cassettes never are.
			if (CassetteTypeEnum.REAL.equals(cassette.getType()) && 
				!CassetteStatusEnum.LOADING.equals(cassette.getStatus()) && 
				hasOnlyInactiveAssays(cassette)) {
				
				obsoleteCassettes.add(cassette);
			}
		}
		
		return obsoleteCassettes;
	}

	/**
	 * An empty assay set counts as inactive, so a real, non-loading cassette with no assays is
	 * deleted at end of day.
	 */
	public boolean hasOnlyInactiveAssays(Cassette cassette) {
		return cassette.getAssays().isEmpty() || isAllInactive(cassette.getAssays());
	}

	private boolean isAllInactive(Set<Assay> assays) 
	{
		for (Assay assay : assays) 
		{
			// An assay without an isolate counts as inactive; only an isolate reporting isActive
			// keeps the cassette.
			if(assay.getIsolate() != null)
				if (assay.getIsolate().isActive()) 
				{
					return false;
				}
		}
		return true;
	}
	
	public CassetteVOPopulatorIF getCassetteVOPopulator() 
	{
		return null;
	}
	
	/**
	 * Uses the VT2 blank report session but the same BlankCassetteReportQuery as
	 * createBlankCassetteReport.
	 */
	public RendererParams createVT2BlankCassetteReport() 
	{
		try
		{
			IReporting rptBS = BSLookupUtil.getReportingBS();
			ReportingSession rptSession = rptBS.getSession("RMIVT2BlankCassetteReport");
			
			// Extract the report data for a blank cassette.
			ExtractionResults extractResults = rptSession.getReportData(new BlankCassetteReportQuery());
			
			// Populate the Report Renderer Params.
			DefaultRendererParams drp = new DefaultRendererParams(extractResults);
			return drp;
		}
		catch (Exception ex)
		{
			throw new RuntimeSystemException("Error creating VT2 blank cassette report", RuntimeSystemException.INTERNAL_ERROR_MESSAGE, ex);
		}
	}
	
	/**
	 * The numeric id is taken out of the handle and looked up through the DA; the result is
	 * whatever the DA returns for that id.
	 */
	public Cassette getCassette(BOHandle cassetteHandle) 
	{
		long cassetteId = IDHandle.getId(cassetteHandle);
		Cassette cassette = cassetteDA.getById(cassetteId);
		return cassette;
	}
	
	public void setCassetteDA(CassetteDA da ) 
	{
		cassetteDA = da;
	}

	@Override
	public void deleteCassette(final Cassette cassette) 
	{		
		Session session = HibernateUtil.getCurrentSession();
		// The delete below bypasses Hibernate, so pending session changes are written first to
		// keep the database in step with the session.
		session.flush(); // write pending changes before the deletion
		
		//clear all caches right after session.flush call
		List<CacheManager> cmList = CacheManager.ALL_CACHE_MANAGERS;
		// For each CacheManager in the JVM that has caches, flushes each cache and logs its size,
		// clears them all, then logs the sizes again, so no cached state outlives the rows removed
		// over JDBC.
		for(CacheManager cm : cmList) {
			String[] names = cm.getCacheNames();
			if (names.length > 0) {
				for(String name : names) {
					Ehcache ec = cm.getEhcache(name);
					if (ec != null) {
						ec.flush();
						logger.debug("deleteCassette","cache: " + name + ", size before clear: " + ec.getSize());
					}					
				}
				cm.clearAll();
				for(String name : names) {
					Ehcache ec = cm.getEhcache(name);
					if (ec != null) {
						logger.debug("deleteCassette","cache: " + name + ", size after clear: " + ec.getSize());					
					}					
				}
			}
		}

		//delete the cassette directly on the JDBC connection, in its own transaction
		session.doWork(
            new Work() {
                @Override
                public void execute(Connection connection) throws SQLException {
        			// The connection belongs to the session, so its auto-commit mode is saved and
        			// restored in finally; committed decides the rollback, so any exception, not
        			// only HibernateException, rolls the delete back.
        			boolean currentAutoCommit = connection.getAutoCommit();
        			boolean committed = false;
        			try {
	        			connection.setAutoCommit(false);

	                    CassetteDeleter cd = new CassetteDeleter(connection);
	                    cd.deleteCassette(cassette.getId());
	                    connection.commit();
	                    committed = true;
        			}
        			catch (HibernateException he) {
        				// Only HibernateException is wrapped in RuntimeSystemException; an
        				// SQLException leaves execute unchanged.
        				logger.fatal("Unable to delete cassette with ID: " + cassette.getId(), "deleteCassette", he );
        				throw new RuntimeSystemException("Error deleting cassette id: " + cassette.getId(), RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
        			}
        			finally {
        				try {
        					if (!committed) {
        						connection.rollback();
        					}
        				}
        				finally {
        					connection.setAutoCommit(currentAutoCommit);
        				}
        			}
                }
            }
    	);		
		session.flush();
	}

	@Override
	public CassetteFilterFieldsOptions getFilterFieldsOptions() {
		return cassetteDA.getFilterFieldsOptions();
	}

	@Override
	public AssaySearchOptions getAssaySearchOptions() {
		return cassetteDA.getAssaySearchOptions();
	}
}
