/*
 * Queries organism modifiers through criteria built by the inherited newCriteria: one non-deleted
 * modifier by code, the non-deleted modifiers sorted by code, or every row including deleted ones.
 */
package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.domain.GenericDAImpl;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class OrgModifierDAImpl extends GenericDAImpl<OrgModifier, Long> implements OrgModifierDA {

  @Override
  public OrgModifier getOrgModifier(String orgModifierCode) {
    Criteria criteria = newCriteria();
    // orgModifierCode must be non-null; input such as " ABC " is searched as "abc", and
    // uniqueResult throws if more than one non-deleted row matches.
    orgModifierCode = orgModifierCode.trim().toLowerCase();
    criteria.add(Restrictions.eq("orgModifier", orgModifierCode));
    criteria.add(Restrictions.eq("deleted", false));
    OrgModifier modifier = (OrgModifier) criteria.uniqueResult();
    return modifier;
  }

  @Override
  public List<OrgModifier> getActiveOrgModifiers() {
    Criteria criteria = newCriteria();
    criteria.add(Restrictions.eq("deleted", false));
    criteria.addOrder(Order.asc("orgModifier"));
    return criteria.list();
  }
  
  /**
   * {@inheritDoc}
   */  
  public List<OrgModifier> getAll() {
    Criteria criteria = newCriteria();
    criteria.addOrder(Order.asc("orgModifier"));
    // The secondary ordering by id gives rows that share a code a fixed order.
    criteria.addOrder(Order.asc("id"));
    return criteria.list();
  }

}
