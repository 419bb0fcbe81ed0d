/*
 * Finds or creates a phenotype together with the drug resistance, drug family and resistance
 * mechanism it depends on, all through the current Hibernate session. Each level follows the same
 * pattern. A find method queries on every identifying value with uniqueResult, and on null a
 * create method first resolves its own dependencies through the next find-or-create, then saves
 * the new entity. Creating a phenotype can therefore create a drug resistance, which can in turn
 * create a drug family and a resistance mechanism. Nothing here flushes; new objects are only
 * saved into the session.
 */
package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.aes.RenAesPhenotypeCategory;
import com.melvetor.ren.domain.ast.DrugDA;
import com.melvetor.ren.domain.ast.DrugDAImpl;
import com.melvetor.ren.domain.ast.DrugFamily;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import org.hibernate.Query;

public class PhenotypeDAImpl  implements PhenotypeDA
{
	
	@Override
	public Phenotype findOrCreate(String orgMnemo, int resistKey, String resistName, int drugFamilyKey, String drugFamilyName, RenAesPhenotypeCategory type)
	{
		Phenotype phenotype = null;
		
		// A null search result triggers creation, while a second matching row would make
		// uniqueResult throw instead.
		phenotype = findPhenotype(orgMnemo, resistKey, resistName, drugFamilyKey, drugFamilyName, type);
		if ( phenotype == null )
		{
			phenotype = createPhenotype(orgMnemo, resistKey, resistName, drugFamilyKey, drugFamilyName, type);
		}
		
		return phenotype;
	}

	protected Phenotype createPhenotype(	String orgMnemo, 
									int resistKey, 
									String resistName, 
									int drugFamilyKey, 
									String drugFamilyName, 
									RenAesPhenotypeCategory type)
	{
		Phenotype phenotype = null;
		DrugResistance drugResistance = null;
		
		// The resistance is resolved first, so an existing resistance with the same mechanism and
		// family is shared by phenotypes of different organisms instead of being duplicated.
		drugResistance = findOrCreateDrugResistance(resistKey, resistName, drugFamilyKey, drugFamilyName);
		
		phenotype = new Phenotype();
		phenotype.setOrganismMnemo(orgMnemo);
		phenotype.setDrugResistance(drugResistance);
		phenotype.setType(type);
		
		// Saving only registers the phenotype with the session; nothing here flushes or commits.
		HibernateUtil.getCurrentSession().save(phenotype);
		
		return phenotype;		
	}

	protected Phenotype findPhenotype(	String orgMnemo, 
									int resistKey, 
									String resistName, 
									int drugFamilyKey, 
									String drugFamilyName, 
									RenAesPhenotypeCategory type)
	{
		Phenotype phenotype = null;
		
		//Find drug resistance and organism instance.  If there is a matching
		// instance of DrugResistance associated with a second organism, 
		// it does not matter.  Phenotypes are unique given the organism
		// and the DrugResistance
		String queryStr = " select p from Phenotype p where " +
						  " p.organismMnemo = :orgMnemo and " +
						  " p.type = :type and " +
						  " p.drugResistance.resistanceMechanism.name = :resistanceName and " +
						  " p.drugResistance.resistanceMechanism.key = :resistanceKey and " +
						  " p.drugResistance.drugFamily.key = :familyKey and " +
						  " p.drugResistance.drugFamily.name = :familyName ";
		
		// These names must match the named placeholders in the query text exactly, or setting the
		// parameter fails.
		final String MNEMO = "orgMnemo";
		final String TYPE = "type";
		final String RESISTANCE_NAME = "resistanceName";
		final String RESISTANCE_KEY = "resistanceKey";
		final String FAMILY_KEY = "familyKey";
		final String FAMILY_NAME = "familyName";
		
		Query query = HibernateUtil.getCurrentSession().createQuery(queryStr);
		query.setParameter(RESISTANCE_KEY, resistKey);
		query.setParameter(RESISTANCE_NAME, resistName);
		query.setParameter(FAMILY_KEY, drugFamilyKey);
		query.setParameter(FAMILY_NAME, drugFamilyName);
		query.setParameter(MNEMO, orgMnemo);
		query.setParameter(TYPE, type);
		
		// Both key and name must match for the mechanism and for the drug family. A known key
		// paired with a different name therefore finds nothing, and a new phenotype is created.
		phenotype = (Phenotype)query.uniqueResult();
		
		return phenotype;
		
	}
	
