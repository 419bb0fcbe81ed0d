package com.melvetor.ren.domain.ast;

import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBDrugFamily;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;

/**
 * Default implementation of Drug DAO.
 */
public class DrugDAImpl implements DrugDA {

    /**
     * Default constructor.
     */
    public DrugDAImpl() {
    }

    @Override
    public RenDrug findOrCreate(KBDrug kbDrug) {
        // Lookup and creation use the same fields, with the KB drug's name as long name, so a drug
        // created here is found by the next call.
        RenDrug renDrug = findDrug(kbDrug);
        if (renDrug == null) {
            renDrug = createDrug(kbDrug);
        }
        return renDrug;
    }

	@Override
    public RenDrug findOrCreate(RenDrug drug) {
        RenDrug renDrug = null;
        renDrug = findDrug(drug);
        if (renDrug == null) {        	
            renDrug = createDrug(drug);
        }
        return renDrug;
    }

    /**
     * Create a new drug to be persisted.<br>
     * 
     * @param drug
     * @return a new drug.
     */
    protected RenDrug createDrug(RenDrug drug) {
        // Key 0 with a null name means no family or group. The private overload skips them because
        // the name is empty.
        int familyKey = 0;
        String familyName = null;
        int groupKey = 0;
        String groupName = null;

        if (drug.getDrugFamily() != null) {
            familyKey = drug.getDrugFamily().getKey();
            familyName = drug.getDrugFamily().getName();
        }

        if (drug.getDrugGroup() != null) {
            groupKey = drug.getDrugGroup().getKey();
            groupName = drug.getDrugGroup().getName();
        }

        return createDrug(drug.getKey(), drug.getMnemo(), drug.getLongName(), drug.getType(), familyKey, familyName, groupKey, groupName);
    }

    /**
     * Find a drug on the database (using hibernate session).
     * 
     * @param drug the drug to search.
     * @return a existing drug or null if not found.
     */
	@Override
    public RenDrug findDrug(RenDrug drug) {
        int familyKey = 0;
        String familyName = null;
        int groupKey = 0;
        String groupName = null;

        // An absent family or group leaves the name null, so the query neither joins nor filters
        // on it.
        if (drug.getDrugFamily() != null) {
            familyKey = drug.getDrugFamily().getKey();
            familyName = drug.getDrugFamily().getName();
        }

        if (drug.getDrugGroup() != null) {
            groupKey = drug.getDrugGroup().getKey();
            groupName = drug.getDrugGroup().getName();
        }

        return findDrug(drug.getKey(), drug.getMnemo(), drug.getLongName(), drug.getType(), familyKey, familyName, groupKey, groupName);
    }

    /**
     * Create a new drug to be persisted.<br>
     * 
     * @param kbDrug
     * @return a new drug.
     */
    protected RenDrug createDrug(KBDrug kbDrug) {
    	int groupKey = 0;
        String groupName = null;
    	int familyKey = 0;
        String familyName = null;
        KBDrugFamily drugGroup = kbDrug.getDrugGroup();
		if (drugGroup != null) {
			groupKey = drugGroup.getKey();
			groupName= drugGroup.getName();
		}
	    KBDrugFamily drugFamily = kbDrug.getDrugFamily();
	    if (drugFamily != null) {
	    	familyKey = drugFamily.getKey();
	    	familyName= drugFamily.getName();
	    }
        return createDrug(kbDrug.getKey(), kbDrug.getMnemo(), kbDrug.getName(), kbDrug.getType(), familyKey, familyName, groupKey, groupName);
    }

