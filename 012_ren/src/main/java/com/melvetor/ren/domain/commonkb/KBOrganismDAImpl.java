/*
 * Reads organisms through Hibernate criteria, HQL, a named query and one native SQL query. Most
 * criteria queries order by id and use COMMIT flush mode, so the session is not flushed before
 * they run. The QC and non-QC lists split organisms on whether qcOrganismCode is set. Id
 * allocation starts new ids at a fixed base.
 */
package com.melvetor.ren.domain.commonkb;

import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Acces aux entites KBOrganism. 

 */
public class KBOrganismDAImpl extends GenericDAImpl<KBOrganism, Long> implements KBOrganismDA {

	/**
	 * Lowest id handed out by getNextSRFKBOrganismId.
	 */
	private static final int BASE_SRF_KB_ORG_ID = 100000;
	
	@SuppressWarnings("unchecked")
	@Override
	public List<KBOrganism> getAll() {

		Criteria c = newCriteria().addOrder( Order.asc("id") );
		c.setFlushMode(FlushMode.COMMIT);
		List<KBOrganism> list = (List<KBOrganism>)c.list();
		
		return list;
	}
	
	/* (non-Javadoc)
	 * @see com.melvetor.ren.domain.commonkb.KBOrganismDA#getAllSlashlines()
	 */
	@SuppressWarnings("unchecked")
	public List<KBOrganism> getAllSlashlines(){
		Criteria c = newCriteria().addOrder( Order.asc("id") );
		c.setFlushMode(FlushMode.COMMIT);
		// Keeps organisms whose slashlineTaxons collection has at least one element.
		c.add(Restrictions.isNotEmpty("slashlineTaxons"));
		List<KBOrganism> list = (List<KBOrganism>)c.list();
		
		return list;
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.domain.commonkb.KBOrganismDA#getAllNonQCOrgs()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<KBOrganism> getAllNonQCOrgs() {

		Criteria c = newCriteria().addOrder( Order.asc("id") );
		c.setFlushMode(FlushMode.COMMIT);
		// Null and the empty string both count as no QC code; getAllQCOrgs uses the exact opposite
		// test, so each organism lands in one of the two lists.
		c.add(Restrictions.or(Restrictions.isNull("qcOrganismCode"), Restrictions.eq("qcOrganismCode", "")));
		List<KBOrganism> list = (List<KBOrganism>)c.list();
		
		return list;
	
	}
	
	/* (non-Javadoc)
	 * @see com.melvetor.ren.domain.commonkb.KBOrganismDA#getAllQCOrgs()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<KBOrganism> getAllQCOrgs() {

		Criteria c = newCriteria().addOrder( Order.asc("id") );
		c.setFlushMode(FlushMode.COMMIT);
		c.add(Restrictions.isNotNull("qcOrganismCode"));
		c.add(Restrictions.ne("qcOrganismCode", ""));
		List<KBOrganism> list = (List<KBOrganism>)c.list();
		
		return list;
	
	}
	
	
	@Override
	public KBOrganism getByCode(String code) {
		// Null or blank codes return null without querying; otherwise the mnemo match ignores
		// case.
		if ( null == code || code.trim().length() == 0 ) {
			return null;
		}
		
		Criteria c = newCriteria();
		c.setFlushMode(FlushMode.COMMIT);
		c.add(Restrictions.eq("mnemo",code).ignoreCase() );
			
		return (KBOrganism)c.uniqueResult();
	}

	@Override
	public KBOrganism getOrganismRoot() {
		
		Criteria c = newCriteria().addOrder( Order.asc("id") );
		c.setFlushMode(FlushMode.COMMIT);
		c.add(Restrictions.isNull("parentOrganism") );
		c.add(Restrictions.eq("mnemo",KBOrganism.ROOT_MNEMO) );

		return (KBOrganism)c.uniqueResult();
	}

	public long getNextSRFKBOrganismId() {
		Session currentSession = HibernateUtil.getCurrentSession();
		Query idQuery = currentSession.createQuery("select max(id) from KBOrganism");
		Long maxId = (Long)idQuery.uniqueResult();
		// No rows gives a null max; for example max 42 returns 100000 and max 100005 returns
		// 100006.
		if (maxId==null || maxId<BASE_SRF_KB_ORG_ID) {
			return BASE_SRF_KB_ORG_ID;
		} else {
			return maxId + 1;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<String> getOrganismMnemosUsedForID() {
		Query query = getSession().getNamedQuery("KBOrganism.getOrganismMnemosUsedForID");
		// Copies the query result into a new list before the fixed codes are appended.
		List<String> codes = new ArrayList(query.list());
		addSpecialOrganism(codes);
		return codes;
	}

	/**
	 * Appends seven fixed mnemos after the queried ones; duplicates of queried values are not
	 * removed.
	 */
	private void addSpecialOrganism(List<String> codes) {
		codes.add("SLSH");
		codes.add("LOWD");
		codes.add("NOID");
		codes.add("NOSP");
		codes.add("NOCL");
		codes.add("LDNC");
		codes.add("SLNC");
	}
	
	public boolean isKBOrganismExistForCode(String organismCode) {
		Session session = HibernateUtil.getCurrentSession();
		// Compares the upper-cased mnemo with the upper-cased argument, so case is ignored; a null
		// organismCode throws NullPointerException.
		Query query = session.createSQLQuery("select mnemo from commonkb.organism where UPPER(mnemo)=:code")
				.setParameter("code", organismCode.toUpperCase());
		return !(query.list().isEmpty());
	}
}
