/*
 * Returns the TypicAndStat rows linked to one TaxaKnowBase, sorted in Java by their
 * BiochTestKnow's biochTestId. The database query only filters, and the order comes from a
 * comparator-backed TreeSet built afterwards.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.TypicAndStat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class TypicAndStatDAImpl extends GenericDAImpl<TypicAndStat, Long> implements TypicAndStatDA {

   
    private static final Logger logger = Logger.getLogger(TypicAndStatDAImpl.class.getName());
    
    
    public TypicAndStatDAImpl() {
        super();
    }

     @SuppressWarnings("unchecked")
    public List<TypicAndStat> getByTaxonKnowId(int taxonKnowId) {
	final Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(TypicAndStat.class);
	// The join on taxaKnowBase applies the taxonKnowId filter to the linked knowledge base, and
	// DISTINCT_ROOT_ENTITY removes repeated TypicAndStat rows.
	criteria.createCriteria("taxaKnowBase", "knowBase")
		.add(Restrictions.eq("taxonKnowId", taxonKnowId))
		.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
	
	//load the full biochtest knowbases for ordering
	List<TypicAndStat> typicAndStatUnordedList = (List<TypicAndStat>) criteria.list();
	for (TypicAndStat typicAndStat : typicAndStatUnordedList) {
	    // Reading the id from each BiochTestKnow while the session is open means the comparator
	    // below can use it.
	    typicAndStat.getBiochTestKnow().getBiochTestId();
	}
	
	//sort them by biochtest id
	Set<TypicAndStat> typicAndStatSet = new TreeSet<TypicAndStat>(new Comparator<TypicAndStat>() {
	    public int compare(TypicAndStat o1, TypicAndStat o2) {
		// The ids are compared as Integer objects, so a null biochTestId would throw
		// NullPointerException.
		Integer biochTestId = o1.getBiochTestKnow().getBiochTestId();
		Integer biochTestId2 = o2.getBiochTestKnow().getBiochTestId();
		return biochTestId.compareTo(biochTestId2);
	    }
	});
	typicAndStatSet.addAll(typicAndStatUnordedList);
	// Copying the set keeps its ascending order. For example, ids 12, 3 and 7 come back as 3, 7,
	// 12.
	return new ArrayList<TypicAndStat>(typicAndStatSet);
    }

}
