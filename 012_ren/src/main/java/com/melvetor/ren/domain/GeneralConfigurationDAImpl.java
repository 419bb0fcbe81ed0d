/*
 * Returns the one general configuration record from all stored ones, and builds each criteria
 * query for this type with manual flushing.
 */
package com.melvetor.ren.domain;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;

/**
 * DAImpl implementation for the General Configuration domain object.
 */
public class GeneralConfigurationDAImpl extends GenericDAImpl<GeneralConfiguration, Long> implements GeneralConfigurationDA {

    private CommonLogger logger = new CommonLogger(getClass());
    
    @Override
    public GeneralConfiguration getSingleInstance() {
        List<GeneralConfiguration> all = getAll();
        // The two checks together mean any count other than one; with two records a warning is
        // logged and element 0 is returned.
        if ((all.size() < 1) || (all.size() > 1)) {
            logger.warning("Found the wrong number (" + all.size() + ") of General Configuration instances!");
        }

        return all.get(0);
    }

    @Override
    protected Criteria newCriteria() {
        Criteria c = super.newCriteria();
        // Manual flush mode keeps these queries from writing pending session changes before they
        // execute.
        c.setFlushMode(FlushMode.MANUAL);
        return c;
    }
}
