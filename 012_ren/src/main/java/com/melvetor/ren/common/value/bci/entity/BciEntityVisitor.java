/*
 * Double-dispatch interface in which each entity's accept calls back the overload here for its own
 * class, so one visitor object handles every entity type. Adding an entity type means adding an
 * overload here and implementing it in every visitor.
 */
package com.melvetor.ren.common.value.bci.entity;

/**
 * Visitor over the data-management entities; each entity's {@code accept} calls the
 * {@code visit} for its own type. (The organism quantity of an identification is not an entity;
 * the visitors that need it read it from the identification.)
 */
public interface BciEntityVisitor {

    void visit(AntibioticInfo info);

    void visit(CodedCommentInfo info);

    void visit(CultureInfo info);

    /**
     * DataManagementUpdateInfo is not an EntityInfo, but its own accept still calls this overload.
     */
    void visit(DataManagementUpdateInfo info);

    void visit(DrugFamilyInfo info);

    void visit(IDTestResultInfo info);

    void visit(InstrumentInfo info);

    void visit(OrganismInfo info);

    void visit(PatientInfo info);

    void visit(SpecimenInfo info);

    void visit(SusceptibilityDrugResultInfo info);

    void visit(SusceptibilityTestResultInfo info);

    void visit(TestRequestInfo info);

    void visit(TestResultInfo info);
}
