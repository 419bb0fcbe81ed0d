/*
 * Returns the one Common KB configuration record from all stored ones, with manual flushing on
 * every criteria query built for this type.
 */
package com.melvetor.ren.domain;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.domain.configuration.CommonKBConfig;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;

/**
 * DAImpl implementation for the Common KB Configuration domain object.
 */
public class CommonKBConfigurationDAImpl extends GenericDAImpl<CommonKBConfig, Long> implements CommonKBConfigurationDA {

    private CommonLogger logger = new CommonLogger(getClass());
    
    @Override
    public CommonKBConfig getSingleInstance() {
        List<CommonKBConfig> all = getAll();
        if (all.size() != 1) {
            // Any count other than one only produces a warning; the first record in the list is
            // returned anyway.
            logger.warning("Found the wrong number (" + all.size() + ") of Common KB Configuration instances!");
        }

        return all.get(0);
    }

    @Override
    protected Criteria newCriteria() {
        Criteria c = super.newCriteria();
        // Queries built from this criteria do not flush unsaved session changes before running.
        c.setFlushMode(FlushMode.MANUAL);
        return c;
    }
}
