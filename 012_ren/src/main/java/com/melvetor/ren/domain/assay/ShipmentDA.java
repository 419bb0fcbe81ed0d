/*
 * Adds lookup of a shipment by id, and lot-based queries that return shipments or a Lot built from
 * them.
 */
package com.melvetor.ren.domain.assay;

import com.melvetor.ren.domain.GenericDA;

import java.util.List;

public interface ShipmentDA extends GenericDA<Shipment, Long> {
    Shipment getShipment(long shipmentId);

    Lot getCompositeLot(String lotId);

    Lot getLotByLatestShipment(String lotId);

    List<Shipment> getForLot(String lotNumber);
}