    /**
     * Builds a drug and saves it in the current session; committing is left to the caller's
     * transaction. Family and group are attached only when their name is non-empty, e.g. family
     * key 5 with an empty name is ignored.
     */
    private RenDrug createDrug(int drugKey, String mnemo, String longName, String type, int familyKey, String familyName, int groupKey, String groupName) {
        RenDrug renDrug = new RenDrug();
        renDrug.setKey(drugKey);
        renDrug.setMnemo(mnemo);
        renDrug.setLongName(longName);
        renDrug.setType(type);
        if (groupName != null && !groupName.isEmpty()) {
            // Reuses a stored group with the same key and name, so drugs share one group row.
            DrugGroup group = findOrCreateGroup(groupKey, groupName);
            renDrug.setDrugGroup(group);
        }
        if (familyName != null && !familyName.isEmpty()) {
            DrugFamily family = findOrCreateFamily(familyKey, familyName);
            // Both sides of the family-drug link are set so the in-memory family also holds the
            // new drug.
            family.addDrug(renDrug);
            renDrug.setDrugFamily(family);
        }
        // The drug is saved first. Family and group are linked to each other only when both are
        // present.
        HibernateUtil.getCurrentSession().save(renDrug);
        if (renDrug.getDrugFamily() != null && renDrug.getDrugGroup() != null) {
            // Keeps a family from listing the same group twice when several drugs share them.
            addGroupToFamilyIfAbsent(renDrug.getDrugFamily(), renDrug.getDrugGroup());
            // Family and group may be new or already stored, hence saveOrUpdate rather than save.
            HibernateUtil.getCurrentSession().saveOrUpdate(renDrug.getDrugFamily());
            HibernateUtil.getCurrentSession().saveOrUpdate(renDrug.getDrugGroup());
        }

        return renDrug;
    }

    /**
     * Find a drug on the database (using hibernate session).
     * 
     * @param kbDrug
     * @return a existing drug or null if not found.
     */
    protected RenDrug findDrug(KBDrug kbDrug) {

        int drugKey = kbDrug.getKey();
        String mnemo = kbDrug.getMnemo();
        String longName = kbDrug.getName();
        String type = kbDrug.getType();
        int familyKey = 0;
        String familyName = null;
        int groupKey = 0;
        String groupName = null;
        KBDrugFamily family = kbDrug.getDrugFamily();
        if (family != null) {
            familyName = family.getName();
            familyKey = family.getKey();
        }
        KBDrugFamily group = kbDrug.getDrugGroup();
        if (group != null) {
            groupName = group.getName();
            groupKey = group.getKey();
        }

        return findDrug(drugKey, mnemo, longName, type, familyKey, familyName, groupKey, groupName);
    }

    /**
     * Find a drug on the database (using hibernate session).
     * Family and group are only matched when their name is given.
     * 
     * @param drugKey the drug key.
     * @param mnemo the drug mnemonic.
     * @param longName the drug long name.
     * @param type the drug type.
     * @param familyKey the drug family key.
     * @param familyName the drug family name.
     * @param groupKey the drug group key.
     * @param groupName the drug group name.
     * @return a existing drug or null if not found.
     */
    private RenDrug findDrug(int drugKey, String mnemo, String longName, String type, int familyKey, String familyName, int groupKey, String groupName) {
        RenDrug renDrug = null;

        // Joins are inner, so when a family or group name is given, drugs lacking that family or
        // group never match.
        StringBuffer hql = new StringBuffer("select drug from RenDrug as drug");

        // Only the name decides whether family or group is matched. A key alone, e.g. key 3 with a
        // null name, is ignored.
        boolean hasFamily = familyName != null && !familyName.isEmpty();
        boolean hasGroup = groupName != null && !groupName.isEmpty();

        if (hasFamily) {
            hql.append(" join drug.drugFamily as df");
        }

        if (hasGroup) {
            hql.append(" join drug.drugGroup as dg");
        }

        // A null mnemo, long name or type binds as SQL NULL, which "=" does not match, so such a
        // drug is not found.
        hql.append(" where drug.key = :drugKey and drug.mnemo = :mnemo and drug.longName = :longName and drug.type = :type");

        if (hasFamily) {
            hql.append(" and df.key = :familyKey and df.name = :familyName");
        }

        if (hasGroup) {
            hql.append(" and dg.key = :groupKey and dg.name = :groupName");
        }

        Query query = HibernateUtil.getCurrentSession().createQuery(hql.toString());
        query.setInteger("drugKey", drugKey);
        query.setString("mnemo", mnemo);
        query.setString("longName", longName);
        query.setString("type", type);
        if (hasFamily) {
            query.setInteger("familyKey", familyKey);
            query.setString("familyName", familyName);
        }
        if (hasGroup) {
            query.setInteger("groupKey", groupKey);
            query.setString("groupName", groupName);
        }
        // Several drugs matching all given fields make uniqueResult throw.
        renDrug = (RenDrug) query.uniqueResult();

        return renDrug;
    }

