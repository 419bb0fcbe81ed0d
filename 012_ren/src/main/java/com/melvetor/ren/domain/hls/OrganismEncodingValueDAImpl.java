/*
 * Manages organism encoding value mappings in the current Hibernate session. It reads them by
 * deletion flag or by active encoding scheme, looks one up by BMX code or scheme code, flags those
 * whose BMX code has a REN_KB translation, and deletes flagged ones that no active isolate refers
 * to. Flagging and deleting work as a pair, since removeMarkedForDeleted only takes rows that are
 * already marked. Single-value lookups return the first match, or null.
 */
package com.melvetor.ren.domain.hls;

import com.melvetor.ren.common.enums.hls.EncodingStatusTypeEnum;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;

public class OrganismEncodingValueDAImpl extends GenericDAImpl<OrganismEncodingValue, Long>
    implements OrganismEncodingValueDA {

  /*
   * (non-Javadoc)
   * @see com.melvetor.ren.domain.hls.OrganismEncodingValueDA#removeObsoleteOrganismEncodingValues(boolean)
   */
  @SuppressWarnings("unchecked")
public void removeObsoleteOrganismEncodingValues(boolean markedForDelete) {

    // Unlike the antibiotic variant, the REN_KB translation subquery does not check the
    // translation's own deletion flag, so any REN_KB translation of the code is enough to select
    // the value.
    List<OrganismEncodingValue> deleteList = HibernateUtil.getCurrentSession().createQuery(
        "FROM OrganismEncodingValue organismEncodingValue "
            + "WHERE organismEncodingValue.markedForDeletion = false AND " + 
            		"organismEncodingValue.bmxOrganismCode IN ( "
            + "SELECT bciTranslation.bmxCode FROM BciTranslation bciTranslation "
            + "WHERE bciTranslation.sourceType = 'REN_KB')"
            + " ").list();

    for (OrganismEncodingValue organismEncodingValue : deleteList) {
      organismEncodingValue.setMarkedForDeletion(markedForDelete);
    }

    // The flush pushes the changed flags to the database right away.
    HibernateUtil.getCurrentSession().flush();
  }

  /*
   * Get all Organism Encoding Value mappings with the given deletion flag
   */
  public List<OrganismEncodingValue> getAllOrganismEncodingValues(boolean markedForDeleted) {

    Query q = HibernateUtil.getCurrentSession()
    		.createQuery("from OrganismEncodingValue where markedForDeletion = :markedForDeletion");
  	// Binding the flag as a parameter lets the same query return either the unflagged or the
  	// flagged mappings.
  	q.setBoolean("markedForDeletion", markedForDeleted);
 
    return q.list();
  }
/* (non-Javadoc)
 * @see com.melvetor.ren.domain.hls.OrganismEncodingValueDA#getActiveSchemeOrganismEncodingValues()
 */
@SuppressWarnings("unchecked")
public List<OrganismEncodingValue> getActiveSchemeOrganismEncodingValues() {
	  Criteria criteria = HibernateUtil.getCurrentSession()
	  			.createCriteria(OrganismEncodingValue.class,"OrganismEncodingValue");
	  	// createCriteria on the association adds an inner join, so values without an encoding type
	  	// are excluded along with those of non-active schemes.
	  	Criteria encTctriteria =criteria.createCriteria("encodingType");
	  	encTctriteria.add(Restrictions.eq("status", EncodingStatusTypeEnum.ACTIVE));
	  			
	  	return (List<OrganismEncodingValue>)criteria.list();
}

/* (non-Javadoc)
 * @see com.melvetor.ren.domain.hls.OrganismEncodingValueDA#getActiveSchemeOrganismEncodingValueByBMXCode(java.lang.String)
 */
@SuppressWarnings("unchecked")
public OrganismEncodingValue getActiveSchemeOrganismEncodingValueByBMXCode(String bmxCode) {
	
	OrganismEncodingValue organismtestrequestencoding = null;
	
	List<OrganismEncodingValue> organismEncodingValues;
	
	// A BMX code can be mapped in several schemes; the active-status join below narrows the match
	// to the active scheme.
	Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(OrganismEncodingValue.class,"OrganismEncodingValue" ).add(Restrictions.eq("bmxOrganismCode", bmxCode ));
	Criteria encTctriteria=criteria.createCriteria("encodingType");
	encTctriteria.add(Restrictions.eq("status",EncodingStatusTypeEnum.ACTIVE));
	
	organismEncodingValues = criteria.list();
	
	// With several matches in the active scheme only the first is returned, and no ordering is
	// set, so which one is not fixed; an empty list gives null.
	if(null != organismEncodingValues  && organismEncodingValues.size()!=0){
		
		organismtestrequestencoding = organismEncodingValues.get(0);
		
	}
	return organismtestrequestencoding;
}

/*
 * (non-Javadoc)
 * @see com.melvetor.ren.domain.hls.OrganismEncodingValueDA#getActiveSchemeOrganismEncodingValueByEncodingSchemeCode(java.lang.String)
 */
@SuppressWarnings("unchecked")
public OrganismEncodingValue getActiveSchemeOrganismEncodingValueByEncodingSchemeCode(String code) {
	
	OrganismEncodingValue organismtestrequestencoding = null;
	
	List<OrganismEncodingValue> organismEncodingValues;
	
	// This is the same as the BMX code lookup but keyed on encodingSchemeOrganismCode, again
	// limited to the active scheme and returning the first match or null.
	Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(OrganismEncodingValue.class,"OrganismEncodingValue" ).add(Restrictions.eq("encodingSchemeOrganismCode", code ));
	Criteria encTctriteria=criteria.createCriteria("encodingType");
	encTctriteria.add(Restrictions.eq("status",EncodingStatusTypeEnum.ACTIVE));
	
	organismEncodingValues = criteria.list();
	
	if(null != organismEncodingValues  && organismEncodingValues.size()!=0){
		
		organismtestrequestencoding = organismEncodingValues.get(0);
		
	}
	return organismtestrequestencoding;
}

/* (non-Javadoc)
 * @see com.melvetor.ren.domain.hls.OrganismEncodingValueDA#removeMarkedForDeleted()
 */
@SuppressWarnings("unchecked")
public int removeMarkedForDeleted() {
		// A flagged value is kept while its BMX code appears either as an active isolate's taxon
		// result organism code or as the organism of any analysis result in an active isolate's ID
		// assay; the rest are loaded for deletion.
		List<OrganismEncodingValue> deleteList = HibernateUtil.getCurrentSession().createQuery("from OrganismEncodingValue org "
		 		+ "where org.markedForDeletion = True "
				+ "and org.bmxOrganismCode not in "
				+ "(select i.result.taxonResult.organismCode from Isolate i "
				+ "where i.active = true) "
				+ "and org.bmxOrganismCode not in "
				+ "(select ar.resultTaxon.organismCode from Isolate i join i.idAssay ia join ia.result r join r.analysisResults ar "
				+ "where i.active = true) "
				+ "").list();

		for (OrganismEncodingValue organismEncodingValue : deleteList) { 
							
			getSession().delete(organismEncodingValue);
	
		}
		// Returns the number of entities scheduled for deletion; the deletes reach the database at
		// the next session flush.
		return deleteList.size();
}

}
