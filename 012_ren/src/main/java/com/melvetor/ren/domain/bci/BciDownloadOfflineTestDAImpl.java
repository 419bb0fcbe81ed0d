/*
 * Finds downloaded offline tests through named Hibernate queries with positional parameters. The
 * isolate lookup returns the first of possibly several matches or null, and the end-of-day lookup
 * lists the tests that qualify against a removal cutoff.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;

public class BciDownloadOfflineTestDAImpl extends GenericDAImpl<BciDownloadOfflineTest, Long> implements
		BciDownloadOfflineTestDA {

	/*
	 * (non-Javadoc)
	 * @see com.melvetor.ren.domain.bci.BciDownloadOfflineTestDA#getBciDownloadOfflineTestByIsolate(java.lang.String, java.lang.String)
	 */
	@Override
	public BciDownloadOfflineTest getBciDownloadOfflineTestByIsolate(String labId, String isolateNumber) {
		BciDownloadOfflineTest existingOfflieTest = null;
		
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("BciDownloadOfflineTest.getByIsolate");
		// Positions 0 and 1 must follow the placeholder order of the named query: lab id first,
		// then isolate number.
		q.setString(0, labId);
		q.setString(1, isolateNumber);
		
		@SuppressWarnings("unchecked")
        List<BciDownloadOfflineTest> results = q.list();
		
		// With two or more matches, the first in the named query's result order is returned; an
		// empty list yields null.
		if (results.size() == 0) {
			existingOfflieTest = null;
		} else {
			//Use the first result
			existingOfflieTest = results.get(0);
		}
		return existingOfflieTest;
	}

	/*
	 * (non-Javadoc)
	 * @see com.melvetor.ren.domain.bci.BciDownloadOfflineTestDA#getOfflineTestsForEndOfDayProcessing(java.util.Date)
	 */
	@Override
	public List<BciDownloadOfflineTest> getOfflineTestsForEndOfDayProcessing(Date isolateDownloadRemovalDate) {
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("BciDownloadOfflineTest.getOfflineTestsForEndOfDayProcessing");
		// setTimestamp binds the full date and time, not only the calendar day.
		q.setTimestamp(0, isolateDownloadRemovalDate);
		
		@SuppressWarnings("unchecked")
        List<BciDownloadOfflineTest> downloadOfflineTests = q.list();
		return downloadOfflineTests;
	}
}