    /**
     * Add a group to family if it is not already the case (avoid duplication of family-group relationship).
     * 
     * @param family
     * @param group
     */
    protected void addGroupToFamilyIfAbsent(DrugFamily family, DrugGroup group) {
        Query query = HibernateUtil.getCurrentSession().createQuery(
            "select dg from DrugFamily df join df.groups dg where dg.key = :groupKey and dg.name = :groupName  and df.key = :familyKey and df.name = :familyName");
        query.setParameter("familyKey", family.getKey());
        query.setParameter("familyName", family.getName());
        query.setParameter("groupKey", group.getKey());
        query.setParameter("groupName", group.getName());
        // Adds the group only when no link is found, so the family's groups hold no repeats.
        if (query.uniqueResult() == null) {
            family.addGroup(group);
        }
    }

    /**
     * Find a drug family with the given key and name on the database (using hibernate session).
     * 
     * @param key the drug family key.
     * @param name the drug family name.
     * @return a existing drug family or null if not found.
     */
    protected DrugFamily findFamily(int key, String name) {
        DrugFamily drugFamily = null;
        // Key and name must both match; the same key with another name is a different family.
        drugFamily = (DrugFamily) HibernateUtil.getCurrentSession().createCriteria(DrugFamily.class).add(Restrictions.conjunction().add(Restrictions.eq("key", key)).add(Restrictions.eq("name", name))).uniqueResult();
        return drugFamily;
    }

    /**
     * Find a drug family with the given key and name on the database (using hibernate session). Create it if not found.
     * 
     * @param key the drug family key.
     * @param name the drug family name.
     * @return a existing drug family or new one.
     */
    public DrugFamily findOrCreateFamily(int key, String name) {
        DrugFamily drugFamily = null;
        drugFamily = findFamily(key, name);
        if (drugFamily == null) {
            // Saved in the caller's session; nothing is committed here.
            drugFamily = new DrugFamily(key, name);
            HibernateUtil.getCurrentSession().save(drugFamily);
        }
        return drugFamily;
    }

    /**
     * Find a drug group with the given key and name on the database (using hibernate session).
     * 
     * @param key the drug group key.
     * @param name the drug group name.
     * @return a existing drug group or null if not found.
     */
    protected DrugGroup findGroup(int key, String name) {
        DrugGroup drugGroup = null;
        // Key and name must both match, as for families.
        drugGroup = (DrugGroup) HibernateUtil.getCurrentSession().createCriteria(DrugGroup.class).add(Restrictions.conjunction().add(Restrictions.eq("key", key)).add(Restrictions.eq("name", name))).uniqueResult();
        return drugGroup;
    }

    /**
     * Find a drug group with the given key and name on the database (using hibernate session). Create it if not found.
     * 
     * @param key the drug group key.
     * @param name the drug group name.
     * @return a existing drug group or new one.
     */
    protected DrugGroup findOrCreateGroup(int key, String name) {
        DrugGroup drugGroup = null;
        drugGroup = findGroup(key, name);
        if (drugGroup == null) {
            // Saved in the caller's session; nothing is committed here.
            drugGroup = new DrugGroup(key, name);
            HibernateUtil.getCurrentSession().save(drugGroup);
        }
        return drugGroup;
    }
}