	protected DrugResistance findOrCreateDrugResistance(int resistKey, String resistName, int drugFamilyKey, String drugFamilyName)
	{
		DrugResistance drugResistance = null;
		
		// Same pattern one level down: reuse a matching resistance, otherwise build one from found
		// or new parts.
		drugResistance = findDrugResistance(resistKey, resistName, drugFamilyKey, drugFamilyName);
		if ( drugResistance == null )
		{
			drugResistance = createDrugResistance(resistKey, resistName, drugFamilyKey, drugFamilyName);
		}
		
		return drugResistance;
	}
	
	protected DrugResistance findDrugResistance(int resistKey, String resistName, int drugFamilyKey, String drugFamilyName)
	{
		DrugResistance drugResistance = null;
	
		// The paths through resistanceMechanism and drugFamily join those associations, so a
		// resistance lacking either one never matches.
		String queryStr = 	" from DrugResistance as r where " +
							" r.resistanceMechanism.name = :resistanceName and " +
							"r.resistanceMechanism.key = :resistanceKey and " +
							" r.drugFamily.key = :familyKey and " +
							"r.drugFamily.name = :familyName ";
		
		final String RESISTANCE_NAME = "resistanceName";
		final String RESISTANCE_KEY = "resistanceKey";
		final String FAMILY_KEY = "familyKey";
		final String FAMILY_NAME = "familyName";
		
		Query query = HibernateUtil.getCurrentSession().createQuery(queryStr);
		query.setParameter(RESISTANCE_KEY, resistKey);
		query.setParameter(RESISTANCE_NAME, resistName);
		query.setParameter(FAMILY_KEY, drugFamilyKey);
		query.setParameter(FAMILY_NAME, drugFamilyName);
		
		drugResistance = (DrugResistance)query.uniqueResult();
		
		return drugResistance;
	}
	
	protected DrugResistance createDrugResistance(int resistKey, String resistName, int drugFamilyKey, String drugFamilyName)
	{
		DrugResistance drugResistance = null;
		DrugFamily drugFamily = null;
		ResistanceMechanism resist = null;
		
		// A new DrugDAImpl is made on each call, and the family is looked up or created there by
		// key and name.
		DrugDA drugDA = new DrugDAImpl();
		drugFamily = drugDA.findOrCreateFamily(drugFamilyKey, drugFamilyName);
		// Family and mechanism are both resolved before the resistance is built, so both
		// associations point at existing or freshly saved objects.
		resist = findOrCreateResistanceMechanism(resistKey, resistName);
		
		drugResistance = new DrugResistance();
		drugResistance.setDrugFamily(drugFamily);
		drugResistance.setResistanceMechanism(resist);
		HibernateUtil.getCurrentSession().save(drugResistance);
		
		return drugResistance;
	}
	
	protected ResistanceMechanism findOrCreateResistanceMechanism(int key, String name)
	{
		ResistanceMechanism resistanceMechanism = null;
		
		resistanceMechanism = findResistanceMechanism(key, name);
		if ( resistanceMechanism == null )
		{
			resistanceMechanism = createResistanceMechanism(key, name);
		}
		
		return resistanceMechanism;
	}
	
	protected ResistanceMechanism findResistanceMechanism(int key, String name)
	{
		ResistanceMechanism resistanceMechanism = null;
		
		// Mechanisms are identified by name and key together; reusing a key with a new name yields
		// a separate mechanism.
		String queryStr = " from ResistanceMechanism as r where " +
							" r.name = :resistanceName and " +
							"r.key = :resistanceKey ";
							
		
		final String RESISTANCE_NAME = "resistanceName";
		final String RESISTANCE_KEY = "resistanceKey";
		
		Query query = HibernateUtil.getCurrentSession().createQuery(queryStr);
		query.setParameter(RESISTANCE_NAME, name);
		query.setParameter(RESISTANCE_KEY, key);
		
		resistanceMechanism = (ResistanceMechanism)query.uniqueResult();
		
		return resistanceMechanism;
	}
	
	protected ResistanceMechanism createResistanceMechanism(int key, String name)
	{
		ResistanceMechanism resistaceMechanism = null;
		
		// Unlike the other entities here, the mechanism receives its key and name through the
		// constructor rather than setters.
		resistaceMechanism = new ResistanceMechanism(key, name);

		HibernateUtil.getCurrentSession().save(resistaceMechanism);
		
		return resistaceMechanism;		
	}

}
