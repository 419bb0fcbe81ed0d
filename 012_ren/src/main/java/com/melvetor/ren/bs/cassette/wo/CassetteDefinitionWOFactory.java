/*
 * Builds cassette and isolate definition work objects and hands each one the collaborators it
 * holds. createCassetteDefinitionWO wires itself into the new cassette object before activating
 * it. Activation then calls back into createIsolateDefinitionWO once per isolate, which picks a
 * work object class by the isolate's runtime type and injects only the services that class takes.
 * Collaborators are set through the setters and must be in place before any work object is
 * created.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.BarCodeValidator;
import com.melvetor.ren.bs.clinical.SpecimenBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.config.IDConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.IsolateDefinition;
import com.melvetor.ren.common.value.cassette.QCIsolateDefinition;
import com.melvetor.ren.common.value.cassette.UnassignedIsolateDefinition;
import com.melvetor.ren.domain.assay.ShipmentDA;

public class CassetteDefinitionWOFactory
{

    /**
     * Each field stays null until its setter runs. A work object receives whatever reference the
     * field holds when it is created, so later setter calls do not reach objects already built.
     */
    private BarCodeValidator barCodeValidator;
    private IDConfigBS idConfigBS;
    private SpecimenBS specimenBS;
    private ValueObjectBS valueObjectBS;
    private AssayBS assayBS;
    private GeneralConfigBS generalConfigBS;
    private OrganismBS organismBS;
    private ShipmentDA shipmentDA;
    private RenSessionAuditBS sessionAuditBS;

    /**
     * Constructor
     */
    public CassetteDefinitionWOFactory()
    {
        super();
    }

    /**
     * Creates a BaseIsolateDefinitionWO
     * 
     * @param isolateDef
     *            a not null IsolateDefinition
     * @return an BaseIsolateDefinitionWO
     */
    public BaseIsolateDefinitionWO createIsolateDefinitionWO(BaseIsolateDefinition isolateDef) throws SystemException
    {
        // Checks run in this order, so an object matching more than one type is built as the first
        // match.
        if (isolateDef instanceof IsolateDefinition)
        {
            // Regular isolates get seven collaborators, including barcode validation and session
            // audit.
            IsolateDefinitionWO defWO = new IsolateDefinitionWO((IsolateDefinition) isolateDef);
            defWO.setBarCodeValidator(barCodeValidator);
            defWO.setIdConfigBS(idConfigBS);
            defWO.setSpecimenBS(specimenBS);
            defWO.setAssayBS(assayBS);
            defWO.setGeneralConfigBS(generalConfigBS);
            defWO.setOrganismBS(organismBS);
            defWO.setSessionAuditBS(sessionAuditBS);
            return defWO;
        }
        else if (isolateDef instanceof QCIsolateDefinition)
        {
            // QC isolates get the value object service, shipment data access and general
            // configuration.
            QCIsolateDefinitionWO defWO = new QCIsolateDefinitionWO((QCIsolateDefinition) isolateDef);
            defWO.setValueObjectBS(valueObjectBS);
            defWO.setShipmentDA(shipmentDA);
            defWO.setGeneralConfigBS(generalConfigBS);
            return defWO;
        }
        else if (isolateDef instanceof UnassignedIsolateDefinition)
        {
            // Unassigned isolates become UndefinedIsolateDefinitionWO with only general
            // configuration.
            UndefinedIsolateDefinitionWO undefWO = new UndefinedIsolateDefinitionWO((UnassignedIsolateDefinition) isolateDef);
            undefWO.setGeneralConfigBS(generalConfigBS);
            return undefWO;
        }
        else
        {
            // A null argument fails every instanceof test and also ends here, where getClass
            // throws NullPointerException instead.
            throw new RuntimeSystemException("isolateDef is of unknown type "
                    + isolateDef.getClass().getName(), RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
        }
    }

    public CassetteDefinitionWO createCassetteDefinitionWO(CassetteInfo info) throws SystemException
    {
        CassetteDefinitionWO defWO = new CassetteDefinitionWO(info);
        // Must precede activate, which builds the isolate work objects through this factory.
        defWO.setCassetteDefinitionWOFactory(this);
        defWO.activate();
        return defWO;
    }

    public void setIdConfigBS(IDConfigBS idConfigBS)
    {
        this.idConfigBS = idConfigBS;
    }

    public void setSpecimenBS(SpecimenBS sampleBS)
    {
        this.specimenBS = sampleBS;
    }

    public void setValueObjectBS(ValueObjectBS valueObjectBS)
    {
        this.valueObjectBS = valueObjectBS;
    }

    public void setAssayBS(AssayBS assayBS)
    {
        this.assayBS = assayBS;
    }

    public void setGeneralConfigBS(GeneralConfigBS generalBS)
    {
        this.generalConfigBS = generalBS;
    }

    public void setOrganismBS(OrganismBS organismBS)
    {
        this.organismBS = organismBS;
    }

    public void setShipmentDA(ShipmentDA shipmentDA)
    {
        this.shipmentDA = shipmentDA;
    }

    public void setBarCodeValidator(BarCodeValidator barCodeValidator)
    {
        this.barCodeValidator = barCodeValidator;
    }
    
    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS)
    {
        this.sessionAuditBS = sessionAuditBS;
    }
}
