/*
 * Looks up infection sites through the current Hibernate session and creates or renames a row when
 * the lookup misses. findOrCreate matches on both key and name and saves a new InfectionSite when
 * nothing matches. findInfectionSite first looks for an active site by name, meaning its key is
 * not -1, and otherwise takes the site with the given key and renames it.
 */
package com.melvetor.ren.domain.result.aes;

import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import org.hibernate.Query;

/**
 * Implementation DAO interface definition for the infection site domain class.
 * 
 * 
 */
public class InfectionSiteDAImpl extends GenericDAImpl<InfectionSite, Long> implements InfectionSiteDA {

  /** This is the value that we set as the key when an InfectionSite is inactive. */
  private final int INACTIVE_KEY = -1;

  public InfectionSiteDAImpl() {
    super();
  }

  @Override
  public InfectionSite findOrCreate (final AtbgInfectionSiteVO infectionSiteVO) {

    return findOrCreateWithKeyName(infectionSiteVO.getKey(), infectionSiteVO.getName());
  }

  /**
   * 
   * find or create the infection site
   * 
   * @param key
   * @param name
   * @return site
   */
  public InfectionSite findOrCreateWithKeyName(final int key, final String name) {
    Query query = HibernateUtil.getCurrentSession().getNamedQuery(InfectionSite.FIND_INFECTION_SITE);

    query.setParameter("key", key);
    query.setParameter("name", name);

    // uniqueResult returns null on no match and throws if more than one row matches.
    InfectionSite infectionSite = (InfectionSite) query.uniqueResult();

    if (infectionSite == null) {
      infectionSite = new InfectionSite(key, name);
      HibernateUtil.getCurrentSession().save(infectionSite);
    }
    return infectionSite;
  }

  @Override
  public InfectionSite findInfectionSite(final String name, final String key) {
    Query queryByName = HibernateUtil.getCurrentSession().createQuery(
        "FROM InfectionSite as i WHERE i.name = :name and i.key != :key");
    queryByName.setParameter("name", name);
    // Excludes inactive sites, so a renamed-away inactive row with the same name is ignored.
    queryByName.setParameter("key", INACTIVE_KEY);
    InfectionSite infectionSite = (InfectionSite) queryByName.uniqueResult();

    if (infectionSite == null) {
      Query queryByKey = HibernateUtil.getCurrentSession().createQuery("FROM InfectionSite as i WHERE i.key = :key");
      // Runs only when the name lookup misses; a non-numeric key such as "abc" throws
      // NumberFormatException.
      queryByKey.setParameter("key", Integer.parseInt(key));
      infectionSite = (InfectionSite) queryByKey.uniqueResult();

      // With no match by name or key, null is returned.
      if (infectionSite != null) {
        infectionSite.setName(name);
        HibernateUtil.getCurrentSession().save(infectionSite);
      }
    }

    return infectionSite;
  }
}
