/*
 * Holds one offline test result of a card, with the test's code, name and order, and links it back
 * to its card assay. The offline test definition is looked up by code in that card's definition
 * each time, rather than being stored. The result text is read either raw or as a category call.
 */
package com.melvetor.ren.domain.result;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import java.io.Serializable;
import java.util.List;

/**
 * The result of an offline (ancillary) test of a card: the test's code, name and order as the
 * card definition gives them, and the result entered for it.
 */
public class OfflineAssayResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private Assay assay;
	private String code;
	private String name;
	/**
	 * Sorting key used by OfflineAssayResultComparator; 0 when never set.
	 */
	private int order;
	private String result;

	public OfflineAssayResult() {
	}

	/**
	 * Copies every field except id, so the copy starts at 0 and shares the same assay object.
	 */
	public OfflineAssayResult(OfflineAssayResult other) {
		this.assay = other.assay;
		this.code = other.code;
		this.name = other.name;
		this.order = other.order;
		this.result = other.result;
	}

	/**
	 * The result comes third and order last, which differs from the field order.
	 */
	public OfflineAssayResult(String code, String name, String testResult, int order) {
		this.code = code;
		this.name = name;
		this.result = testResult;
		this.order = order;
	}

	/** True for the result of an AST card's offline test. */
	public boolean isAST() {
		// False both when no assay is set and when the assay is of any other kind.
		return assay instanceof ASTAssay;
	}

	public Assay getAssay() {
		return assay;
	}

	public void setAssay(Assay assay) {
		this.assay = assay;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * @return the result of an AST offline test as a category call (NONE for no or an unknown
	 *         result)
	 */
	public RenAesTherapeuticInterpretation getResultEnum() {
		return RenAesTherapeuticInterpretation.fromCode(result);
	}

	/**
	 * @return the offline test of the card this result belongs to, null when it has no card or the
	 *         card does not list the test
	 */
	public OfflineAssay getOfflineAssay() {
		// Uses this result's own assay; see the overload for the lookup steps.
		return getOfflineAssay(assay);
	}

	/**
	 * @param cardAssay the card (assay) whose definition lists the offline tests
	 * @return the offline test of that card with this result's code, null when there is none
	 */
	public OfflineAssay getOfflineAssay(Assay cardAssay) {
		// Each missing link (assay, definition, offline list) ends the lookup with null rather
		// than an exception.
		if (cardAssay == null) {
			return null;
		}
		RenCardDefinition cardDefinition = cardAssay.getCardDefinition();
		if (cardDefinition == null) {
			return null;
		}
		List<OfflineAssay> offlineAssays = cardDefinition.getOfflineAssays();
		if (offlineAssays != null) {
			for (OfflineAssay offlineAssay : offlineAssays) {
				// Returns the first entry with this code; entries with a null code are skipped,
				// and a null result code never matches.
				if (offlineAssay.getCode() != null && offlineAssay.getCode().equals(code)) {
					return offlineAssay;
				}
			}
		}
		return null;
	}
}
