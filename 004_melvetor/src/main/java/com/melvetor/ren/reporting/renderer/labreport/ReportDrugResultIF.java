package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.PreliminaryExpertizationStatusEnum;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.valueadapter.drug.InfectionSiteResultIF;

/**
 * Interface defining a drug result required to report the drug.
 */
public interface ReportDrugResultIF extends InfectionSiteResultIF
{
    String getName();    

    /**
     * The MIC is returned as text for display alongside getRelationship. getSortCode supplies the
     * value used to order MICs.
     */
    String getMic();    

    String getRelationship();
    
    RenAesTherapeuticInterpretation getInterpretation();
    
    /**
     * These flags and enums describe how the interpretation was reached. Renderers compare the
     * enums against their constants, not against display text.
     */
    PreliminaryExpertizationStatusEnum getPrelimExpertizationStatus();
        
    /**
     * @return <code>true</code> if the interpretation on the drug was deduced rather than tested.
     */
    boolean isDeduced();
    
    /**
     * @return <code>true</code> if this drug was modified by the user.
     */
    boolean isModifiedByUser();
    
    /**
     * @return <code>true</code> if this drug was modified during validation.
     */
    boolean isModifiedByValidation();
    
    /**
     * @return <code>true</code> if the MIC has been corrected.
     */
    boolean isMICCorrected();

    /**
     * @return MIC sort code.
     */
    int getSortCode();

    /**
     * @return <code>true</code> if this drug has a resistant interpretation.
     */
    boolean isResistantInterpretation();

    /**
     * @return <code>true</code> if this drug is unexpertized because a required test is missing.
     */
    boolean isUnexpertizedDueToMissingRequiredTest();
    
    /**
     * Status and getDrugStatusInfo are separate. The second carries the analysis message enum for
     * the drug, not its status.
     */
    DrugStatusEnum getStatus();
    
    ASTDrugAnalysisMessageEnum getDrugStatusInfo();

    String getDrugCode();
    
    boolean isDisabledWithComment();
}
