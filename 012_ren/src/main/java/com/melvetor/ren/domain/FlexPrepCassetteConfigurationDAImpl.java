package com.melvetor.ren.domain;

import com.melvetor.ren.domain.configuration.FlexPrepCassetteConfiguration;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * GenericDAImpl implementation for flex prep cassette configuration
 */
public class FlexPrepCassetteConfigurationDAImpl extends GenericDAImpl<FlexPrepCassetteConfiguration, Long> implements FlexPrepCassetteConfigurationDA {

    /**
     * Gets a single flex prep cassette configuration from the db
     * 
     * @param username the current user name
     * @return the flex prep cassette configuration
     */
    @Override
    public FlexPrepCassetteConfiguration getFlexPrepCassetteConfiguration(String username) {
        // Username matches ignoring case. uniqueResult throws when more than one configuration
        // matches.
        Session session = getSession();
        Criteria criteria = session.createCriteria(FlexPrepCassetteConfiguration.class);
        return (FlexPrepCassetteConfiguration) criteria.add(Restrictions.eq("username", username).ignoreCase()).uniqueResult();
    }

    /**
     * With no stored configuration, the given object is saved under this username. Otherwise its
     * state is copied onto the persistent one, which Hibernate writes at the next flush.
     */
    @Override
    public void setFlexPrepCassetteConfiguration(FlexPrepCassetteConfiguration flexPrepCassetteConfiguration, String username) {
        FlexPrepCassetteConfiguration result = getFlexPrepCassetteConfiguration(username);
        if (result == null) {
            flexPrepCassetteConfiguration.setUsername(username);
            save(flexPrepCassetteConfiguration);

        } else {
            result.copyState(flexPrepCassetteConfiguration);
        }

    }
}
