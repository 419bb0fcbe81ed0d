package com.melvetor.ren.ndu;

import com.melvetor.ren.bs.cardusage.CardUsageBSImpl;
import com.melvetor.ren.domain.GeneralConfigurationDAImpl;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.AssayDA;
import com.melvetor.ren.domain.assay.AssayDAImpl;
import com.melvetor.ren.domain.cardusage.CardUsageDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;

/**
 * During an NDU the assay records are imported. In order to populate the card usage information,
 * once the import is complete, a full scan of all assays found needs to be performed to create
 * the card usage data for the card used in the assay. 
 */
public class CardUsageUpdater {

	private AssayDA assayDA = new AssayDAImpl();
	private CardUsageBSImpl cardUsageBS = new CardUsageBSImpl();
	private CardUsageDAImpl cardUsageDA = new CardUsageDAImpl();
	
	/**
	 * The business service gets its data access objects here, before any card usage is recorded.
	 */
	public CardUsageUpdater() {
		cardUsageBS.setCardUsageDA(cardUsageDA);
		cardUsageBS.setGeneralConfigurationDA(new GeneralConfigurationDAImpl());
	}

	
	/**
	 * Walks through all of the assays and creates the corresponding card usage records.
	 */
	public void updateCardUsage() {

		try {

			int cnt = 0;

			List<Assay> assays = assayDA.getAll();
			// cnt sums the counts returned per assay, so the printed total is records created, not
			// assays seen.
			for (Assay assay : assays) {
				// Protect us from null isolates or isolates marked as inactive.
				if (assay.getIsolate() != null && assay.getIsolate().isActive()) {
					cnt += cardUsageBS.internalRecordCardUsage(assay);
				}
			}
			
			// Runs only after every assay was handled; an exception before this skips the commit.
			commit();
			System.out.println(cnt + " Card Usage records created.");

		} catch (Exception e) {			
			System.out.println("Card Usage population failed during NDU.");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Commits the JDBC connection of the current session directly. A HibernateException becomes an
	 * SQLException: an SQLException cause is rethrown as is, any other cause is wrapped, and with
	 * no cause the exception itself is wrapped.
	 */
	private void commit() throws SQLException {

		try {
			final Session session = HibernateUtil.getCurrentSession();
			session.doWork(new Work() {
				public void execute(Connection connection) throws SQLException {
					connection.commit();
				}
			});

		} catch (HibernateException ex) {
			System.out.println("Exception restoring constraints.");
			if (ex.getCause() != null) {
				if (ex.getCause() instanceof SQLException) {
					throw (SQLException) ex.getCause();
				} else {
					throw new SQLException(ex.getCause());
				}
			} else {
				throw new SQLException(ex);
			}
		}
	}


}
