package com.melvetor.ren.common.value.qc;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.domain.assay.Shipment;
import java.util.Date;

public class ShipmentData extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object lot;
    private boolean quantity;
    private Date receiveDate;
    private long id;
    private Object receiverId;
    private Shipment shipment;
    private LotDetailData lotDetailData;

    public ShipmentData(Shipment shipment, LotDetailData lotDetailData) {
        this.shipment = shipment;
        this.lotDetailData = lotDetailData;
    }

    public Object getLot() {
        return lot;
    }

    public void setLot(Object lot) {
        this.lot = lot;
    }

    public boolean getQuantity() {
        return quantity;
    }

    public void setQuantity(boolean quantity) {
        this.quantity = quantity;
    }

    public Date getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(Date receiveDate) {
        this.receiveDate = receiveDate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Object getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Object receiverId) {
        this.receiverId = receiverId;
    }
}
