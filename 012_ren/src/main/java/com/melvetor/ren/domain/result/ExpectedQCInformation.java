/*
 * Groups the expected QC results under organism code, card definition, its revision and product
 * version. All results sit in one list typed by the abstract base, and the generic getter lets
 * each caller view them as the subtype it expects.
 */
package com.melvetor.ren.domain.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The expected results of a QC organism on a card definition, for one product version and card
 * definition revision. Shared by all QC isolates tested with the same card, organism and version.
 * The results are expected drug results (AST cards) or expected well results (ID cards).
 */
public class ExpectedQCInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private int cardDefRevision;
	private String cardDefinition;
	private String orgCode;
	private String versionNumber;
	/**
	 * Can hold either subtype, or both; nothing here checks that they agree with the card
	 * definition.
	 */
	private List<ExpectedQCResult> expectedResults = new ArrayList<>();

	public int getCardDefRevision() {
		return cardDefRevision;
	}

	public void setCardDefRevision(int cardDefRevision) {
		this.cardDefRevision = cardDefRevision;
	}

	public String getCardDefinition() {
		return cardDefinition;
	}

	public void setCardDefinition(String cardDefinition) {
		this.cardDefinition = cardDefinition;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	/**
	 * @return the expected results, as the kind the card type holds (the caller knows which)
	 */
	@SuppressWarnings("unchecked")
	public <T extends ExpectedQCResult> List<T> getExpectedResults() {
		// The cast is unchecked, so asking for the wrong subtype compiles and returns normally,
		// then fails with ClassCastException only when an element is used as that type. The list
		// returned is the live one.
		return (List<T>) expectedResults;
	}

	public void addAllExpectedResults(List<? extends ExpectedQCResult> results) {
		// Appends in the given order and keeps existing entries and duplicates; a null list throws
		// NullPointerException.
		expectedResults.addAll(results);
	}
}
