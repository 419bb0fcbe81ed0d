/*
 * A settings bean for AST work: an eject-time choice, a preliminary-results view choice, three
 * boolean switches and a map from KBOrganism to DrugList. Every field has a getter and a setter,
 * and no method applies logic or ties one setting to another.
 */
package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.common.value.config.EjectTimeEnum;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.commonkb.KBOrganism;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ASTConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both enum settings are null on a new object until set, so readers need to handle null.
	 */
	private EjectTimeEnum cardEjectionTime;
	/**
	 * false on a new object, as are the two suppress flags below.
	 */
	private boolean enableGreaterConventionForRMICs;
	/**
	 * The two suppress switches are independent: each is read and written on its own, and setting
	 * one never changes the other.
	 */
	private boolean suppressMICOnChartReportForBiologicalCorrectionWithTherapeuticCorrection;
	private boolean suppressMICOnChartReportForTherapeuticCorrection;
	/**
	 * Keyed by KBOrganism, so lookups depend on that class's equals and hashCode. The map starts
	 * empty, and the getter returns the live map, so edits made through it change this object. The
	 * setter swaps in the given map, including null.
	 */
	private Map<KBOrganism,DrugList> suppressedOrgDrugMap = new HashMap<>();
	private ViewPrelimResultsEnum viewPrelimResults;

	public EjectTimeEnum getCardEjectionTime() {
		return cardEjectionTime;
	}

	public void setCardEjectionTime(EjectTimeEnum cardEjectionTime) {
		this.cardEjectionTime = cardEjectionTime;
	}

	public boolean isEnableGreaterConventionForRMICs() {
		return enableGreaterConventionForRMICs;
	}

	public void setEnableGreaterConventionForRMICs(boolean enableGreaterConventionForRMICs) {
		this.enableGreaterConventionForRMICs = enableGreaterConventionForRMICs;
	}

	public boolean isSuppressMICOnChartReportForBiologicalCorrectionWithTherapeuticCorrection() {
		return suppressMICOnChartReportForBiologicalCorrectionWithTherapeuticCorrection;
	}

	public void setSuppressMICOnChartReportForBiologicalCorrectionWithTherapeuticCorrection(boolean suppressMICOnChartReportForBiologicalCorrectionWithTherapeuticCorrection) {
		this.suppressMICOnChartReportForBiologicalCorrectionWithTherapeuticCorrection = suppressMICOnChartReportForBiologicalCorrectionWithTherapeuticCorrection;
	}

	public boolean isSuppressMICOnChartReportForTherapeuticCorrection() {
		return suppressMICOnChartReportForTherapeuticCorrection;
	}

	public void setSuppressMICOnChartReportForTherapeuticCorrection(boolean suppressMICOnChartReportForTherapeuticCorrection) {
		this.suppressMICOnChartReportForTherapeuticCorrection = suppressMICOnChartReportForTherapeuticCorrection;
	}

	public Map<KBOrganism,DrugList> getSuppressedOrgDrugMap() {
		return suppressedOrgDrugMap;
	}

	public void setSuppressedOrgDrugMap(Map<KBOrganism,DrugList> suppressedOrgDrugMap) {
		this.suppressedOrgDrugMap = suppressedOrgDrugMap;
	}

	public ViewPrelimResultsEnum getViewPrelimResults() {
		return viewPrelimResults;
	}

	public void setViewPrelimResults(ViewPrelimResultsEnum viewPrelimResults) {
		this.viewPrelimResults = viewPrelimResults;
	}
}
