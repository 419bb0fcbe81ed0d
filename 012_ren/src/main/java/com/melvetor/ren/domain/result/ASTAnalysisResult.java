/*
 * Holds one drug's AST analysis outcome: MIC with its relationship operator, category call, status
 * and status message, the deduced-or-tested flag, the reporting flag and a sort code.
 * matchesDrugType lets callers filter results by an antibiotic type. The copy constructor clones
 * every field except id, so the copy starts unsaved.
 */
package com.melvetor.ren.domain.result;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.bioart.AntibioticTypeEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.domain.ast.RenDrug;
import java.io.Serializable;

public class ASTAnalysisResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the copy constructor shares this reference rather than duplicating it.
	 */
	private RenAesTherapeuticInterpretation categoryCall;
	/**
	 * Picks which type matchesDrugType looks for: true means DEDUCED, false means TESTED.
	 */
	private boolean deduced;
	private boolean disabledWithComment;
	private RenDrug drug;
	private DrugStatusEnum drugStatus;
	private ASTDrugAnalysisMessageEnum drugStatusInfo;
	/**
	 * Has a getter but no setter here; it stays 0 on copies made by the copy constructor.
	 */
	private long id;
	/**
	 * A primitive float, so an unset MIC reads as 0.0; any qualifier is kept separately in
	 * relationshipOperator.
	 */
	private float mic;
	private RelationshipValueEnum relationshipOperator;
	private boolean reportingStatus;
	/**
	 * Boxed, so unlike the primitives above it can be null; sorting code must handle a missing
	 * value.
	 */
	private Integer sortCode;

	public ASTAnalysisResult() {
	}

	/**
	 * Copies references as they are, so the original and the copy point to the same drug and
	 * category call objects; id is deliberately left at 0.
	 */
	public ASTAnalysisResult(ASTAnalysisResult other) {
		this.categoryCall = other.categoryCall;
		this.deduced = other.deduced;
		this.disabledWithComment = other.disabledWithComment;
		this.drug = other.drug;
		this.drugStatus = other.drugStatus;
		this.drugStatusInfo = other.drugStatusInfo;
		this.mic = other.mic;
		this.relationshipOperator = other.relationshipOperator;
		this.reportingStatus = other.reportingStatus;
		this.sortCode = other.sortCode;
	}

	public RenAesTherapeuticInterpretation getCategoryCall() {
		return categoryCall;
	}

	public void setCategoryCall(RenAesTherapeuticInterpretation categoryCall) {
		this.categoryCall = categoryCall;
	}

	/**
	 * A get-prefixed boolean getter, so bean tools see the property as deduced.
	 */
	public boolean getDeduced() {
		return deduced;
	}

	/**
	 * @return true when the antibiotic type covers this result: TESTED for a tested drug, DEDUCED
	 *         for a deduced one, TESTED_AND_DEDUCED for both
	 */
	public boolean matchesDrugType(AntibioticTypeEnum antibioticType) {
		// For a tested result the call is antibioticType.contains(TESTED), and for a deduced one
		// contains(DEDUCED); a null type returns false without calling contains.
		return antibioticType != null
				&& antibioticType.contains(deduced ? AntibioticTypeEnum.DEDUCED : AntibioticTypeEnum.TESTED);
	}

	public void setDeduced(boolean deduced) {
		this.deduced = deduced;
	}

	public boolean isDisabledWithComment() {
		return disabledWithComment;
	}

	public void setDisabledWithComment(boolean disabledWithComment) {
		this.disabledWithComment = disabledWithComment;
	}

	public RenDrug getDrug() {
		return drug;
	}

	public void setDrug(RenDrug drug) {
		this.drug = drug;
	}

	public DrugStatusEnum getDrugStatus() {
		return drugStatus;
	}

	public void setDrugStatus(DrugStatusEnum drugStatus) {
		this.drugStatus = drugStatus;
	}

	public ASTDrugAnalysisMessageEnum getDrugStatusInfo() {
		return drugStatusInfo;
	}

	public void setDrugStatusInfo(ASTDrugAnalysisMessageEnum drugStatusInfo) {
		this.drugStatusInfo = drugStatusInfo;
	}

	public long getId() {
		return id;
	}

	public float getMic() {
		return mic;
	}

	public void setMic(float mic) {
		this.mic = mic;
	}

	public RelationshipValueEnum getRelationshipOperator() {
		return relationshipOperator;
	}

	public void setRelationshipOperator(RelationshipValueEnum relationshipOperator) {
		this.relationshipOperator = relationshipOperator;
	}

	public boolean getReportingStatus() {
		return reportingStatus;
	}

	public void setReportingStatus(boolean reportingStatus) {
		this.reportingStatus = reportingStatus;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}
}
