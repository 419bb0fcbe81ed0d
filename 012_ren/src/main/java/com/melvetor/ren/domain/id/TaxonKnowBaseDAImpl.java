/*
 * Reads TaxaKnowBase rows through Hibernate on the current session and issues new ids for
 * SRF-added rows. Rows can be listed by knowledge base, fetched singly by taxonKnowId, or found
 * through a join to their part classes. Both list queries sort by taxonKnowId. The id generator
 * reads the current maximum taxonKnowId across the whole table.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.TaxaKnowBase;

import java.util.List;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class TaxonKnowBaseDAImpl extends GenericDAImpl<TaxaKnowBase, Long> implements TaxonKnowBaseDA {

    
    private static final Logger logger = Logger.getLogger(TaxonKnowBaseDAImpl.class.getName());
    private static final int BASE_SRF_TAXAKNOWBASE_ID = 500000;
    
    @SuppressWarnings("unchecked")
    public List<TaxaKnowBase> getByKnowBaseId(int knowBaseId) {
	final Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(TaxaKnowBase.class);
	criteria.add(Restrictions.eq("knowBaseId", knowBaseId));
	criteria.addOrder(Order.asc("taxonKnowId"));
	List<TaxaKnowBase> knowBases = (List<TaxaKnowBase>) criteria.list();
	return knowBases;
    }
    
    public TaxaKnowBase getByTaxonKnowId(int taxonKnowId) {
	final Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(TaxaKnowBase.class);
	criteria.add(Restrictions.eq("taxonKnowId", taxonKnowId));
	// uniqueResult returns null when no row matches, and Hibernate throws if more than one row has
	// this taxonKnowId.
	TaxaKnowBase knowBase = (TaxaKnowBase) criteria.uniqueResult();
	return knowBase;
    }
    
    @SuppressWarnings("unchecked")
    public List<TaxaKnowBase> getByPartKnowId(int partKnowId) {
	final Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(TaxaKnowBase.class);
	// The join to partClassList gives one result row per matching part class, so the partKnowId
	// filter applies to the joined part class, and DISTINCT_ROOT_ENTITY folds repeated
	// TaxaKnowBase rows back into one.
	criteria.createCriteria("partClassList", "partClass")
		.add(Restrictions.eq("partKnowId", partKnowId))
		.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);	
	criteria.addOrder(Order.asc("taxonKnowId"));
	List<TaxaKnowBase> knowBases = (List<TaxaKnowBase>) criteria.list();
	return knowBases;
    }

    /**
     * Generate unique custom algorithm id for new SRF added taxaknowbase into database.<br/>
     * SRF ids start at 500 000; the next id is one above the current maximum,
     * or 500 000 if no id at or above that base exists yet.
     * @return the next SRF taxaknowbase id
     */
    @Override
    public int getNextSRFTaxonKnowBaseID(){
        Session currentSession = HibernateUtil.getCurrentSession();
        // The maximum is taken over every taxonKnowId, including ids below the SRF base, so
        // ordinary ids only matter while they stay under 500 000.
        Query idQuery = currentSession.createQuery("select max(taxonKnowId) from TaxaKnowBase");
        
        // HQL max returns null on an empty table, which the check below sends to the base id. For
        // example, a maximum of 499 999 gives 500 000, and a maximum of 500 010 gives 500 011.
        Integer maxId = (Integer) idQuery.uniqueResult();
        
        if (maxId == null || maxId < BASE_SRF_TAXAKNOWBASE_ID)
            return BASE_SRF_TAXAKNOWBASE_ID;
        
        return ++maxId;
    }
}
