/*
 * Carries an isolate's expert-system state between layers as a plain serializable bean: confidence
 * and parameter set, two phenotype lists, a graphical representation with a reference number,
 * correction and unusual-MIC flags, and preliminary-results settings. Every accessor reads or
 * writes a single field directly, with no checks and no derived values. The lists are handed out
 * live, so changes made through a getter are seen by every holder of this object.
 */
package com.melvetor.ren.domain.isolate;

import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.domain.result.aes.QualifiedPhenotype;
import com.melvetor.ren.domain.result.aes.RenAESParameterSet;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RenAESIsolateInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the getter passes it on unchanged, with no default.
	 */
	private RenAesConfidence aesConfidence;
	private RenAESParameterSet aesParameterSet;
	/**
	 * Typed as Object and never assigned by any method of this class, so it starts null and
	 * callers must cast whatever they find here.
	 */
	private Object aesPhenotypeGraphicalRepresentation;
	/**
	 * A primitive, so it is 0 when never set; nothing in this class links it to the representation
	 * object above.
	 */
	private int aesPhenotypeGraphicalRepresentationRef;
	/**
	 * Starts empty rather than null, but the setter stores whatever reference it gets, null
	 * included, so callers that iterate after a setter call cannot assume a list.
	 */
	private List<QualifiedPhenotype> allPhenotypes = new ArrayList<>();
	/**
	 * No method of this class writes this flag, so it starts false and only the getter exposes it.
	 */
	private boolean biologicValidationDisabled;
	private boolean hasMICCorrections;
	private boolean hasTestCorrections;
	private boolean hasTherapeuticCorrections;
	private boolean hasUnusualMIC;
	private boolean missingOfflineTests;
	/**
	 * Like allPhenotypes, it starts empty and the getter returns the same list object this bean
	 * keeps.
	 */
	private List<QualifiedPhenotype> reviewedPhenotypes = new ArrayList<>();
	/**
	 * Read-only from this class as well: it starts false and has only an is-getter.
	 */
	private boolean userRequestedPreliminary;
	/**
	 * Null until set; there is no fallback mode.
	 */
	private ViewPrelimResultsEnum viewPrelimResultsMode;

	public RenAesConfidence getAesConfidence() {
		return aesConfidence;
	}

	public void setAesConfidence(RenAesConfidence aesConfidence) {
		this.aesConfidence = aesConfidence;
	}

	public RenAESParameterSet getAesParameterSet() {
		return aesParameterSet;
	}

	public void setAesParameterSet(RenAESParameterSet aesParameterSet) {
		this.aesParameterSet = aesParameterSet;
	}

	public Object getAesPhenotypeGraphicalRepresentation() {
		return aesPhenotypeGraphicalRepresentation;
	}

	public int getAesPhenotypeGraphicalRepresentationRef() {
		return aesPhenotypeGraphicalRepresentationRef;
	}

	public void setAesPhenotypeGraphicalRepresentationRef(int aesPhenotypeGraphicalRepresentationRef) {
		this.aesPhenotypeGraphicalRepresentationRef = aesPhenotypeGraphicalRepresentationRef;
	}

	public List<QualifiedPhenotype> getAllPhenotypes() {
		return allPhenotypes;
	}

	public void setAllPhenotypes(List<QualifiedPhenotype> allPhenotypes) {
		this.allPhenotypes = allPhenotypes;
	}

	public boolean isBiologicValidationDisabled() {
		return biologicValidationDisabled;
	}

	/**
	 * This boolean getter uses the get prefix, so bean introspection names the property
	 * hasMICCorrections; the other has-flags below follow the same pattern.
	 */
	public boolean getHasMICCorrections() {
		return hasMICCorrections;
	}

	public void setHasMICCorrections(boolean hasMICCorrections) {
		this.hasMICCorrections = hasMICCorrections;
	}

	public boolean getHasTestCorrections() {
		return hasTestCorrections;
	}

	public void setHasTestCorrections(boolean hasTestCorrections) {
		this.hasTestCorrections = hasTestCorrections;
	}

	public boolean getHasTherapeuticCorrections() {
		return hasTherapeuticCorrections;
	}

	public void setHasTherapeuticCorrections(boolean hasTherapeuticCorrections) {
		this.hasTherapeuticCorrections = hasTherapeuticCorrections;
	}

	public boolean getHasUnusualMIC() {
		return hasUnusualMIC;
	}

	public void setHasUnusualMIC(boolean hasUnusualMIC) {
		this.hasUnusualMIC = hasUnusualMIC;
	}

	public boolean isMissingOfflineTests() {
		return missingOfflineTests;
	}

	public void setMissingOfflineTests(boolean missingOfflineTests) {
		this.missingOfflineTests = missingOfflineTests;
	}

	public List<QualifiedPhenotype> getReviewedPhenotypes() {
		return reviewedPhenotypes;
	}

	public void setReviewedPhenotypes(List<QualifiedPhenotype> reviewedPhenotypes) {
		this.reviewedPhenotypes = reviewedPhenotypes;
	}

	public boolean isUserRequestedPreliminary() {
		return userRequestedPreliminary;
	}

	public ViewPrelimResultsEnum getViewPrelimResultsMode() {
		return viewPrelimResultsMode;
	}

	public void setViewPrelimResultsMode(ViewPrelimResultsEnum viewPrelimResultsMode) {
		this.viewPrelimResultsMode = viewPrelimResultsMode;
	}
}
