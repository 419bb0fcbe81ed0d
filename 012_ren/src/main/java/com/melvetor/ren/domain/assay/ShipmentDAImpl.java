/*
 * Builds Lot views from shipments. getForLot fetches a lot's shipments newest first, and the two
 * Lot builders read the certificate-of-conformance flag from that list in different ways.
 */
package com.melvetor.ren.domain.assay;

import com.melvetor.ren.domain.GenericDAImpl;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class ShipmentDAImpl extends GenericDAImpl<Shipment, Long> implements ShipmentDA {

	@Override
	public Shipment getShipment(long shipmentId) {
		Shipment shipment = super.getById(shipmentId);
		return shipment;
	}

	@Override
	public Lot getCompositeLot(String lotId) {
		// The lot is flagged if any of its shipments has a certificate; an empty list still yields
		// a Lot, flagged false.
		List<Shipment> shipments = getForLot(lotId);
		Lot lot = new Lot(lotId);
		lot.setCertificate_of_compliance(false);
		for (Shipment shipment : shipments) {
			if (shipment.isCertificateOfConformance()) {
				lot.setCertificate_of_compliance(true);
				break;
			}
		}
		return lot;
	}

	@Override
	public Lot getLotByLatestShipment(String lotId) {		
		List<Shipment> shipments = getForLot(lotId);
		// getForLot sorts by receiveDate descending, so index 0 is the latest shipment; a lot with
		// no shipments gives null.
		if (shipments.isEmpty()) return null;
		Lot lot = new Lot(lotId);
		lot.setCertificate_of_compliance(shipments.get(0).isCertificateOfConformance());
		return lot;
	}

	@Override
	public List<Shipment> getForLot(String lotNumber) {
		Criteria criteria = this.getSession().createCriteria(Shipment.class).add(Restrictions.eq("lotNumber", lotNumber)).addOrder(Order.desc("receiveDate"));
		return criteria.list();
	}
}
