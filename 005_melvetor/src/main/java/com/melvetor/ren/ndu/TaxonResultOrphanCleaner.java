package com.melvetor.ren.ndu;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.domain.TaxonResultDA;
import com.melvetor.ren.domain.TaxonResultDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;

/**
 * This class is used to delete orphan TaxonResults
 * and orphan TaxonResultSlashlines.
 */
public class TaxonResultOrphanCleaner {

	protected static final CommonLogger logger = new CommonLogger(TaxonResultOrphanCleaner.class);
	
	private TaxonResultDA taxonResultDA = new TaxonResultDAImpl();
	
	/**
	 * Delete all orphan TaxonResultSlashlines and TaxonResults.
	 * 
	 */
	public void deleteAllOrphanTaxonResults() {
		deleteOrphanTaxonResultSlashlines();
		deleteOrphanTaxonResults();
	}

	/**
	 * Delete all orphan TaxonResultSlashlines that are not used anymore. 
	 * 
	 */
	private void deleteOrphanTaxonResultSlashlines() {
		int count = taxonResultDA.deleteOrphanTaxonResultSlashlines();
		System.out.println("Deleted " + count + " orphan taxon result slashline row(s).");
		commit();
	}
	
	/**
	 * Delete all orphan TaxonResults that are not used anymore.
	 * 
	 */
	private void deleteOrphanTaxonResults() {
		int count = taxonResultDA.deleteOrphanTaxonResults();
		System.out.println("Deleted " + count + " orphan taxon result row(s).");
		commit();
	}
	
	/**
	 * Commit changes made to Pepito database.
	 * 
	 */
	private void commit() {
		try {
			Session session = HibernateUtil.getCurrentSession();
			session.doWork(new Work() {
				  public void execute(Connection connection) throws SQLException {
				    connection.commit();
				  }
				});
		} catch (HibernateException ex) {
			ex.printStackTrace();
		}
	}
}
