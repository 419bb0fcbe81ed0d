/*
 * Copies a persisted shipment into a plain serializable value for the QC screens and pairs it with
 * lot details built separately. The Shipment constructor reads the entity once, so later changes
 * to the entity do not reach this object. The no-argument constructor and the setters let it be
 * rebuilt field by field. compareTo gives a total order for sorting lists of shipments.
 */
package com.melvetor.ren.common.value.qc;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.domain.assay.Shipment;
import java.util.Date;

/**
 * A shipment of QC cards as the QC screens show it: its id, the lot it brought, the
 * quantity received, when and by whom it was received. Shipments sort by receive date
 * (oldest first), then by id.
 */
public class ShipmentData extends AbstractValueObject implements Comparable<ShipmentData> {

    private static final long serialVersionUID = 1L;

    private long id;
    private LotDetailData lot;
    private int quantity;
    private Date receiveDate;
    private String receiverId;

    /** An empty shipment, its properties set one by one (as XMLDecoder reads a recorded call back). */
    public ShipmentData() {
    }

    public ShipmentData(Shipment shipment, LotDetailData lot) {
        this.id = shipment.getId();
        this.lot = lot;
        this.quantity = shipment.getQuantityReceived();
        // Copies the date so that changes to the entity's Date object do not alter this value; a
        // null date stays null.
        this.receiveDate = shipment.getReceiveDate() == null ? null : new Date(shipment.getReceiveDate().getTime());
        this.receiverId = shipment.getReceivedByName();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public LotDetailData getLot() {
        return lot;
    }

    public void setLot(LotDetailData lot) {
        this.lot = lot;
    }

    /** The number of cards received. */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Date getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(Date receiveDate) {
        this.receiveDate = receiveDate;
    }

    /** The name of the user who received the shipment. */
    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public int compareTo(ShipmentData other) {
        // A missing date sorts first. Null against a date gives -1, and two nulls fall through to
        // the id check, so (null, id 5) and (null, id 2) order as id 2 then id 5.
        if (receiveDate == null || other.receiveDate == null) {
            if (receiveDate != other.receiveDate) {
                return receiveDate == null ? -1 : 1;
            }
        } else {
            int byDate = receiveDate.compareTo(other.receiveDate);
            if (byDate != 0) {
                return byDate;
            }
        }
        // Ties on the date are broken by id, so no two distinct shipments compare equal unless
        // their ids match.
        return Long.compare(id, other.id);
    }
}
