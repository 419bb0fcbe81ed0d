/*
 * Looks up and saves encoding types through the current Hibernate session, filtering by type name,
 * status or classification, or running a named query. Classification is always compared with the
 * classifier enum's getType value. Methods that return a single type use uniqueResult, so they
 * return null when nothing matches and throw when more than one row matches.
 */
package com.melvetor.ren.domain.hls;

import com.melvetor.ren.common.enums.hls.EncodingStatusTypeEnum;
import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;

/**
 * Customer Specific Encoding Data Access Object to manage Customer Specific Encoding data from
 * Indep.
 * 
 * 
 * 
 */
public class EncodingTypeDAImpl extends GenericDAImpl<EncodingType, Long> implements
    EncodingTypeDA {

  /**
   * {@inheritDoc}
   */
  public EncodingType saveUpdate(EncodingType newType) {
	  // Delegates to the inherited save and returns its result as is.
	  return this.save(newType);
  }
  
	  /**
	   * getByTypeNameAndClassification
	   * 
	   * {@inheritDoc}
	   */
	  public EncodingType getByTypeNameAndClassification(String type, HLSConfigTypeClassifierEnum importClassifier) {
		  // The type name match ignores case, so "Abc" and "ABC" find the same row;
		  // importClassifier must be non-null.
		  return (EncodingType) HibernateUtil.getCurrentSession()
		  .createCriteria(EncodingType.class)
		  .add(Restrictions.eq("type", type).ignoreCase())
		  .add(Restrictions.eq("classification", importClassifier.getType()))
		  .uniqueResult();
	  }
  

  /**
   * {@inheritDoc}
   */
  public List<EncodingType> getAllEncodingTypes() {

    // There is no restriction, so every encoding type of every classification and status is
    // returned.
    return HibernateUtil.getCurrentSession().createCriteria(EncodingType.class).list();

  }
  

/* (non-Javadoc)
 * @see com.melvetor.ren.domain.hls.EncodingTypeDA#getEncodingTypesByClassification(com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum)
 */
public List<EncodingType> getEncodingTypesByClassification(HLSConfigTypeClassifierEnum classifier) {
	 // Returns every type of the classification, whatever its status.
	 return HibernateUtil.getCurrentSession()
		.createCriteria(EncodingType.class)
		.add(Restrictions.eq("classification", classifier.getType())).list();
}

/* (non-Javadoc)
 * @see com.melvetor.ren.domain.hls.EncodingTypeDA#getActiveEncodingTypeByClassification()
 */
public EncodingType getActiveEncodingTypeByClassification(HLSConfigTypeClassifierEnum classifier) {
			// Query to get the Active encoding type of classifier (Organism or Antibiotic)
		return (EncodingType) HibernateUtil.getCurrentSession()
				.createCriteria(EncodingType.class)
				.add(Restrictions.eq("status", EncodingStatusTypeEnum.ACTIVE))
				.add(Restrictions.eq("classification", classifier.getType())).uniqueResult();
}

@SuppressWarnings("unchecked")
public List<String> getBurnedShortNames(HLSConfigTypeClassifierEnum classifier){
	  // The query text is registered under this name in the Hibernate mapping and must declare a
	  // classifier parameter for the binding below.
	  Query burnedNameQuery = HibernateUtil.getCurrentSession().getNamedQuery("HL7EncodingType.getBurnedShortNames");
	  burnedNameQuery.setParameter("classifier", classifier.getType());
	  return burnedNameQuery.list();
}
}
