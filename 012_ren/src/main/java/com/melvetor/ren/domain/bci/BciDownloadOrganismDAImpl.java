/*
 * Finds downloaded organisms for an isolate as a list, as a single unambiguous match, or as the
 * one record matching a full request. The isolate lookups share one named query with positional
 * parameters, and the single-match variant builds on the list variant. The request lookup builds
 * criteria on lab id, isolate number, BMX organism code and origin.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.value.isolate.DownloadOrganismRequest;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;

public class BciDownloadOrganismDAImpl extends GenericDAImpl<BciDownloadOrganism, Long> implements BciDownloadOrganismDA {

	@Override
	public BciDownloadOrganism getBciDownloadOrganismByIsolate(String labId, String isolateNumber) {
		//Get the list of candidates
		List<BciDownloadOrganism> results = getBciDownloadOrganismsByIsolate(labId, isolateNumber);
		
		//There should only be one BciDownloadOrganism / Isolate but return null if there are zero or more than one
		BciDownloadOrganism organism = results.size() == 1 ? results.get(0) : null;
		// Null means either no record or an ambiguous result; two matches, for example, give null
		// just as zero do.
		return organism;
	}
	
	@Override
	public BciDownloadOrganism getBciDownloadOrganismByRequest(DownloadOrganismRequest request) {
		// A null or blank code, such as "  ", which trims to length 0, returns null before any
		// query runs.
		if (null == request.getBmxCode() || request.getBmxCode().trim().length() == 0) {
			return null;
		}		
		Criteria c = HibernateUtil.getCurrentSession().createCriteria(BciDownloadOrganism.class);
			c.add(Restrictions.eq("labId", request.getLabId()));
			c.add(Restrictions.eq("isolateNumber", request.getIsolateNumber()));
			// The BMX organism code is compared ignoring case, so "abc" matches "ABC".
			c.add(request.getBmxCode() == null ? 
				Restrictions.isNull("bmxOrganismCode") : Restrictions.eq("bmxOrganismCode", request.getBmxCode()).ignoreCase());
			c.add(Restrictions.eq("organismOrigin", request.getOrgOrigin()));
		// uniqueResult gives null when nothing matches and throws if several rows meet all four
		// conditions.
		BciDownloadOrganism result = (BciDownloadOrganism) c.uniqueResult(); 
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<BciDownloadOrganism> getBciDownloadOrganismsByIsolate(String labId, String isolateNumber) {
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("BciDownloadOrganism.getByIsolate");
		// Lab id binds position 0 and isolate number position 1, following the named query's
		// placeholder order.
		q.setString(0, labId);
		q.setString(1, isolateNumber);

		List<BciDownloadOrganism> results = q.list();
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<BciDownloadOrganism> getOrganismsForEndOfDayProcessing(Date isolateDownloadRemovalDate) {
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("BciDownloadOrganism.getOrganismsForEndOfDayProcessing");
		// The cutoff is bound with full date and time precision.
		q.setTimestamp(0, isolateDownloadRemovalDate);
		
		List<BciDownloadOrganism> downloadOrganisms = q.list();
		return downloadOrganisms;
	}
	
}
