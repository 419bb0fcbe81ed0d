/*
 * Forms a chain of entity visitors in which each one wraps the next and, by default, passes every
 * entity through to it unchanged. The constructor links both ways: the new visitor keeps the one
 * it wraps, and registers itself on that one as its wrapper, so chains must be built from the
 * innermost visitor outward. Subclasses override a visit method, do their own work, then call
 * super to continue down the chain. A null wrapped visitor marks the innermost end, where
 * forwarding stops. getHeadVisitor follows the wrapper links outward so that any member of the
 * chain can find the entry point.
 */
package com.melvetor.ren.bs.bci.wo.upload.visitors;

import com.melvetor.ren.common.value.bci.entity.AntibioticInfo;
import com.melvetor.ren.common.value.bci.entity.BciEntityVisitor;
import com.melvetor.ren.common.value.bci.entity.CodedCommentInfo;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.DrugFamilyInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.InstrumentInfo;
import com.melvetor.ren.common.value.bci.entity.OrgModifierInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityDrugResultInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.TestRequestInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;

public abstract class DecoratorEntityVisitor implements BciEntityVisitor {
    /**
     * Inner visitor that receives forwarded calls; null only for the innermost visitor, which ends
     * the chain.
     */
    private DecoratorEntityVisitor decoratedVisitor;
    /**
     * Outer visitor wrapping this one, set only through addDecorator from that visitor's
     * constructor; null while this is the outermost visitor.
     */
    private DecoratorEntityVisitor decoratorVisitor;

    public DecoratorEntityVisitor(DecoratorEntityVisitor decoratedVisitor) {
        // With null the visitor is built as the end of a chain, with no target and no back-link.
        if(decoratedVisitor != null) {
            this.decoratedVisitor = decoratedVisitor;
            // This runs before the subclass constructor body, so `this` is handed out before
            // subclass fields are assigned; an addDecorator override must not rely on them.
            this.decoratedVisitor.addDecorator(this);
        }
    }

    /**
     * Overwrites any earlier wrapper, so if two visitors wrap the same one, only the later is
     * remembered and getHeadVisitor follows that one.
     */
    protected void addDecorator(DecoratorEntityVisitor decorator) {
        decoratorVisitor = decorator;
    }

    public DecoratorEntityVisitor getDecoratedVisitor() {
        return decoratedVisitor;
    }

    public DecoratorEntityVisitor getDecoratorVisitor() {
        return decoratorVisitor;
    }

    /**
     * Recurses outward until a visitor has no wrapper; for A wrapping B wrapping C, C asks B, B
     * asks A, and A, having none, returns itself.
     */
    public DecoratorEntityVisitor getHeadVisitor() {
        if(decoratorVisitor == null) {
            return this;
        }
        return decoratorVisitor.getHeadVisitor();
    }

    /**
     * The default for each entity type is to forward unchanged; at the innermost visitor the call
     * simply ends.
     */
    public void visit(CultureInfo bciCulture) {
        if(decoratedVisitor != null) {
            decoratedVisitor.visit(bciCulture);
        }
    }

    public void visit(PatientInfo bciPatient) {
        if(decoratedVisitor != null) {
            decoratedVisitor.visit(bciPatient);
        }
    }

    public void visit(SpecimenInfo bciSpecimen) {
        if(decoratedVisitor != null) {
            decoratedVisitor.visit(bciSpecimen);
        }
    }

    public void visit(TestRequestInfo bciTestRequest) {
        if(decoratedVisitor != null) {
            decoratedVisitor.visit(bciTestRequest);
        }
    }

    public void visit(TestResultInfo bciTestResult) {
        if(decoratedVisitor != null) {
            decoratedVisitor.visit(bciTestResult);
        }
    }

    public void visit(InstrumentInfo bciInstrument) {
        if(decoratedVisitor != null) {
            decoratedVisitor.visit(bciInstrument);
        }
    }

    public void visit(IDTestResultInfo bciIDTestResult) {
        if(decoratedVisitor != null) {
            decoratedVisitor.visit(bciIDTestResult);
        }
    }

    public void visit(SusceptibilityTestResultInfo bciSusceptResult) {
        if(decoratedVisitor != null) {
            decoratedVisitor.visit(bciSusceptResult);
        }
    }

    public void visit(SusceptibilityDrugResultInfo bciSusceptDrugResult) {
        if(decoratedVisitor != null) {
            decoratedVisitor.visit(bciSusceptDrugResult);
        }
    }

    public void visit(AntibioticInfo bciAntibiotic) {
        if(decoratedVisitor != null) {
            decoratedVisitor.visit(bciAntibiotic);
        }
    }

    public void visit(OrganismInfo bciOrganism) {
        if(decoratedVisitor != null) {
            decoratedVisitor.visit(bciOrganism);
        }
    }

    /**
     * Forwarded the same way as the other types; subclasses in this package do not filter or
     * translate it.
     */
    @Override
    public void visit(DataManagementUpdateInfo operationWorkRecord) {
        if(decoratedVisitor != null) {
            decoratedVisitor.visit(operationWorkRecord);
        }
    }

    public void visit(DrugFamilyInfo bciDrugFamily) {
        if(decoratedVisitor != null) {
            decoratedVisitor.visit(bciDrugFamily);
        }
    }

    public void visit(CodedCommentInfo bciCodedComment) {
        if(decoratedVisitor != null) {
            decoratedVisitor.visit(bciCodedComment);
        }
    }

    /**
     * Like every default here, the entity reaches the inner visitor unchanged unless a subclass
     * changes it first.
     */
    public void visit(OrgModifierInfo orgQty) {
        if(decoratedVisitor != null) {
            decoratedVisitor.visit(orgQty);
        }
    }
}
