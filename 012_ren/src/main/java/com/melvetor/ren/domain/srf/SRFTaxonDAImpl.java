/*
 * Looks up SRF taxons by organism code or by linked KB organism, checks case-insensitively whether
 * a code exists, and lists the distinct card definitions that taxons reference.
 */
package com.melvetor.ren.domain.srf;

import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenIDCardDefinition;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;

public class SRFTaxonDAImpl extends GenericDAImpl<RenSRFTaxon, Long> implements SRFTaxonDA {


	@Override
	public List<RenIDCardDefinition> getAllCardDefinitionsLinkedToTaxons() {
		Query query = HibernateUtil.getCurrentSession()
		.createQuery("select distinct(cardDefinition) from RenSRFTaxon");
		return query.list();	
	}

	@Override
	public RenSRFTaxon getSRFTaxonByCode(String code) {
		Criteria c = getSession().createCriteria(RenSRFTaxon.class);
		c.add(Restrictions.eq("organismCode", code));
		// Exact, case-sensitive match; null when no taxon has the code, and uniqueResult throws
		// when more than one does.
		return (RenSRFTaxon) c.uniqueResult();
	}

	
	@Override
	public RenSRFTaxon getSRFTaxonByKBOrganism(KBOrganism kbOrganism) {
		Criteria c = getSession().createCriteria(RenSRFTaxon.class);
		c.add(Restrictions.eq("kbOrganism", kbOrganism));
		return (RenSRFTaxon) c.uniqueResult();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean isSRFTaxonExistForCode(String code) {		
		// Native SQL with both sides upper-cased, so "abc" matches a stored "ABC"; code must be
		// non-null, since toUpperCase is called on it.
		Query query = HibernateUtil.getCurrentSession().
		createSQLQuery("select organism_code from srf_taxon where UPPER(organism_code)=:code")
		.setParameter("code", code.toUpperCase());		
		return !query.list().isEmpty();
	}

}
