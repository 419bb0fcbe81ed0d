/*
 * Accesses alternate organism labels through Hibernate. The sorted listing and the code lookup use
 * criteria on the mapped entity. The existence check and the association delete run native SQL on
 * HibernateUtil's current session.
 */
package com.melvetor.ren.domain.alternateorganismlabel;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class AlternateOrganismLabelDAImpl extends GenericDAImpl<AlternateOrganismLabel, Long> implements AlternateOrganismLabelDA {

    public List<AlternateOrganismLabel> getAllSortedByLabel() {
        Criteria crit = newCriteria();
        crit.addOrder(Order.asc("label"));
        return crit.list();
    }

    public AlternateOrganismLabel getByCode(String code) {
        Criteria c = newCriteria();
        c.add(Restrictions.eq("code", code));
        // uniqueResult gives null when no label has this code, and throws if more than one does.
        return (AlternateOrganismLabel) c.uniqueResult();
    }

    @Override
    public boolean isAOLExistForCode(String code) {

        // Both sides are upper-cased, so the match ignores case; a null code throws
        // NullPointerException at toUpperCase.
        Query query = HibernateUtil.getCurrentSession().createSQLQuery("select code from alternate_organism_label where UPPER(code)=?");
        query.setString(0, code.toUpperCase());
        return !query.list().isEmpty();
    }

    public void deleteAOLassociationsForCode(String code) {
        // Removes isolate_aol_set rows with this exact code, but only for rows whose isolate's
        // active column is true; matching here keeps case, unlike the existence check.
        Query query = HibernateUtil.getCurrentSession().createSQLQuery("delete from isolate_aol_set ias where code=? and (select active from isolate i where i.id = ias.isolate_id)");
        query.setString(0, code);
        query.executeUpdate();
    }
}
