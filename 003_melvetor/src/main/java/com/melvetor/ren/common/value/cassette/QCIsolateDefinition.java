/*
 * Extends the base isolate contract with a QC organism and a shipment handle, a Long that may be
 * null.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.ren.common.value.isolate.QCOrganismInfo;

public interface QCIsolateDefinition extends BaseIsolateDefinition {

    QCOrganismInfo getQcOrganism();
    void setQcOrganism(QCOrganismInfo qcOrganism);
    Long getShipmentHandle();
    void setShipmentHandle(Long shipmentHandle);
}
