/*
 * Looks up a single infection-site translation with inline HQL on the current Hibernate session,
 * matching either the infection site key or the infection site code. Each query binds its value
 * through a named parameter whose name is kept in a constant.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import org.hibernate.Query;

public class BciAntibioticTranslationInfectionSiteDAImpl extends
        GenericDAImpl<BciAntibioticTranslationInfectionSite, Long> implements BciAntibioticTranslationInfectionSiteDA {

    /**
     * These strings must match the :infectionSiteKey and :infectionSiteCode placeholders in the
     * HQL below, or binding fails.
     */
    private static final String TOKEN_INFECTION_SITE_KEY = "infectionSiteKey";
    private static final String TOKEN_INFECTION_SITE_CODE = "infectionSiteCode";

    @Override
    public BciAntibioticTranslationInfectionSite getBciCodeByInfectionSiteKey(String infectionSiteKey) {
        final Query query = HibernateUtil.getCurrentSession().createQuery("FROM BciAntibioticTranslationInfectionSite b WHERE b.infectionSiteKey = :infectionSiteKey");
        query.setString(TOKEN_INFECTION_SITE_KEY, infectionSiteKey);
        
        // uniqueResult returns null when no row has the key and throws if more than one does.
        BciAntibioticTranslationInfectionSite bciAntibioticTranslationInfectionSite = (BciAntibioticTranslationInfectionSite) query.uniqueResult();
        return bciAntibioticTranslationInfectionSite;
    }

    @Override
    public BciAntibioticTranslationInfectionSite getBciCodeByInfectionSiteCode(String infectionSiteCode) {
        final Query query = HibernateUtil.getCurrentSession().createQuery("FROM BciAntibioticTranslationInfectionSite b WHERE b.infectionSiteCode = :infectionSiteCode");
        query.setString(TOKEN_INFECTION_SITE_CODE, infectionSiteCode);
        
        // Same contract as the key lookup: null for no match, an exception for several.
        BciAntibioticTranslationInfectionSite bciAntibioticTranslationInfectionSite = (BciAntibioticTranslationInfectionSite) query.uniqueResult();
        return bciAntibioticTranslationInfectionSite;
    }
}
