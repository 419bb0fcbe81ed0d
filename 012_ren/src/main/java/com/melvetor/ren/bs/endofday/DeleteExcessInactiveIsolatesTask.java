/*
 * Trims inactive isolates down to configured maximums, first the non-QC ones and then the QC ones,
 * inside one Hibernate session and transaction. The limits come from JVM system properties, with
 * defaults of 50000 and 5000. Both collaborators arrive only through setters, and execute throws a
 * NullPointerException if either one is missing. A BSException from either pass causes a rollback
 * and is not rethrown. The container is closed in every case.
 */
package com.melvetor.ren.bs.endofday;

import com.melvetor.common.exception.BSException;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.inactiveexport.InactiveExportBS;
import com.melvetor.ren.common.value.inactiveexport.InactiveExportOptionsVO;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import org.hibernate.Session;

/**
 * Task responsible removing inactive isolates that exceed a certain maximum.
 * 
 */
public class DeleteExcessInactiveIsolatesTask extends EndOfDayTask {

	/**
	 * Integer.getInteger reads a system property such as -DREN.endOfDay.maxInactiveIsolates=20000;
	 * if the property is unset or not a number, the default is used.
	 */
	private static final String PROP_REN_MAX_INACTIVE_ISOLATES = "REN.endOfDay.maxInactiveIsolates";
	private static final int DEFAULT_MAX_INACTIVE_ISOLATES = 50000;
	private static final String PROP_REN_MAX_INACTIVE_QCISOLATES = "REN.endOfDay.maxInactiveQCIsolates";
	private static final int DEFAULT_MAX_INACTIVE_QCISOLATES = 5000;

	private InactiveExportBS inactiveExportBS;
	private GeneralConfigBS generalConfigBS;

	public DeleteExcessInactiveIsolatesTask() {
	}

	/**
	 * Execute the Task.
	 */
	public void execute() throws Exception {
		// The limits are read on every run, so a changed system property takes effect at the next
		// execute.
		int MAX_INACTIVE_ISOLATES = Integer.getInteger(
				PROP_REN_MAX_INACTIVE_ISOLATES, DEFAULT_MAX_INACTIVE_ISOLATES);
		int MAX_INACTIVE_QCISOLATES = Integer.getInteger(
				PROP_REN_MAX_INACTIVE_QCISOLATES, DEFAULT_MAX_INACTIVE_QCISOLATES);

		HibernateSessionTransactionContainer container = HibernateUtil
				.createSessionAndTransaction();
		Session session = HibernateUtil.getCurrentSession();
		try {
			InactiveExportBS bs = getInactiveExportBS();
			// One options object serves both passes, so the archived flag set under 21 CFR holds
			// for the QC pass too; only exportQC changes between them.
			InactiveExportOptionsVO options = new InactiveExportOptionsVO();
			options.setExportQC(false);
			if (getGeneralConfigBS().getEnable21CFR()) {
				options.setArchived(true);
			}
			bs.deleteExcessIsolates(options, MAX_INACTIVE_ISOLATES);

			options.setExportQC(true);
			bs.deleteExcessIsolates(options, MAX_INACTIVE_QCISOLATES);
		} catch (BSException e) {
			// The exception is swallowed after the rollback, so the caller sees a normal return.
			// If the first pass fails, the QC pass never runs.
			session.getTransaction().rollback();
		} finally {
			HibernateUtil.closeSessionAndTransaction(container);
		}
	}

	/**
	 * Gets the GeneralConfigBS
	 * 
	 * @return GeneralConfigBS
	 */
	public GeneralConfigBS getGeneralConfigBS() {
		return generalConfigBS;
	}

	/**
	 * Sets the GeneralConfigBS
	 * 
	 * @param generalConfigBS
	 */
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	/**
	 * Get the InactiveExportBS
	 * 
	 * @return InactiveExportBS
	 */
	public InactiveExportBS getInactiveExportBS() {
		return inactiveExportBS;
	}

	/**
	 * Set the InactiveExportBS
	 * 
	 * @param inactiveExportBS
	 */
	public void setInactiveExportBS(InactiveExportBS inactiveExportBS) {
		this.inactiveExportBS = inactiveExportBS;
	}
}
