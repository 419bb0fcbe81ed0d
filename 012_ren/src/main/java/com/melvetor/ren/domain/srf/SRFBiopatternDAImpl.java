/*
 * Looks up SRF biopatterns through Hibernate by barcode or by missing taxon link, and lists the
 * distinct card definitions they reference. Both barcode methods build their query with
 * criteriaForBiopatternByBarcode, so they always apply the same exact match.
 */
package com.melvetor.ren.domain.srf;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenIDCardDefinition;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;

public class SRFBiopatternDAImpl extends GenericDAImpl<RenSRFBiopattern, Long> implements 
SRFBiopatternDA {

	@Override
	public boolean doesBiopatternExistForBarcode(String barcode) {
		Criteria c = criteriaForBiopatternByBarcode(barcode);
		// Any number of matches, duplicates included, yields true.
		List list = c.list();
		return !list.isEmpty();	
	}

	@Override
	public RenSRFBiopattern getBiopatternByBarcode(String barcode) {
		Criteria c = criteriaForBiopatternByBarcode(barcode);
		// Null when no biopattern has the barcode; uniqueResult throws if several do.
		return (RenSRFBiopattern) c.uniqueResult();
	}

	private Criteria criteriaForBiopatternByBarcode(String barcode) {
		Criteria c = getSession().createCriteria(RenSRFBiopattern.class);
		c.add(Restrictions.eq("barcode", barcode));
		return c;
	}
	
	@Override
	public List<RenSRFBiopattern> getUnassociatedBiopatterns() {
		Criteria c = getSession().createCriteria(RenSRFBiopattern.class);
		c.add(Restrictions.isNull("srfTaxon"));
		return c.list();
	}


	@Override
	public List<RenIDCardDefinition> getAllCardDefsLinkedToBiopatterns() {
		// The distinct keyword lists a card definition once, however many biopatterns share it.
		Query query = HibernateUtil.getCurrentSession()
				.createQuery("select distinct(cardDefinition) from RenSRFBiopattern");
		return query.list();	
	}


}
