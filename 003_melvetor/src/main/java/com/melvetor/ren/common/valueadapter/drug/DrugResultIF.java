/*
 * Defines the read view of one drug result row that the builders, the legend and the filters work
 * from, with infection-site facts inherited from InfectionSiteResultIF. The implementations shown
 * compute their values on demand from AST and AES data. AbstractDrugResultInterpretationAdapter
 * derives the changeable flag and the display texts from the other getters.
 */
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

/**
 * One drug result of an AST test as the results screens, reports and uploads show it: the drug,
 * its MIC and interpretation for one infection site, and what AES did with it.
 */
public interface DrugResultIF extends InfectionSiteResultIF {

    IsolateChildIDHandle getTestHandle();

    TestStatusEnum getTestStatus();

    String getDrugKey();

    /**
     * DrugResultListBuilder matches AES results by this code and uses it to merge rows across
     * cards.
     */
    String getDrugCode();

    String getDrugName();

    String getDrugFamily();

    String getDrugSubFamily();

    /**
     * The lists from DrugResultListBuilder are sorted ascending by this value.
     */
    int getSortingCode();

    DrugStatusEnum getDrugStatus();

    ASTDrugAnalysisMessageEnum getDrugStatusInfo();

    DrugScreenAnalysisMessageEnum getDrugScreen();

    RelationshipValueEnum getMicRelationship();

    String getMicValue();

    /**
     * Null for a drug's parent row or when AES gave no site; such rows pass every site filter in
     * DrugResultListBuilder.
     */
    InfectionSiteEnum getCurrentInfectionSite();

    RenAesTherapeuticInterpretation getASTCategoryCall();

    RenAesTherapeuticInterpretation getInterpretation();

    /**
     * AbstractDrugResultInterpretationAdapter accepts null here and treats it as no choice.
     */
    RenAesTherapeuticInterpretation[] getPossibleInterpretations();

    boolean hasInterpretation();

    boolean isInterpretationChangeable();

    boolean isInterpretationChangedByUser();

    String getInterpretationText();

    String getNameText();

    Phenotype[] getRecognizedPhenotypes();

    boolean hasMicPatternDiscrepancy();

    boolean hasInterpretationCorrection();

    boolean hasMultiplePhenotypes();

    boolean hasUndefinedMicRange();

    boolean isDeduced();

    boolean isUsedToDeduceDrug();

    boolean isReportingDisabled();

    boolean isDisabledWithComment();

    boolean isResultChanging();

    boolean isUnexpertizedDueToNoBreakpoints();

    boolean isUnexpertizedDueToMissingRequiredTest();

    PreliminaryExpertizationStatusEnum getPreliminaryExpertizedStatus();
}
