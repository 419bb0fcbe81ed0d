/*
 * Base class for drug result adapters built from an AST test's info. The test handle and test
 * status come from ASTTestInfo. The interpretation, reporting flag, result-changing flag,
 * preliminary expertization status and missing-required-test flag are mutable fields that
 * subclasses and callers set. Most boolean queries return a fixed false and phenotypes return an
 * empty array, so subclasses override what they support. The no-breakpoints flag is fixed at
 * construction.
 */
package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.PreliminaryExpertizationStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

public abstract class AbstractDrugResultAdapter extends AbstractDrugResultInterpretationAdapter  {
	/**
	 * Shared with subclasses. getTestHandle and getTestStatus dereference it, so those two need a
	 * non-null test info.
	 */
	protected ASTTestInfo testInfo;
	protected boolean reportingDisabled;
	
	protected InfectionSiteEnum infectionSite;
	protected RenAesTherapeuticInterpretation interpretatation;
	private boolean isResultChanging;
	protected MICFormatterIF micFormatter = new MICFormatter();
	private boolean isUnexpertizedDueToNoBreakpoints = false;
	private boolean unexpertizedDueToMissingRequiredTest = false;
	/**
	 * Starts as OK until setPreliminaryExpertizationStatus replaces it; null is accepted and
	 * returned as is.
	 */
	private PreliminaryExpertizationStatusEnum prelimExpertizationStatus = PreliminaryExpertizationStatusEnum.OK;
	
	public AbstractDrugResultAdapter(ASTTestInfo testInfo, InfectionSiteEnum infectionSite, boolean isUnexpertizedDueToNoBreakpoints, boolean unexpertizedDueToMissingRequiredTest) {
		this.testInfo = testInfo;
		this.infectionSite = infectionSite;
		this.isUnexpertizedDueToNoBreakpoints = isUnexpertizedDueToNoBreakpoints;
		this.unexpertizedDueToMissingRequiredTest = unexpertizedDueToMissingRequiredTest;
	}
	
	/**
	 * Shorthand that leaves both unexpertized flags false.
	 */
	public AbstractDrugResultAdapter(ASTTestInfo testInfo, InfectionSiteEnum infectionSite) {
		this(testInfo, infectionSite, false, false);
	}

	public IsolateChildIDHandle getTestHandle() {
		return testInfo.getTestHandle();
	}

	public boolean isReportingDisabled() {
		return reportingDisabled;
	}

	public void setReportingDisabled(boolean disabled) {
		reportingDisabled = disabled;
	}

	public boolean isUnexpertizedDueToNoBreakpoints() {
		return isUnexpertizedDueToNoBreakpoints;
	}

	public RenAesTherapeuticInterpretation getInterpretation() {
		return interpretatation;
	}
	
	/**
	 * Routes through getInterpretation, so a subclass that overrides that method changes the
	 * category call too; hasInterpretation follows the same path.
	 */
	public RenAesTherapeuticInterpretation getASTCategoryCall() {
		return getInterpretation();
	}

	public void setInterpretation(RenAesTherapeuticInterpretation interpretation) {
		this.interpretatation = interpretation;
	}

	public boolean hasInterpretation() {
		// True once setInterpretation has stored a non-null value, or when an override of
		// getInterpretation returns one.
		return getInterpretation() != null;
	}

	public boolean hasMicPatternDiscrepancy() {
		return false;
	}

	public boolean hasInterpretationCorrection() {
		return false;
	}

	public boolean hasMultiplePhenotypes() {
		return false;
	}

	public boolean hasUndefinedMicRange() {
		return false;
	}

	public boolean isDeduced() {
		return false;
	}

	public boolean isUsedToDeduceDrug() {
		return false;
	}

	public Phenotype[] getRecognizedPhenotypes() {
		// Returns a new empty array on each call, never null, so callers can iterate without
		// checking.
		return new Phenotype[]{};
	}

	public TestStatusEnum getTestStatus() {
		return testInfo.getTestStatus();
	}

	public boolean isInterpretationChangedByUser() {
		return false;
	}

    /**
     * Marks whether the result is currently changing.
     */
	public void setResultChanging(boolean isResultChanging) {
		this.isResultChanging = isResultChanging;
		
	}
	
	/**
	 * Returns whether the result is currently changing; callers can use this to decide
	 * whether the reporting status should be ignored.
	 */
	public boolean isResultChanging() {
		return isResultChanging;
	}

	public String getInfectionSite() {
		// A null site yields an empty name here and -1 from getInfectionSiteKey, so neither method
		// throws when no site is set.
		return infectionSite == null ? "" : infectionSite.getName();
	}

	public int getInfectionSiteKey() {
		// A non-numeric site key throws NumberFormatException from parseInt; "5" gives 5.
		return infectionSite == null ? -1 : Integer.parseInt(infectionSite.getKey());
	}

	public PreliminaryExpertizationStatusEnum getPreliminaryExpertizedStatus() {
		return prelimExpertizationStatus;
	}

	public void setPreliminaryExpertizationStatus(PreliminaryExpertizationStatusEnum reason) {
		prelimExpertizationStatus = reason;
	}

	public boolean isUnexpertizedDueToMissingRequiredTest() {
		return unexpertizedDueToMissingRequiredTest;
	}       

	/**
	 * Unlike the no-breakpoints flag, this flag can change after construction.
	 */
	public void setUnexpertizedDueToMissingRequiredTest(boolean isUnexpertizedDueToMissingRequiredTest) {
		this.unexpertizedDueToMissingRequiredTest = isUnexpertizedDueToMissingRequiredTest;
	}

}
