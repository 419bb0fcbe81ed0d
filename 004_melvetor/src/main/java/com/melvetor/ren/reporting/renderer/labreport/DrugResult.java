/*
 * Holds one AST drug result for the lab report. Every value is set once through the constructor
 * and read back through getters. DrugResultListBuilder creates instances from the report XML, and
 * compareTo orders them by ascending sort code. The infection site is carried only as a display
 * name, and asking for its numeric key throws.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.PreliminaryExpertizationStatusEnum;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;

/**
 * This class represents a drug result which is used by the reporting engine.
 * 
 */
public class DrugResult implements ReportDrugResultIF, Comparable<DrugResult> {

    private String name;
    /**
     * MIC is kept as unparsed text, and the builder supplies "0.0" when the source has no mic
     * attribute.
     */
    private String mic;

    /**
     * AST code shown ahead of the MIC, which is empty when the source relationship is missing,
     * empty or EQUALS.
     */
    private String relationship;
    private RenAesTherapeuticInterpretation interpretation;
    private boolean isDeduced;
    private boolean disabledWithComment;
    private boolean isModifiedByUser;
    private boolean isModifiedByValidation;
    private boolean micCorrected;
    /**
     * Sole ordering key used by compareTo; the builder sets 0 when the source has none.
     */
    private int sortCode;
    private String infectionSite;
    private boolean isResistantInterpretation;
    private DrugStatusEnum status;
    private ASTDrugAnalysisMessageEnum statusInfo;
    /**
     * Category call kept apart from the interpretation; the builder sets NONE when the source
     * attribute is missing or empty.
     */
    private RenAesTherapeuticInterpretation astCategoryCall;
    private String drugCode;
    private PreliminaryExpertizationStatusEnum prelimExpertizationStatus;
    private boolean unexpertizedDueToMissingRequiredTest;
    /**
     * Indicates whether there are multiple infection sites.
     * 
     */
    private boolean hasMultiInfectionSites;

    
    /**
     * Stores each argument as given, with no checks. The parameter order differs from the field
     * order (drugCode is second, and the missing-test flag comes before the preliminary status),
     * so callers must follow this signature and not the field list.
     */
    public DrugResult(String name, String drugCode, String mic, String relationship, RenAesTherapeuticInterpretation interpretation, boolean unexpertizedDueToMissingRequiredTest,
            PreliminaryExpertizationStatusEnum prelimStatusEnum, boolean isDeduced, boolean disabledWithComment, boolean isModifiedByUser,
            boolean isModifiedByValidation, boolean micCorrected, int sortCode, String infectionSite, RenAesTherapeuticInterpretation astCategoryCall, boolean hasMultiInfectionSites,
            boolean isResistantInterpretation, DrugStatusEnum status, ASTDrugAnalysisMessageEnum statusInfo) {
        this.name = name;
        this.drugCode = drugCode;
        this.mic = mic;
        this.relationship = relationship;
        this.interpretation = interpretation;
        this.unexpertizedDueToMissingRequiredTest = unexpertizedDueToMissingRequiredTest;
        this.prelimExpertizationStatus = prelimStatusEnum;
        this.isDeduced = isDeduced;
        this.disabledWithComment = disabledWithComment;
        this.isModifiedByUser = isModifiedByUser;
        this.isModifiedByValidation = isModifiedByValidation;
        this.micCorrected = micCorrected;
        this.sortCode = sortCode;
        this.infectionSite = infectionSite;
        this.astCategoryCall = astCategoryCall;
        this.hasMultiInfectionSites = hasMultiInfectionSites;
        this.isResistantInterpretation = isResistantInterpretation;
        this.status = status;
        this.statusInfo = statusInfo;
    }

    public String getName() {
        return name;
    }

    public String getMic() {
        return mic;
    }

    public String getRelationship() {
        return relationship;
    }

    public RenAesTherapeuticInterpretation getInterpretation() {
        return interpretation;
    }

    public boolean isDeduced() {
        return isDeduced;
    }

    public boolean isModifiedByUser() {
        return isModifiedByUser;
    }

    public boolean isModifiedByValidation() {
        return isModifiedByValidation;
    }

    public boolean isMICCorrected() {
        return micCorrected;
    }

    public int getSortCode() {
        return sortCode;
    }

    public String getInfectionSite() {
        return infectionSite;
    }

    /**
     * Always throws, so report code must use getInfectionSite for display.
     */
    public int getInfectionSiteKey() {
        throw new UnsupportedOperationException("Infection site key is not used in lab report. Only Infection site name will be displayed");
    }

    public RenAesTherapeuticInterpretation getASTCategoryCall() {
        return this.astCategoryCall;
    }

    public boolean hasMultiInfectionSites() {
        return hasMultiInfectionSites;
    }

    public boolean isResistantInterpretation() {
        return isResistantInterpretation;
    }

    public DrugStatusEnum getStatus() {
        return status;
    }

    public ASTDrugAnalysisMessageEnum getDrugStatusInfo() {
        return statusInfo;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public PreliminaryExpertizationStatusEnum getPrelimExpertizationStatus() {
        return prelimExpertizationStatus;
    }

    public boolean isUnexpertizedDueToMissingRequiredTest() {
        return unexpertizedDueToMissingRequiredTest;
    }

    public boolean isDisabledWithComment() {
        return disabledWithComment;
    }
    
    /**
     * Ascending by sort code: a result with code 3 compared to one with code 7 gives -4, so it
     * sorts first. Equal codes give 0, and Collections.sort, being stable, keeps such results in
     * their input order.
     */
    public int compareTo(DrugResult drugResultToCompare)
    {
        return sortCode - drugResultToCompare.getSortCode();
    }
    

}
