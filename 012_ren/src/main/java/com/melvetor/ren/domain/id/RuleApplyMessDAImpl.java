/*
 * Returns the RuleApplyMess rows that belong to one knowledge base, using a Hibernate Criteria
 * query run on the current session from HibernateUtil. The query has one equality filter on
 * knowBaseId. Generic create, read, update and delete operations come from GenericDAImpl.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RuleApplyMess;

import java.util.List;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class RuleApplyMessDAImpl extends GenericDAImpl<RuleApplyMess, Long> implements RuleApplyMessDA {

   
    private static final Logger logger = Logger.getLogger(RuleApplyMessDAImpl.class.getName());
    
    
    public RuleApplyMessDAImpl() {
        super();
    }

    @SuppressWarnings("unchecked")
    public List<RuleApplyMess> getByKnowBaseId(int knowBaseId) {
	final Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(RuleApplyMess.class);
	criteria.add(Restrictions.eq("knowBaseId", knowBaseId));
	criteria.addOrder(Order.asc("knowBaseId"));
	List<RuleApplyMess> ruleApplyMesses = (List<RuleApplyMess>) criteria.list();
	return ruleApplyMesses;
    }

}
