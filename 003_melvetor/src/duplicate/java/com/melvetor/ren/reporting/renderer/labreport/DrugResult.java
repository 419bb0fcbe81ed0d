/*
 * Holds one drug's result for the lab report renderer. Every value comes in through the single
 * constructor and is then only read back, because the class has no setters or other mutators. Most
 * getters implement ReportDrugResultIF. A few, such as getStatus and getDrugCode, carry no
 * @Override. Results sort by sortCode through compareTo, so a list of them can be put into report
 * order with Collections.sort.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.PreliminaryExpertizationStatusEnum;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;

public class DrugResult implements ReportDrugResultIF , Comparable<DrugResult>{

	private String name;
	private String mic;
	private String relationship;
	private RenAesTherapeuticInterpretation interpretation;
	private boolean isDeduced;
	private boolean disabledWithComment;
	private boolean isModifiedByUser;
	private boolean isModifiedByValidation;
	private boolean micCorrected;
	/**
	 * Position of this drug in report order. It is the only field compareTo reads, so two results
	 * with equal sortCode compare as equal whatever their names or calls.
	 */
	private int sortCode;
	/**
	 * Infection site name shown on the report. The numeric site key is not kept, which is why
	 * getInfectionSiteKey cannot answer.
	 */
	private String infectionSite;
	private boolean hasMultiInfectionSites;
	private boolean isResistantInterpretation;
	private DrugStatusEnum status;
	private ASTDrugAnalysisMessageEnum statusInfo;
	private RenAesTherapeuticInterpretation astCategoryCall;
	private String drugCode;
	private PreliminaryExpertizationStatusEnum prelimExpertizationStatus;
	private boolean unexpertizedDueToMissingRequiredTest;
	
	/**
	 * The parameter order differs from the field order: drugCode comes second, and the
	 * unexpertized flag and the preliminary status follow interpretation. Many booleans also sit
	 * side by side, so callers must match positions exactly, because two swapped boolean arguments
	 * still compile and silently mix the flags.
	 */
	public DrugResult(String name, String drugCode, String mic, String relationship,
	                  RenAesTherapeuticInterpretation interpretation, boolean unexpertizedDueToMissingRequiredTest,
                      PreliminaryExpertizationStatusEnum prelimStatusEnum, boolean isDeduced, boolean disabledWithComment,
                      boolean isModifiedByUser, boolean isModifiedByValidation, boolean micCorrected, int sortCode,
                      String infectionSite, RenAesTherapeuticInterpretation astCategoryCall, boolean hasMultiInfectionSites,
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

    @Override
    public String getName() {
        return name;
    }

	@Override
	public String getMic() {
		return mic;
	}

	@Override
	public String getRelationship() {
		return relationship;
	}

	@Override
	public RenAesTherapeuticInterpretation getInterpretation() {
		return interpretation;
	}

    @Override
    public boolean isDeduced() {
        return isDeduced;
    }

    @Override
    public boolean isModifiedByUser() {
        return isModifiedByUser;
    }

    public boolean isModifiedByValidation()  {
        return isModifiedByValidation;
    }

    @Override
    public boolean isMICCorrected()  {
        return micCorrected;
    }

    @Override
    public int getSortCode() {
        return sortCode;
    }

    @Override
    public String getInfectionSite() {
        return infectionSite;
    }

    @Override
	public int getInfectionSiteKey() {
		// Always throws UnsupportedOperationException, so report code working through
		// ReportDrugResultIF must use getInfectionSite for DrugResult instances.
		throw new UnsupportedOperationException("Infection site key is not used in lab report. Only Infection site name will be displayed");
	}

    @Override
    public RenAesTherapeuticInterpretation getASTCategoryCall() {
        return astCategoryCall;
    }

    @Override
    public boolean hasMultiInfectionSites() {
        return hasMultiInfectionSites;
    }

    @Override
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
    
    @Override
    public int compareTo(DrugResult drugResultToCompare) {
        // Sorts in ascending sortCode order. For example, sortCode 3 against 7 gives 3 - 7 = -4,
        // so the first result sorts ahead. Equal codes give 0, and a stable sort then keeps their
        // relative order.
        return this.sortCode - drugResultToCompare.getSortCode();
    }

}
