/*
 * Returns the one AST configuration record from all stored ones, and runs every criteria query for
 * this type with manual flushing.
 */
package com.melvetor.ren.domain;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.domain.configuration.ASTConfig;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;

/**
 * DAImpl implementation for the AST Configuration domain object.
 */
public class ASTConfigurationDAImpl extends GenericDAImpl<ASTConfig, Long> implements ASTConfigurationDA {

    private CommonLogger logger = new CommonLogger(getClass());
    
    @Override
    public ASTConfig getSingleInstance() {
        List<ASTConfig> all = getAll();
        // A count other than one is only logged; the first listed record is still returned.
        if (all.size() != 1) {
            logger.warning("Found the wrong number (" + all.size() + ") of AST Configuration instances!");
        }

        return all.get(0);
    }

    @Override
    protected Criteria newCriteria() {
        Criteria c = super.newCriteria();
        // With manual flush mode, running these queries does not first write pending session
        // changes to the database.
        c.setFlushMode(FlushMode.MANUAL);
        return c;
    }
}
