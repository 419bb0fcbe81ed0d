/*
 * Constants whose localized text labels audit entries: whether a lot's certificate was received,
 * and a shipment prefix before a lot number.
 */
package com.melvetor.ren.ds.qc;

import com.melvetor.common.util.AbstractEnum;

/**
 * Enumeration for quality control Audit.
 *
 */
public class QCAuditEnum
    extends AbstractEnum
{
    
    /**
     * Picked when the certificate-of-compliance flag is true, NOT_RECEIVED when false.
     */
    public static final QCAuditEnum RECEIVED = new QCAuditEnum ("true");
    public static final QCAuditEnum NOT_RECEIVED = new QCAuditEnum ("false");
    public static final QCAuditEnum SHIPMENT = new QCAuditEnum ("shipment");
    public QCAuditEnum ( String code )
    {
        super(code);
    }
}
