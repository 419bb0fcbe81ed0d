/*
 * Six reasons a SCS card could not be mapped, as AbstractEnum constants whose codes equal their
 * field names.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Why a card of a SCS cassette could not be mapped.
 */
public class SCSMappingStatusEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    /**
     * DUPLICATE here is a separate object from ReconciliationStatusEnum.DUPLICATE despite the same
     * code, so the two are not interchangeable.
     */
    public static final SCSMappingStatusEnum DUPLICATE = new SCSMappingStatusEnum("DUPLICATE");
    public static final SCSMappingStatusEnum INVALID_SCS_ANCILLARY_TEST = new SCSMappingStatusEnum("INVALID_SCS_ANCILLARY_TEST");
    public static final SCSMappingStatusEnum INVALID_SCS_MODIFIER = new SCSMappingStatusEnum("INVALID_SCS_MODIFIER");
    public static final SCSMappingStatusEnum INVALID_SCS_ORGANISM = new SCSMappingStatusEnum("INVALID_SCS_ORGANISM");
    public static final SCSMappingStatusEnum INVALID_SCS_QC_ORGANISM = new SCSMappingStatusEnum("INVALID_SCS_QC_ORGANISM");
    public static final SCSMappingStatusEnum NO_SHIPMENT_FOR_SCS_QC = new SCSMappingStatusEnum("NO_SHIPMENT_FOR_SCS_QC");

    /**
     * Private, so no reason outside this list can be created.
     */
    private SCSMappingStatusEnum(String code) {
        super(code);
    }
}
