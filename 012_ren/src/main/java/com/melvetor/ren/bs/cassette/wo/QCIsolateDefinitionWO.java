/*
 * Wraps a QC isolate definition during cassette definition, and requires a QC organism and a
 * shipment handle when it is constructed. validateCandidate rejects any card count other than one.
 * initializeIsolateData builds an isolate whose taxon comes from the knowledge-base organism that
 * matches the QC organism code. initializeAssay attaches the shipment looked up by handle. The
 * shipment and config collaborators come in through setters and must be set before those calls.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.exceptions.MultipleCardsInQCIsolateException;
import com.melvetor.ren.common.value.cassette.QCIsolateDefinition;
import com.melvetor.ren.common.value.isolate.QCOrganismInfo;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.Shipment;
import com.melvetor.ren.domain.assay.ShipmentDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateBuilder;

public class QCIsolateDefinitionWO extends BaseIsolateDefinitionWO {

    private static final CommonLogger logger = new CommonLogger(QCIsolateDefinitionWO.class);

    private ValueObjectBS valueObjectBS;
    private ShipmentDA shipmentDA;
    private GeneralConfigBS generalConfigBS;

    /**
     * Created directly rather than injected, so each wrapper holds its own organism lookup.
     */
    private KBOrganismDA organismDA
            = new KBOrganismDAImpl();


    /**
     * Both checks run after the base constructor has stored the definition, and a missing QC
     * organism is reported before a missing shipment handle.
     */
    public QCIsolateDefinitionWO(QCIsolateDefinition isolateDef) throws SystemException {
        super(isolateDef);

        if (isolateDef.getQcOrganism() == null) {
            throw new RuntimeSystemException("QC organism is required for a QC Isolate, QC organism is null",
                    RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
        }

        if (isolateDef.getShipmentHandle() == null) {
            throw new RuntimeSystemException("Shipment is required for a QC Isolate, shipmentHandle is null",
                    RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
        }

    }

    /**
     * Narrows the base definition; the cast matches what the constructor accepts, which is only a
     * QCIsolateDefinition.
     */
    protected QCIsolateDefinition getIsolateDefinition() {
        return (QCIsolateDefinition) super.getBaseIsolateDefinition();
    }

    /**
     * Fails for zero cards as well as for several: a getTests() length of 0 or 2 differs from 1
     * and throws, and the message names the QC reference ID.
     */
    @Override
    public void validateCandidate() throws SystemException {

        // verify we only have 1 card
        if (getTests().length != 1) {
            throw new MultipleCardsInQCIsolateException(
                    "QC isolate must contain only one card for isolate " + getQcOrganism().getQcRefID());
        }
    }

    public QCOrganismInfo getQcOrganism() {
        return getIsolateDefinition().getQcOrganism();
    }

    public void setQcOrganism(QCOrganismInfo qcOrg) {
        getIsolateDefinition().setQcOrganism(qcOrg);
    }

    public Long getShipmentHandle() {
        return getIsolateDefinition().getShipmentHandle();
    }

    public void setShipmentHandle(Long shipmentHandle) {
        getIsolateDefinition().setShipmentHandle(shipmentHandle);
    }

    @Override
    public Isolate initializeIsolateData(AbstractCassetteDefinitionStrategy defStrategy) {
        QCOrganismInfo qcOrganism = getQcOrganism();
        String organismCode = qcOrganism.getOrgCode();
        // The organism is looked up by code each time an isolate is built, and the result goes
        // through toTaxonResult to become the isolate's taxon.
        final KBOrganism kbOrg = organismDA.getByCode(organismCode);

        // Lab ID and isolate number start as empty strings, and generalConfigBS must have been set
        // through its setter before this runs.
        Isolate isolate = new IsolateBuilder(true, generalConfigBS)
                .labId("")
                .isolateNumber("")
                .cassetteType(defStrategy.getDefinedCassetteType())
                .taxon(toTaxonResult(kbOrg))
                .build();
        return isolate;
    }

    @Override
    protected void initializeAssay(Assay assay) {
        Long shipmentHandle = getShipmentHandle();
        // shipmentDA must be injected before this call; the shipment found by handle is attached
        // to the assay and its receive date is logged.
        final Shipment shipment = shipmentDA.getShipment(shipmentHandle);
        assay.setShipment(shipment);
        logger.debug("initializeAssay", "Set shipment on assay " + assay.getBarCode() + " received "
                + shipment.getReceiveDate());
    }

    public ValueObjectBS getValueObjectBS() {
        return valueObjectBS;
    }

    public void setValueObjectBS(ValueObjectBS valueObjectBS) {
        this.valueObjectBS = valueObjectBS;
    }

    public void setShipmentDA(ShipmentDA shipmentDA) {
        this.shipmentDA = shipmentDA;
    }

    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }
}
