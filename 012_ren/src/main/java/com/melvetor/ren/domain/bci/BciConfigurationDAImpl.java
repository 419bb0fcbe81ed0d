/*
 * Manages BCI link configurations and removes the translations they reference, working on the
 * current Hibernate session. Lookups by link name or link type bind positional parameters into
 * named queries; the serial type can yield many configurations, the network type at most one.
 * Removing a translation first walks every configuration in position order, deleting its link
 * entries that point at that translation, and only then deletes the translation. The legacy
 * cleanup selects unused legacy links with one HQL query and flushes once at the end.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Order;

public class BciConfigurationDAImpl extends GenericDAImpl<BciConfiguration, Long> implements BciConfigurationDA {

    @Override
    public List<BciConfiguration> getAll() {
        // Sorts by position ascending; the removal helpers below call this too, so they visit
        // configurations in that order.
        Criteria c = newCriteria().addOrder(Order.asc("position"));
        return c.list();
    }
    
    @Override
    public BciConfiguration getByLinkName(String bciLinkName) {
        Query query = HibernateUtil.getCurrentSession().getNamedQuery("BciConfiguration.getByLinkName");
        // Index 0 binds the first positional placeholder of the named query; uniqueResult gives
        // null when no configuration has this name.
        query.setString(0, bciLinkName);
        return (BciConfiguration) query.uniqueResult();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<BciConfiguration> getBciSerialLinkConfigurations() {
        Query query = HibernateUtil.getCurrentSession().getNamedQuery("BciConfiguration.getByLinkType");
        // Both link types share this named query; here the serial code is bound and each matching
        // configuration is listed.
        query.setString(0, BciLinkTypeEnum.BCI_SERIAL.getCode());
        return query.list();
    }

    @Override
    public BciConfiguration getBciNetLinkConfiguration() {
        Query query = HibernateUtil.getCurrentSession().getNamedQuery("BciConfiguration.getByLinkType");
        query.setString(0, BciLinkTypeEnum.BCI_NET.getCode());
        // uniqueResult expects at most one network configuration and throws if several match.
        return (BciConfiguration) query.uniqueResult();
    }
    
    @Override
    public void removeBciTranslations(List<BciTranslation> bciTranslations) {
        for (BciTranslation bciTranslation : bciTranslations) {
            // An empty list deletes nothing; each translation is fully removed before the next is
            // handled.
            removeBciTranslation(bciTranslation);
        }
    }
    
    protected void removeBciTranslation(BciTranslation bciTranslation) {
        // All configurations are reloaded for each translation, so removing n translations walks
        // the configuration list n times.
        List<BciConfiguration> bciConfigurations = this.getAll();
        for (BciConfiguration bciConfiguration : bciConfigurations) {
            removeBciTranslationFromBciConfiguration(bciConfiguration, bciTranslation);
        }
        // Deleting only after the links are gone leaves no configuration holding an entry that
        // refers to the removed translation.
        HibernateUtil.getCurrentSession().delete(bciTranslation);
    }
    
    protected void removeBciTranslationFromBciConfiguration(BciConfiguration bciConfiguration, BciTranslation bciTranslation) {
        List<BciTranslationConfiguration> bciTranslationConfigurations = bciConfiguration.getBciTranslationConfigurations();
        List<BciTranslationConfiguration> toBeRemoved = new ArrayList<BciTranslationConfiguration>();
        for (BciTranslationConfiguration bciTranslationConfiguration : bciTranslationConfigurations) {
            // A link matches when its translation id equals the target's id; several such links in
            // one configuration are all collected.
            boolean matches = (bciTranslationConfiguration.getBciTranslation().getId() == bciTranslation.getId());
            if (matches) {
                toBeRemoved.add(bciTranslationConfiguration);
            }
        }
        
        // Removal happens in a second pass because removing inside the first loop would modify the
        // list being iterated. Each link is detached from the configuration's collection and also
        // deleted from the session.
        for (BciTranslationConfiguration bciTranslationConfiguration : toBeRemoved) {
            bciConfiguration.getBciTranslationConfigurations().remove(bciTranslationConfiguration);
            HibernateUtil.getCurrentSession().delete(bciTranslationConfiguration);
        }
    }

    @Override
    public void removeBciAntibioticTranslations(List<BciAntibioticTranslation> bciAntibioticTranslations) {
        for (BciAntibioticTranslation bciAntibioticTranslation : bciAntibioticTranslations) {
            removeBciAntibioticTranslation(bciAntibioticTranslation);
        }    
    }

    protected void removeBciAntibioticTranslation(BciAntibioticTranslation bciAntibioticTranslation) {
        // Follows the same order as the organism translation removal: strip the links from every
        // configuration, then delete the antibiotic translation.
        List<BciConfiguration> bciConfigurations = this.getAll();
        for (BciConfiguration bciConfiguration : bciConfigurations) {
            removeBciAntibioticTranslationFromBciConfiguration(bciConfiguration, bciAntibioticTranslation);
        }
        HibernateUtil.getCurrentSession().delete(bciAntibioticTranslation);
    }
   
    
    protected void removeBciAntibioticTranslationFromBciConfiguration(BciConfiguration bciConfiguration,
            BciAntibioticTranslation bciAntibioticTranslation) {
        List<BciAntibioticTranslationConfiguration> bciAntibioticTranslationConfigurations = bciConfiguration
                .getBciAntibioticTranslationConfigurations();
        List<BciAntibioticTranslationConfiguration> toBeRemoved = new ArrayList<BciAntibioticTranslationConfiguration>();
        for (BciAntibioticTranslationConfiguration bciAntibioticTranslationConfiguration : bciAntibioticTranslationConfigurations) {
            // Matches by id as in the organism variant, collecting first and removing afterwards
            // for the same reason.
            boolean matches = (bciAntibioticTranslationConfiguration.getBciAntibioticTranslation().getId() == bciAntibioticTranslation
                    .getId());
            if (matches) {
                toBeRemoved.add(bciAntibioticTranslationConfiguration);
            }
        }
        for (BciAntibioticTranslationConfiguration bciAntibioticTranslationConfiguration : toBeRemoved) {
            bciConfiguration.getBciAntibioticTranslationConfigurations().remove(bciAntibioticTranslationConfiguration);
            HibernateUtil.getCurrentSession().delete(bciAntibioticTranslationConfiguration);
        }
    }

    /**
     * Deletes the legacy organism translations that are no longer used by
     * any active isolate, together with their BciTranslationConfigurations.
     */
	@SuppressWarnings("unchecked")
	@Override
	public void deleteUnusedLegacyOrgTranslations() {
		// Selects links whose translation has source type LEGACY and whose BMX code occurs neither
		// as the taxon result organism code of an active isolate nor as the result taxon code of
		// any analysis result under an active isolate's identification assay.
		List<BciTranslationConfiguration> toDelete = HibernateUtil.getCurrentSession()
				.createQuery("from BciTranslationConfiguration btc where " +
						"btc.bciTranslation.sourceType = 'LEGACY' and " +
						"btc.bciTranslation.bmxCode not in (select i.result.taxonResult.organismCode from Isolate i where i.active = true) and " +
						"btc.bciTranslation.bmxCode not in (select ar.resultTaxon.organismCode from Isolate i join i.idAssay ia join ia.result r join r.analysisResults ar where i.active = true) ")
				.list();
		
		for (BciTranslationConfiguration deleteMe : toDelete) {
			BciConfiguration bciConfiguration = deleteMe.getBciConfiguration();
			// The link is detached from its configuration before its translation is deleted, and
			// the changed configuration is then saved.
			bciConfiguration.remove(deleteMe);
			HibernateUtil.getCurrentSession()
				.delete(deleteMe.getBciTranslation());
			HibernateUtil.getCurrentSession()
				.save(bciConfiguration);
		}
		// One flush writes all the queued removals, deletes and saves to the database before the
		// method returns.
		HibernateUtil.getCurrentSession().flush();
	}
}
