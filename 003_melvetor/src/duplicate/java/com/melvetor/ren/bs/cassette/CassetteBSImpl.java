/*
 * Builds report-renderer parameters for three cassette reports through named reporting sessions,
 * and removes cassettes from storage. End-of-day cleanup picks the deletable cassettes, detaches
 * their assays and then deletes them in bulk. Single-cassette deletion flushes the Hibernate
 * session, empties every Ehcache cache and then deletes over the session's JDBC connection in a
 * transaction of its own. All lookups and bulk deletes go through the injected CassetteDA, so
 * setCassetteDA must be called before those methods are used.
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

/*
 * The NewCassetteBS implementation provides functions that relate solely to Cassette entities.
 * 
 */
public class CassetteBSImpl extends RenBaseBS implements NewCassetteBS {
	private static final CommonLogger logger = new CommonLogger(
			CassetteBSImpl.class);

	/**
	 * Injected through setCassetteDA; it stays null until then, so every DA-backed method depends
	 * on that call happening first.
	 */
	private CassetteDA cassetteDA;

	/**
	 * {@inheritDoc}
	 */
	public RendererParams createCassetteReport(Cassette cassette) {
		try {
			// Create the extraction data to be added to
			IReporting rptBS = BSLookupUtil.getReportingBS();
			// The session name selects the report definition, and the query is keyed by an
			// IDHandle built from the cassette's id.
			ReportingSession rptSession = rptBS
					.getSession("RMICassetteReport");
			BOHandle boHandle = new IDHandle(cassette.getId());
			ExtractionResults extractResults = rptSession
					.getReportData(new CassetteReportQuery(boHandle));
			DefaultRendererParams drp = new DefaultRendererParams(
					extractResults);
			return drp;
		} catch (Exception ex) {
			// Any failure, checked or unchecked, is rethrown as an unchecked
			// RuntimeSystemException with the original as cause.
			throw new RuntimeSystemException("Error creating cassette report",
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE, ex);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public RendererParams createBlankCassetteReport() {
		try {
			// Create the rendering query
			IReporting rptBS = BSLookupUtil.getReportingBS();
			ReportingSession rptSession = rptBS
					.getSession("RMIBlankCassetteReport");
			// The blank report takes no cassette handle, so the query carries no identifier.
			ExtractionResults extractResults = rptSession
					.getReportData(new BlankCassetteReportQuery());
			DefaultRendererParams drp = new DefaultRendererParams(
					extractResults);
			return drp;
		} catch (Exception ex) {
			throw new RuntimeSystemException(
					"Error creating blank cassette report",
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE, ex);
		}
	}
	
	public void endOfDayProcessing(DataWorkspaceEnum workspace) throws UpdateBSException {
		logger.info("Processing the " + workspace + " workspace");
		// Only the ACTIVE workspace skips cleanup; any other value, including null (equals returns
		// false for it), goes on to delete.
		if(DataWorkspaceEnum.ACTIVE.equals(workspace)) {
			return;
		}
		
		List<Cassette> allCassettes =  cassetteDA.getAll();
		List<Cassette> obsoleteCassettes= getEODCassetteCandidates(allCassettes);
		// The count is taken before detaching; detaching does not change the list, so the logged
		// count matches what is passed to deleteCassettes.
		String message = "Deleting "+obsoleteCassettes.size()+" cassettes";
		// Assays are detached first so that no assay still references a cassette handed to
		// deleteCassettes.
		disconnectCassetteAndAssays(obsoleteCassettes);
		logger.info(message);
		cassetteDA.deleteCassettes(obsoleteCassettes);
	}
	
	private void disconnectCassetteAndAssays(List<Cassette> obsoleteCassettes) {
		for(Cassette cassette:obsoleteCassettes){
			Set<Assay> assays = cassette.getAssays();
			for(Assay assay:assays){
				assay.setCassette(null);
			}
			// The set is cleared after the loop rather than inside it, because removing elements
			// while iterating the same set in a for-each would throw
			// ConcurrentModificationException.
			cassette.getAssays().clear();
		}
		
	}

	private List<Cassette> getEODCassetteCandidates(
			List<Cassette> allCassettes) {
		List<Cassette> obsoleteCassettes = new ArrayList<Cassette>();
		for(Cassette cassette:allCassettes){
			// A cassette qualifies only if it is REAL, is not LOADING and has no active isolate;
			// for example, a REAL, non-LOADING cassette with one assay whose isolate is active is
			// kept.
			if(CassetteTypeEnum.REAL.equals(cassette.getType()) &&
				!CassetteStatusEnum.LOADING.equals(cassette.getStatus()) && hasOnlyInactiveAssays(cassette)){
				obsoleteCassettes.add(cassette);	
			}
				
		}
		return obsoleteCassettes;
	}
	/**
	 * An empty assay set counts as all inactive, so a cassette with no assays always qualifies on
	 * this test.
	 */
	public boolean hasOnlyInactiveAssays(Cassette cassette){
		if(!cassette.getAssays().isEmpty() && ( !isAllInactive(cassette.getAssays())))
			return false;
		return true;
	}
	
	private boolean isAllInactive(Set<Assay> assays){    
		
	    for (Assay assay : assays) {
	    	// An assay with no isolate counts as inactive.
	    	if( (assay.getIsolate() !=null) && assay.getIsolate().isActive())
	    		return false;
        }
        return true;
    }
	
	public CassetteVOPopulatorIF getCassetteVOPopulator() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public RendererParams createVT2BlankCassetteReport() {
		try {
			// Create the rendering query
			IReporting rptBS = BSLookupUtil.getReportingBS();
			// Uses the same blank query as createBlankCassetteReport; only the session name
			// differs, which selects the VT2 report definition.
			ReportingSession rptSession = rptBS
					.getSession("RMIVT2BlankCassetteReport");
			ExtractionResults extractResults = rptSession
					.getReportData(new BlankCassetteReportQuery());
			DefaultRendererParams drp = new DefaultRendererParams(
					extractResults);
			return drp;
		} catch (Exception ex) {
			throw new RuntimeSystemException(
					"Error creating VT2 blank cassette report",
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE, ex);
		}
	}
	
	
	
	/**
	 * {@inheritDoc}
	 */
	public Cassette getCassette(BOHandle cassetteHandle) {
		// The handle is reduced to its numeric id, and the DA result is cast to Cassette.
		long cassetteId = IDHandle.getId(cassetteHandle);
		Cassette cassette = (Cassette) cassetteDA.getById(cassetteId);
		return cassette;
	}

	/**
	 * Sets the data access object used by this BS.
	 * @param cassetteDA
	 */
	public void setCassetteDA(CassetteDA cassetteDA) {
		this.cassetteDA = cassetteDA;
	}

	/**
	 * Removes the specified cassette from the database
	 * 
	 * @param cassette
	 */
	public void deleteCassette(final Cassette cassette) {
		Session session = HibernateUtil.getCurrentSession();

		// Pending session changes are written before the raw JDBC delete, so the delete sees the
		// current database state.
		session.flush();
		// Must clear any caches where the cassette is referenced

		// Clear second level cache(s)
		List<CacheManager> cmList = CacheManager.ALL_CACHE_MANAGERS;

		// Every Ehcache manager is processed, and every cache in each manager is emptied, not only
		// caches holding cassettes.
		for (CacheManager cm : cmList) {
			String[] names = cm.getCacheNames();
			
			if (names.length > 0) {
				for (String name : names) {
					Ehcache ec = cm.getEhcache(name);
					if( ec != null )
					{
						// flush the cache before clearing it
						ec.flush();
						logger.debug("deleteCassette", "cache: " + name + ", size before clear: " + ec.getSize());
					}
				}
				
				// Empties all caches of this manager; the loops around it only log each cache's
				// size before and after.
				cm.clearAll();
				
				// log the cache sizes after clearing
				for (String name : names) {
					Ehcache ec = cm.getEhcache(name);
					if( ec != null )
					{
						logger.debug("deleteCassette", "cache: " + name + ", size after clear: " + ec.getSize());
					}
				}
			}
		}

		session.doWork(new Work() {

			public void execute(Connection connection) throws SQLException {
				// The connection's auto-commit setting is saved so the finally block can restore
				// it for the session that owns the connection.
				boolean currentAutoCommit = connection.getAutoCommit();
				try {
					// With auto-commit off, all statements issued by CassetteDeleter commit
					// together or roll back together.
					connection.setAutoCommit(false);
					CassetteDeleter cd = new CassetteDeleter(connection);
					cd.deleteCassette(cassette.getId());
					connection.commit();
				} catch (HibernateException he) {
					// A HibernateException is logged, then rethrown as RuntimeSystemException
					// without the original cause attached.
					logger.fatal("Unable to delete cassette with ID: "
							+ cassette.getId(), "deleteCassette", he);
					throw new RuntimeSystemException(
							"Error deleting cassette id: " + cassette.getId(),
							RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
				} catch (SQLException se) {
					// A SQLException rolls back any partial delete before it is rethrown to
					// doWork.
					connection.rollback();
					throw se;
				} finally {
					connection.setAutoCommit(currentAutoCommit);
				}
			}

		});
		// Flushes again after the JDBC work so the session writes any remaining changes.
		session.flush();
	}
	
	public CassetteFilterFieldsOptions getFilterFieldsOptions(){
		return cassetteDA.getFilterFieldsOptions();
	}
	
	public AssaySearchOptions getAssaySearchOptions() {
		return cassetteDA.getAssaySearchOptions();
	}

}
