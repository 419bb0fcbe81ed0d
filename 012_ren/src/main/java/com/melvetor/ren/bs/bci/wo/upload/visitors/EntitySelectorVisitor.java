/*
 * Filters entities before they reach the rest of the chain. Each overridden visit asks the
 * selector and forwards only accepted entities. A rejected entity is dropped with no other effect,
 * so no inner visitor sees it. TestRequestInfo, DataManagementUpdateInfo and OrgModifierInfo are
 * not overridden and pass through unfiltered by the inherited forwarding. The selector is fixed at
 * construction.
 */
package com.melvetor.ren.bs.bci.wo.upload.visitors;

import com.melvetor.ren.common.value.bci.entity.AntibioticInfo;
import com.melvetor.ren.common.value.bci.entity.CodedCommentInfo;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.DrugFamilyInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.InstrumentInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityDrugResultInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;
import com.melvetor.ren.domain.bci.BciEntitySelector;

public class EntitySelectorVisitor extends DecoratorEntityVisitor {
    /**
     * Decides for every overridden entity type whether it continues down the chain.
     */
    private final BciEntitySelector selector;

    public EntitySelectorVisitor(DecoratorEntityVisitor decoratedVisitor, BciEntitySelector selector) {
        super(decoratedVisitor);
        this.selector = selector;
    }

    /**
     * Exposes the filter so that code holding the chain can read the criteria in use.
     */
    public BciEntitySelector getSelector() {
        return selector;
    }

    @Override
    public void visit(CultureInfo bciCulture) {
        // On rejection super is skipped, so the culture goes no further and nothing is reported.
        if(selector.accept(bciCulture)) {
            super.visit(bciCulture);
        }
    }

    @Override
    public void visit(PatientInfo bciPatient) {
        if(selector.accept(bciPatient)) {
            super.visit(bciPatient);
        }
    }

    @Override
    public void visit(SpecimenInfo bciSpecimen) {
        if(selector.accept(bciSpecimen)) {
            super.visit(bciSpecimen);
        }
    }

    @Override
    public void visit(TestResultInfo bciTestResult) {
        if(selector.accept(bciTestResult)) {
            super.visit(bciTestResult);
        }
    }

    @Override
    public void visit(InstrumentInfo bciInstrument) {
        if(selector.accept(bciInstrument)) {
            super.visit(bciInstrument);
        }
    }

    @Override
    public void visit(IDTestResultInfo bciIDTestResult) {
        if(selector.accept(bciIDTestResult)) {
            super.visit(bciIDTestResult);
        }
    }

    @Override
    public void visit(SusceptibilityTestResultInfo bciSusceptResult) {
        if(selector.accept(bciSusceptResult)) {
            super.visit(bciSusceptResult);
        }
    }

    @Override
    public void visit(SusceptibilityDrugResultInfo bciSusceptDrugResult) {
        // A drug result is filtered on its own; rejecting its susceptibility result does not
        // reject it here, because each entity is checked only when it is visited.
        if(selector.accept(bciSusceptDrugResult)) {
            super.visit(bciSusceptDrugResult);
        }
    }

    @Override
    public void visit(AntibioticInfo bciAntibiotic) {
        if(selector.accept(bciAntibiotic)) {
            super.visit(bciAntibiotic);
        }
    }

    @Override
    public void visit(OrganismInfo bciOrganism) {
        if(selector.accept(bciOrganism)) {
            super.visit(bciOrganism);
        }
    }

    @Override
    public void visit(DrugFamilyInfo bciDrugFamily) {
        if(selector.accept(bciDrugFamily)) {
            super.visit(bciDrugFamily);
        }
    }

    /**
     * Coded comments follow the same rule: they are forwarded only when the selector accepts them.
     */
    @Override
    public void visit(CodedCommentInfo bciCodedComment) {
        if(selector.accept(bciCodedComment)) {
            super.visit(bciCodedComment);
        }
    }
}
