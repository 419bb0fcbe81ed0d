/*
 * Manages antibiotic encoding value mappings in the current Hibernate session. It reads them by
 * deletion flag or by active encoding scheme, flags those whose drug code has an unmarked REN_KB
 * translation, and deletes flagged ones that no active isolate still uses. The flagging and
 * deleting methods work as a pair, since removeMarkedFoDeleted only picks up rows whose
 * markedForDeletion is already true.
 */
package com.melvetor.ren.domain.hls;

import com.melvetor.ren.common.enums.hls.EncodingStatusTypeEnum;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;

public class AntibioticEncodingValueDAImpl extends GenericDAImpl<AntibioticEncodingValue, Long>
    implements AntibioticEncodingValueDA {

  /* Get all Antibiotic Encoding Value mappings with the given deletion flag */
  public List<AntibioticEncodingValue> getAllAntibioticEncodingValues(boolean markedForDeleted) {

    Query q = HibernateUtil.getCurrentSession()
    		.createQuery("from AntibioticEncodingValue where markedForDeletion = :markedForDeletion");
  	q.setBoolean("markedForDeletion", markedForDeleted);
 
    return q.list();
  }

/* (non-Javadoc)
 * @see com.melvetor.ren.domain.hls.AntibioticEncodingValueDA#removeObsoleteAntibioticEncodingValues(boolean)
 */
public void removeObsoleteAntibioticEncodingValues(boolean markedForDeletion) {
	// Only unmarked rows whose bmxDrugCode matches an unmarked REN_KB antibiotic translation are
	// selected, so rows already flagged keep their flag whatever value is passed.
	List<AntibioticEncodingValue> deleteList = HibernateUtil.getCurrentSession().createQuery(
			"from AntibioticEncodingValue antibioticEncodingValue "
			+ "WHERE antibioticEncodingValue.markedForDeletion = false AND " + 
					"antibioticEncodingValue.bmxDrugCode IN ( "
					+ "SELECT bciAntibioticTranslation.bmxCode FROM BciAntibioticTranslation bciAntibioticTranslation "
					+ "WHERE bciAntibioticTranslation.sourceType = 'REN_KB' AND bciAntibioticTranslation.markedForDeletion = false )"
					+ " ").list();

	for (AntibioticEncodingValue antibioticEncodingValue : deleteList) {
		antibioticEncodingValue.setMarkedForDeletion(markedForDeletion);
	}

	// The flush writes the flag changes on the loaded entities to the database now rather than at
	// commit.
	HibernateUtil.getCurrentSession().flush();
	
}
/*
 * (non-Javadoc)
 * @see com.melvetor.ren.domain.hls.AntibioticEncodingValueDA#getActiveSchemeAntibioticEncodingValues()
 */
@SuppressWarnings("unchecked")
public List<AntibioticEncodingValue> getActiveSchemeAntibioticEncodingValues() {
	
	 // The alias joins each value to its encoding type so the status restriction can filter on the
	 // joined type, which leaves out values of non-active schemes.
	 return HibernateUtil.getCurrentSession()
     .createCriteria(AntibioticEncodingValue.class,"AntibioticEncodingValue")
     .createAlias("AntibioticEncodingValue.encodingType", "AntibioticEncodingType")
     .add(Restrictions.eq("AntibioticEncodingType.status", EncodingStatusTypeEnum.ACTIVE))
     .list();
}

/*
 * (non-Javadoc)
 * @see com.melvetor.ren.domain.hls.AntibioticEncodingValueDA#removeMarkedFoDeleted()
 */
@SuppressWarnings("unchecked")
public int removeMarkedFoDeleted() {
			 // A flagged value is kept while its bmxDrugCode equals the drug mnemo of any analysis
			 // result in an active isolate's AST assays; every other flagged value is loaded for
			 // deletion.
			 List<AntibioticEncodingValue> deleteList = HibernateUtil.getCurrentSession().createQuery("from AntibioticEncodingValue drug "
			 		+ "where drug.markedForDeletion = True "
					+ "and drug.bmxDrugCode not in "
					+ "(select d.mnemo from Isolate i join i.astAssays ast join ast.result astr "
					+ "join astr.analysisResults ar join ar.drug d "
					+ "where i.active = true) "
					+ "").list();
	
			 for (AntibioticEncodingValue antibioticEncodingValue : deleteList) {
				 getSession().delete(antibioticEncodingValue);
			 }
			 // The count is of the entities passed to delete; the SQL deletes run when the session
			 // next flushes.
			 return deleteList.size();
}

}
