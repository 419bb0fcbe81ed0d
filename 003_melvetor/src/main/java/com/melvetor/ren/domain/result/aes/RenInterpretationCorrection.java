/*
 * Serializable record of one correction of an expert-system interpretation: the reason and source
 * of the correction, the names of the guideline and MIC guideline involved, and the qualified
 * phenotypes behind it. The constructor fills it once and the getters read it back; no setters
 * exist, so the values never change after construction.
 */
package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.aes.RenAesInterpretationCorrectionReason;
import com.melvetor.ren.aes.RenAesInterpretationCorrectionSource;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RenInterpretationCorrection implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aesGuidelineName;
	private List<QualifiedPhenotype> correctingPhenotypes = new ArrayList<>();
	private RenAesInterpretationCorrectionReason correctionReason;
	private String micGuidelineName;
	private RenAesInterpretationCorrectionReason reason;
	private RenAesInterpretationCorrectionSource source;

	/**
	 * Leaves every field null except the phenotype list, which starts out empty.
	 */
	public RenInterpretationCorrection() {
	}

	public RenInterpretationCorrection(RenAesInterpretationCorrectionReason reason, RenAesInterpretationCorrectionSource source, String aesGuidelineName, String micGuidelineName, List<QualifiedPhenotype> correctingPhenotypes) {
		this.reason = reason;
		this.correctionReason = reason;
		this.source = source;
		this.aesGuidelineName = aesGuidelineName;
		this.micGuidelineName = micGuidelineName;
		// The one reason argument fills both reason fields, so getCorrectionReason returns it. The
		// caller's list is kept as it is, so a null argument makes the phenotype getter return
		// null instead of an empty list.
		this.correctingPhenotypes = correctingPhenotypes;
	}

	public String getAesGuidelineName() {
		return aesGuidelineName;
	}

	public List<QualifiedPhenotype> getCorrectingPhenotypes() {
		return correctingPhenotypes;
	}

	public RenAesInterpretationCorrectionReason getCorrectionReason() {
		return correctionReason;
	}

	public String getMicGuidelineName() {
		return micGuidelineName;
	}
}
