/*
 * Reads quality control configuration rows through the current Hibernate session. One method loads
 * every row with an unfiltered criteria query and returns them as an array, which is empty when
 * there are no rows. The other runs a native SQL query filtered by card product id and returns at
 * most one entity, or null.
 */
package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Id Quality Control configuration data access implementation
 * 
 */
public class IdStreamlineQcConfigDAImpl extends GenericDAImpl<IdStreamlineQcConfig, Long> implements
    IdStreamlineQcConfigDA {
  
  /**
   * This is native SQL rather than HQL, so it names the table and column directly; the :cardid
   * placeholder is bound in getIdStreamlineQcConfigByCardCode.
   */
  private static final String SQL_GET_CONFIG_BY_CARDCODE = "SELECT * FROM "
      + "idcard_streamline_qc WHERE id_card_product_id = :cardid";

  @Override
  public IdStreamlineQcConfig[] getIdStreamlineQcConfigs() {
    Session session = HibernateUtil.getCurrentSession();
    Criteria criteria = session.createCriteria(IdStreamlineQcConfig.class);
    List<IdStreamlineQcConfig> qcConfigs = criteria.list();
    IdStreamlineQcConfig[] qcConfigArray = qcConfigs.toArray(new IdStreamlineQcConfig[0]);
    return qcConfigArray;
  }

  /**
   * Get the Qc configuration with the specified card product id.
   * 
   * @param cardCode
   *          The card product id.
   * @return The quality control configuration.
   */
  public IdStreamlineQcConfig getIdStreamlineQcConfigByCardCode(String cardCode) {

    IdStreamlineQcConfig idCardConfig = null;
    // cardCode must be non-null, and trimming means padded input such as " 123 " is matched as
    // "123".
    cardCode = cardCode.trim();

    // addEntity maps each returned row onto IdStreamlineQcConfig, so the SELECT * columns must
    // match that entity's mapping.
    Query query = HibernateUtil.getCurrentSession().createSQLQuery(SQL_GET_CONFIG_BY_CARDCODE)
        .addEntity(IdStreamlineQcConfig.class).setParameter("cardid", cardCode);

    try {
      // uniqueResult returns null when no row matches, and a HibernateException, including the one
      // for more than one matching row, is caught below so the caller also gets null.
      idCardConfig = (IdStreamlineQcConfig) query.uniqueResult();
    } catch (HibernateException e) {
      idCardConfig = null;
      e.printStackTrace();
    }

    return idCardConfig;
  }
}
