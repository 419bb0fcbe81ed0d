/*
 * Turns the phenotype map of the ConfigGeneralTo on top of the mapping context's source stack into
 * a collection of ResultValidation objects, ignoring the requested target class. createBean peeks
 * the source, transform walks each map entry and getPhenotype loads the phenotype through the
 * current Hibernate session, so a session must already be open on this thread. Entries whose
 * phenotype cannot be loaded are left out.
 */
package com.melvetor.ren.ndu.creator;

import com.melvetor.ren.commonkb.KBPhenotype;
import com.melvetor.ren.domain.configuration.ResultValidation;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.ndu.to.config.ConfigGeneralTo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.ralrera.MappingContext;
import org.ralrera.creator.BeanCreator;

public class GeneralConfigCreator implements BeanCreator {

	public Object createBean(Class<?> target, MappingContext mappingContext) {
		ConfigGeneralTo configGeneralTo = (ConfigGeneralTo) mappingContext.peekSourceObject();
		return transform(configGeneralTo);
	}

	private Collection<ResultValidation> transform(ConfigGeneralTo configGeneralTo) {
		Map<Integer, Boolean> phenotypeValidationMap = configGeneralTo.getPhenotypeMap();
		// Sized to the map as an upper bound, since entries with missing phenotypes are dropped.
		Collection<ResultValidation> resultValidations = new ArrayList<ResultValidation>(phenotypeValidationMap.size());
		for (Map.Entry<Integer, Boolean> entry : phenotypeValidationMap.entrySet()) {
			KBPhenotype phenotype = getPhenotype(entry.getKey().intValue());
			if (phenotype != null) {
				ResultValidation resultValidation = new ResultValidation();
				resultValidation.setPhenotypeId(phenotype.getId());
				resultValidation.setPhenotype(phenotype);
				Boolean previousReview = entry.getValue();
				// A null review flag becomes false; for example {7=null} gives a validation with
				// review false.
				resultValidation.setReview(previousReview == null ? false : previousReview.booleanValue());
				System.out.println("Creating new result validation entry for phenotype: " + phenotype.toString());
				resultValidations.add(resultValidation);
			} else {
				System.out.println("Phenotype key " + entry.getKey() + " no longer exists - result validation configuration will not be brought forward.");
			}
		}
		System.out.println("Transformed general config (phenotypes) into " + resultValidations.size() + " result validation entries.");
		return resultValidations;
	}

	private KBPhenotype getPhenotype(long key) {
		//	Phenotype may have gone away - if so, cannot create result validation for them
		KBPhenotype phenotype = null;
		try {
			// Any exception from the lookup leaves phenotype null, so a lookup failure is handled
			// the same as a deleted phenotype.
			phenotype = (KBPhenotype)HibernateUtil.getCurrentSession().get(KBPhenotype.class, key);
		} catch (Exception e) {
		}
		return phenotype;
	}

}
