/*
 * Adapts a stored AST analysis result and a derived AES drug result, for one infection site, to
 * the drug result interpretation interface. MIC, category call, drug status and the
 * disabled-with-comment flag come from the analysis result. Drug code, name and family come from
 * the tested drug of the derived result. The interpretation is looked up per infection site in the
 * derived result's category-call map. The three inputs are fixed at construction and never written
 * afterwards, and many accessors and every setter throw IllegalStateException unconditionally, so
 * callers may use only the members that return values here.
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
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.domain.result.aes.RenAESDeducedDrugResult;
import com.melvetor.ren.domain.result.aes.RenAESObservedDrugResult;
import com.melvetor.ren.domain.result.aes.RenAESResult;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

import java.util.Map;
import java.util.Set;

public class ASTAnalysisRenAESResultAdapter extends AbstractDrugResultInterpretationAdapter {

	/**
	 * Each adapter has its own formatter, and only getMicValue uses it.
	 */
	private MICFormatterIF micFormatter = new MICFormatter();
	private ASTAnalysisResult analysisResult;	// The result itself from results screen
	private RenAESResult drugResult; 					// A derived result from a global result analysis
	private InfectionSiteEnum infectionSite;	// The currently viewed infection site

	/**
	 * None of the arguments is checked. A null drugResult or infectionSite is tolerated by
	 * getInterpretation, isDeduced and isUnexpertizedDueToNoBreakpoints, but the other drug and
	 * site accessors dereference them.
	 */
	public ASTAnalysisRenAESResultAdapter(ASTAnalysisResult analysisResult, RenAESResult drugResult, InfectionSiteEnum site) {
		this.analysisResult = analysisResult;
		this.drugResult = drugResult;
		this.infectionSite = site;
	}

	@Override
	public RenAesTherapeuticInterpretation getASTCategoryCall() {
		return analysisResult.getCategoryCall();
	}

	@Override
	public InfectionSiteEnum getCurrentInfectionSite() {
		return infectionSite;
	}

	@Override
	public String getDrugCode() {
		// This value also serves as the drug key, because getDrugKey returns it.
		return drugResult.getTestedDrug().getMnemo();
	}

	@Override
	public DrugScreenAnalysisMessageEnum getDrugScreen() {
		throw new IllegalStateException();
	}

	@Override
	public String getDrugFamily() {
		return drugResult.getTestedDrug().getDrugFamily().getName();
	}

	@Override
	public String getDrugKey() {
		return getDrugCode();
	}

	@Override
	public String getDrugName() {
		return drugResult.getTestedDrug().getLongName();
	}

	@Override
	public DrugStatusEnum getDrugStatus() {
		return analysisResult.getDrugStatus();
	}

	@Override
	public String getDrugSubFamily() {
		throw new IllegalStateException();
	}

	@Override
	public ASTDrugAnalysisMessageEnum getDrugStatusInfo() {
		throw new IllegalStateException();
	}

	@Override
	public RelationshipValueEnum getMicRelationship() {
		return analysisResult.getRelationshipOperator();
	}

	@Override
	public String getMicValue() {
		// Returns an empty string when the formatter's checker deems the MIC empty for this drug
		// status; otherwise it returns the MIC with at most two fraction digits, truncated.
		return micFormatter.formatMIC(analysisResult.getDrugStatus(), analysisResult.getMic());
	}

	@Override
	public RenAesTherapeuticInterpretation getInterpretation() {
		// If either input is missing the method returns null instead of doing a lookup.
		if (drugResult != null && infectionSite != null) {
			Map<InfectionSite, RenAesTherapeuticInterpretation> map = drugResult.getCategoryCall();
			// The enum's string key is parsed into an Integer, so a key such as "3" becomes 3 and
			// a non-numeric key throws NumberFormatException.
			Integer iValue = new Integer(infectionSite.getKey());
			InfectionSite key = new InfectionSite(iValue, infectionSite.getName());
			// A new InfectionSite is built rather than taken from the map, so the lookup succeeds
			// only when InfectionSite's equality matches this key and name against a stored entry;
			// with no match the result is null.
			return map.get(key);
		}

		return null;
	}

	@Override
	public RenAesTherapeuticInterpretation[] getPossibleInterpretations() {
		throw new IllegalStateException();
	}

	@Override
	public Phenotype[] getRecognizedPhenotypes() {
		throw new IllegalStateException();
	}

	@Override
	public boolean hasInterpretation() {
		throw new IllegalStateException();
	}

	@Override
	public boolean hasInterpretationCorrection() {
		return false;
	}

	@Override
	public boolean hasMicPatternDiscrepancy() {
		return false;
	}

	@Override
	public boolean hasMultiInfectionSites() {
        // A null derived result has no site map, so the answer is false.
        if (drugResult != null) {
            Set<InfectionSite> infectionSites = drugResult.getCategoryCall().keySet();
            // Two or more sites count as multiple. A single site counts only if its name is
            // non-blank after trimming, so a lone site named " " gives false, and so does an empty
            // map.
            return infectionSites.size() > 1 ||
                   infectionSites.size() == 1 &&
                     infectionSites.iterator().next().getName().trim().length() > 0;
        } else {
            return false;
        }
	}

	@Override
	public boolean hasMultiplePhenotypes() {
		throw new IllegalStateException();
	}

	@Override
	public boolean hasUndefinedMicRange() {
		throw new IllegalStateException();
	}

	@Override
	public IsolateChildIDHandle getTestHandle() {
		throw new IllegalStateException();
	}

	@Override
	public TestStatusEnum getTestStatus() {
		throw new IllegalStateException();
	}

	@Override
	public boolean isDeduced() {
		boolean isDeduced = false;
		// instanceof is false for null, so a missing derived result reads as not deduced.
		if (drugResult instanceof RenAESDeducedDrugResult) {
			isDeduced = true;
		}
		return isDeduced;
	}

	@Override
	public boolean isUnexpertizedDueToNoBreakpoints() {
		boolean isUnexpertizedDueToNoBreakpoints = false;
		// Only observed results carry the no-breakpoint flag; deduced and other result kinds
		// report false.
		if (drugResult instanceof RenAESObservedDrugResult) {
			isUnexpertizedDueToNoBreakpoints = ((RenAESObservedDrugResult) drugResult).getIsUnexpertizedDueToNoBreakPoint();
		}
		return isUnexpertizedDueToNoBreakpoints;
	}

	@Override
	public boolean isInterpretationChangedByUser() {
		throw new IllegalStateException();
	}

	@Override
	public boolean isReportingDisabled() {
		throw new IllegalStateException();
	}

	@Override
	public boolean isResultChanging() {
		throw new IllegalStateException();
	}

	@Override
	public boolean isUsedToDeduceDrug() {
		throw new IllegalStateException();
	}

	@Override
	public void setInterpretation(RenAesTherapeuticInterpretation interpretatation) {
		throw new IllegalStateException();
	}

	@Override
	public void setReportingDisabled(boolean disabled) {
		throw new IllegalStateException();
	}

	@Override
	public void setResultChanging(boolean isResultChanging) {
		throw new IllegalStateException();
	}

	@Override
	public String getInfectionSite() {
		// Requires a non-null infection site.
		return infectionSite.getName();
	}

	@Override
	public int getInfectionSiteKey() {
		// Parses the enum's string key, so "3" gives 3. A non-numeric key throws
		// NumberFormatException, and a null site throws NullPointerException.
		return Integer.parseInt(infectionSite.getKey());
	}

	public int getSortingCode() {
		throw new IllegalStateException();
	}

	@Override
	public PreliminaryExpertizationStatusEnum getPreliminaryExpertizedStatus() {
		throw new IllegalStateException();
	}

	@Override
	public void setPreliminaryExpertizationStatus(PreliminaryExpertizationStatusEnum reason) {
		throw new IllegalStateException();
	}

	@Override
	public boolean isUnexpertizedDueToMissingRequiredTest() {
		throw new IllegalStateException();
	}

	@Override
	public boolean isDisabledWithComment() {
		return analysisResult.isDisabledWithComment();
	}
}
