/*
 * Reads drug families by id without flushing the session first.
 */
package com.melvetor.ren.domain.commonkb;

import com.melvetor.ren.commonkb.KBDrugFamily;
import com.melvetor.ren.domain.GenericDAImpl;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Acces aux entites KBDrugFamily. 
  */
public class KBDrugFamilyDAImpl extends GenericDAImpl<KBDrugFamily, Long> implements KBDrugFamilyDA {

	@SuppressWarnings("unchecked")
	@Override
	public List<KBDrugFamily> getAll() {
		Criteria c = newCriteria().addOrder( Order.asc("id") );
		c.setFlushMode(FlushMode.COMMIT);
		// Only families with no internalRootFamily are returned, so getAll lists top-level entries
		// rather than every row.
		c.add(Restrictions.isNull("internalRootFamily"));
		List<KBDrugFamily> list = (List<KBDrugFamily>)c.list();
		
		return list;
	}

	@Override
	public KBDrugFamily getByKey(int key) {
		Criteria c = newCriteria();
		c.setFlushMode(FlushMode.COMMIT);
		// The int key is widened to Long to match the id type; for example 7 matches id 7L.
		c.add(Restrictions.eq("id",new Long(key)));
		
		return (KBDrugFamily)c.uniqueResult();
	}


}
