/*
 * Read-only, serializable view of one drug result for the card REST layer. Every getter except two
 * forwards straight to the wrapped DrugResultIF. getInfectionSiteKey renders the key as a String,
 * and getMicDisplay runs MIC display rules configured from the IsolateInfo given at construction.
 * Both fields are final, so each instance stays bound to one result and one isolate.
 */
package com.melvetor.ren.rs.to;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.PreliminaryExpertizationStatusEnum;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.DrugScreenAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.rules.drug.DrugResultMICInterpRules;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.valueadapter.drug.DrugResultIF;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

import java.io.Serializable;

/**
 * OO to separate Card RS Class from Isolate
 *
 */
public class DrugResultTO implements Serializable {

	/**
	 * This is the source of every drug value returned here. Each getter asks it again, and nothing
	 * is stored in this class.
	 */
	private final DrugResultIF delegate;
	
	/**
	 * Only getMicDisplay reads this field, for its two MIC suppression settings.
	 */
	private final IsolateInfo isolateInfo;

	/**
	 * Neither argument is checked. A null delegate makes each getter throw NullPointerException,
	 * while a null isolateInfo makes only getMicDisplay fail.
	 */
	public DrugResultTO(DrugResultIF delegate, IsolateInfo isolateInfo) {
		this.delegate = delegate;
		this.isolateInfo = isolateInfo;
	}

	public IsolateChildIDHandle getTestHandle() {
		return delegate.getTestHandle();
	}

	public String getDrugKey() {
		return delegate.getDrugKey();
	}

	public String getDrugCode() {
		return delegate.getDrugCode();
	}

	public String getDrugName() {
		return delegate.getDrugName();
	}

	public String getDrugFamily() {
		return delegate.getDrugFamily();
	}

	public String getDrugSubFamily() {
		return delegate.getDrugSubFamily();
	}

	public boolean isReportingDisabled() {
		return delegate.isReportingDisabled();
	}

	public Phenotype[] getRecognizedPhenotypes() {
		return delegate.getRecognizedPhenotypes();
	}

	public boolean isUsedToDeduceDrug() {
		return delegate.isUsedToDeduceDrug();
	}

	public boolean isUnexpertizedDueToNoBreakpoints() {
		return delegate.isUnexpertizedDueToNoBreakpoints();
	}

	public boolean isUnexpertizedDueToMissingRequiredTest() {
		return delegate.isUnexpertizedDueToMissingRequiredTest();
	}

	public RelationshipValueEnum getMicRelationship() {
		return delegate.getMicRelationship();
	}

	public String getMicValue() {
		return delegate.getMicValue();
	}

	public RenAesTherapeuticInterpretation getInterpretation() {
		return delegate.getInterpretation();
	}

	/**
	 * With the isHas... names, JavaBeans-style introspection sees properties such as
	 * hasInterpretation, while the values still come from the delegate's has... methods.
	 */
	public boolean isHasInterpretation() {
		return delegate.hasInterpretation();
	}

	public RenAesTherapeuticInterpretation getASTCategoryCall() {
		return delegate.getASTCategoryCall();
	}

	public boolean isHasMicPatternDiscrepancy() {
		return delegate.hasMicPatternDiscrepancy();
	}

	public boolean isHasInterpretationCorrection() {
		return delegate.hasInterpretationCorrection();
	}

	public boolean isHasMultiplePhenotypes() {
		return delegate.hasMultiplePhenotypes();
	}

	public boolean isDeduced() {
		return delegate.isDeduced();
	}

	public boolean isDisabledWithComment() {
		return delegate.isDisabledWithComment();
	}

	public boolean isHasUndefinedMicRange() {
		return delegate.hasUndefinedMicRange();
	}

	public InfectionSiteEnum getCurrentInfectionSite() {
		return delegate.getCurrentInfectionSite();
	}

	public int getSortingCode() {
		return delegate.getSortingCode();
	}

	public DrugStatusEnum getDrugStatus() {
		return delegate.getDrugStatus();
	}

	public ASTDrugAnalysisMessageEnum getDrugStatusInfo() {
		return delegate.getDrugStatusInfo();
	}

	public TestStatusEnum getTestStatus() {
		return delegate.getTestStatus();
	}

	public boolean isInterpretationChangedByUser() {
		return delegate.isInterpretationChangedByUser();
	}

	public boolean isResultChanging() {
		return delegate.isResultChanging();
	}

	/**
	 * This returns the delegate's array as received; no copy is made here.
	 */
	public RenAesTherapeuticInterpretation[] getPossibleInterpretations() {
		return delegate.getPossibleInterpretations();
	}

	public DrugScreenAnalysisMessageEnum getDrugScreen() {
		return delegate.getDrugScreen();
	}

	public PreliminaryExpertizationStatusEnum getPreliminaryExpertizedStatus() {
		return delegate.getPreliminaryExpertizedStatus();
	}

	public String getInfectionSite() {
		return delegate.getInfectionSite();
	}

	/**
	 * Unlike the other getters, this one converts its value: String.valueOf turns the delegate's
	 * key into text, so a key of the int 12 becomes "12".
	 */
	public String getInfectionSiteKey() {
		return String.valueOf(delegate.getInfectionSiteKey());
	}

	public boolean isHasMultiInfectionSites() {
		return delegate.hasMultiInfectionSites();
	}

	/**
	 * A fresh rules object is built on every call, so no settings carry over between drug results
	 * or isolates. Both suppression flags must be set before getMicText, because the text is
	 * computed from those flags and the delegate at that moment.
	 */
	public String getMicDisplay() {
		// Execute the MIC display rules against this drug result, using the DrugResultIF interface.
		DrugResultMICInterpRules rules = new DrugResultMICInterpRules();
		rules.setSuppressChartReportMICForTherapeuticCorrection(isolateInfo.isSuppressChartReportMICForTherapeuticCorrection());
		rules.setSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection(isolateInfo.isSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection());
		return rules.getMicText(delegate);
	}

	public boolean isInterpretationChangeable() {
		return delegate.isInterpretationChangeable();
	}

	/**
	 * These texts come from the delegate unchanged, unlike getMicDisplay, which computes its text
	 * in this class.
	 */
	public String getInterpretationText() {
		return delegate.getInterpretationText();
	}

	public String getNameText() {
		return delegate.getNameText();
	}

	

}
