package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.PreliminaryExpertizationStatusEnum;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.DrugScreenAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

public interface DrugResultIF {

    IsolateChildIDHandle getTestHandle();
    String getDrugKey();
    String getDrugCode();
    String getDrugName();
    String getDrugFamily();
    String getDrugSubFamily();
    boolean isReportingDisabled();
    Phenotype[] getRecognizedPhenotypes();
    boolean isUsedToDeduceDrug();
    boolean isUnexpertizedDueToNoBreakpoints();
    boolean isUnexpertizedDueToMissingRequiredTest();
    RelationshipValueEnum getMicRelationship();
    String getMicValue();
    Boolean hasInterpretation();
    RenAesTherapeuticInterpretation getASTCategoryCall();
    boolean hasMicPatternDiscrepancy();
    boolean hasInterpretationCorrection();
    boolean hasMultiplePhenotypes();
    boolean isDeduced();
    boolean isDisabledWithComment();
    boolean hasUndefinedMicRange();
    InfectionSiteEnum getCurrentInfectionSite();
    int getSortingCode();
    DrugStatusEnum getDrugStatus();
    ASTDrugAnalysisMessageEnum getDrugStatusInfo();
    TestStatusEnum getTestStatus();
    boolean isInterpretationChangedByUser();
    boolean isResultChanging();
    RenAesTherapeuticInterpretation[] getPossibleInterpretations();
    DrugScreenAnalysisMessageEnum getDrugScreen();
    PreliminaryExpertizationStatusEnum getPreliminaryExpertizedStatus();
    String getInfectionSite();
    boolean getInfectionSiteKey();
    boolean hasMultiInfectionSites();
    boolean isInterpretationChangeable();
    String getInterpretationText();
    String getNameText();
}
