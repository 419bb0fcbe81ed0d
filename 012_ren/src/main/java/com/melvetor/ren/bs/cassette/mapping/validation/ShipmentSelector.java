/*
 * Strategy for choosing one shipment from an array, given a cassette's mapping information; the
 * choice may be null.
 */
package com.melvetor.ren.bs.cassette.mapping.validation;

import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.common.value.qc.ShipmentData;

public interface ShipmentSelector
{
    ShipmentData selectShipment(CassetteMappingInfo info, ShipmentData[] shipments);
}
