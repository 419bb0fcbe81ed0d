/*
 * Finds one AST taxon group by exact group code, with a criteria query on HibernateUtil's current
 * session.
 */
package com.melvetor.ren.domain.ast;

import com.melvetor.ren.ast.ASTTaxonGroup;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class ASTTaxonGroupDAImpl extends GenericDAImpl<ASTTaxonGroup, Long> implements ASTTaxonGroupDA {
    private static final Logger logger = Logger.getLogger(ASTTaxonGroupDAImpl.class.getName());
    
	@Override
	public ASTTaxonGroup getTaxonGroupByGroupCode(String taxonGroupCode) {
		ASTTaxonGroup taxonGroup = null;
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(ASTTaxonGroup.class);
		criteria.add(org.hibernate.criterion.Restrictions.eq("taxonGroupCode", taxonGroupCode));
		// uniqueResult gives null for an unknown code and throws if two groups share it.
		taxonGroup = (ASTTaxonGroup)criteria.uniqueResult();		
		return taxonGroup;
	}

}
