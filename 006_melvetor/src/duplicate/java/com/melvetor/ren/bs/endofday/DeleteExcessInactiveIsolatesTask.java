/*
 * Prunes inactive isolates at end of day: it reads two caps from system properties, opens a
 * Hibernate session and transaction, and has the inactive-export service delete the oldest
 * isolates above each cap. The non-QC pass runs first and the QC pass second, sharing one options
 * object. A BSException rolls the transaction back, and the container is closed in every case.
 */
package com.melvetor.ren.bs.endofday;

import com.melvetor.common.exception.BSException;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.inactiveexport.InactiveExportBS;
import com.melvetor.ren.common.value.inactiveexport.InactiveExportOptionsVO;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import org.hibernate.Session;

public class DeleteExcessInactiveIsolatesTask extends EndOfDayTask {

	private static final String PROP_REN_MAX_INACTIVE_ISOLATES = "REN.endOfDay.maxInactiveIsolates";
	private static final int DEFAULT_MAX_INACTIVE_ISOLATES = 50000;

	private static final String PROP_REN_MAX_INACTIVE_QCISOLATES = "REN.endOfDay.maxInactiveQCIsolates";
	private static final int DEFAULT_MAX_INACTIVE_QCISOLATES = 5000;

	private InactiveExportBS inactiveExportBS;
	private GeneralConfigBS generalConfigBS;

	public void execute() throws Exception {
		// Integer.getInteger reads a JVM system property, not an environment variable, and falls
		// back to 50000 when the property is absent or not an integer.
		int MAX_INACTIVE_ISOLATES = Integer.getInteger(PROP_REN_MAX_INACTIVE_ISOLATES,
				DEFAULT_MAX_INACTIVE_ISOLATES);

		int MAX_INACTIVE_QCISOLATES = Integer.getInteger(PROP_REN_MAX_INACTIVE_QCISOLATES,
				DEFAULT_MAX_INACTIVE_QCISOLATES);

		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		Session session = HibernateUtil.getCurrentSession();
		try { 
			InactiveExportBS bs = getInactiveExportBS();
			
			
			InactiveExportOptionsVO options = new InactiveExportOptionsVO();
			options.setExportQC(false);
			if(getGeneralConfigBS().getEnable21CFR()) {
				// With 21 CFR enabled, only isolates whose archive state is COMPLETED are counted
				// and deleted, so unarchived isolates are kept even above the cap.
				options.setArchived(true);
			}
			bs.deleteExcessIsolates(options, MAX_INACTIVE_ISOLATES);
			

			// QC isolates.
			options.setExportQC(true);
			// The archived flag set above is still on the options, so the QC pass applies the same
			// archive filter.
			bs.deleteExcessIsolates(options, MAX_INACTIVE_QCISOLATES);
			
		} catch (BSException e) {
			// Only BSException is caught and rolled back; any other exception propagates after the
			// finally block closes the container.
			session.getTransaction().rollback();
		} finally {
			HibernateUtil.closeSessionAndTransaction(container);
		}
	}

	public GeneralConfigBS getGeneralConfigBS() {
		return generalConfigBS;
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}
	
	public InactiveExportBS getInactiveExportBS() {
		return inactiveExportBS;
	}

	public void setInactiveExportBS(InactiveExportBS inactiveExportBS) {
		this.inactiveExportBS = inactiveExportBS;
	}

}
