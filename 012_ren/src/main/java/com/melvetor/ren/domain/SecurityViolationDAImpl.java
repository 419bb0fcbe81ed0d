/*
 * Replaces the generic save for security violations with a log entry. It writes the violation's
 * id, user name, reason code and date at info level and returns the same object, with no database
 * write.
 */
package com.melvetor.ren.domain;

import com.melvetor.common.share.logging.CommonLogger;

/**
 * DAO that logs the SV and does not update the db.
 * 
 */
public class SecurityViolationDAImpl extends GenericDAImpl <SecurityViolation, Long> implements SecurityViolationDA {
    private static final CommonLogger logger = new CommonLogger(SecurityViolationDA.class);
    
    /**
     * Logs the Security Violation. Does not update the db.
     */
    @Override
    public SecurityViolation save(SecurityViolation violation) {
        logger.info("\n\tID:"+violation.getId()+" Username:"+violation.getUserName()+" Reason:"+violation.getReason().getCode()+" Date:"+violation.getDate());
        return violation;
    }
}
