package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bioart.values.BioARTAntibiotic;
import com.melvetor.ren.common.enums.bioart.AntibioticTypeEnum;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.ASTAssayResult;
import com.melvetor.ren.offload.utilities.DOMUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * @see BioARTCondition
 * 
 * This implementation is met if one of the antibiotics specified in the condition is found in the isolate results with an
 * {@link AntibioticTypeEnum} which can be set. The default {@link AntibioticTypeEnum} is TESTED.
 *
 */
public class AntibioticCondition extends BioARTCondition {

	/**
	 * Also returned by getAntibioticType when the field has been set to null.
	 */
	private static final AntibioticTypeEnum DEFAULT_ANTIBIOTIC_TYPE = AntibioticTypeEnum.TESTED;

	protected List<BioARTAntibiotic> drugs = new ArrayList<BioARTAntibiotic>();

	/**
	 * The antibiotic type for this condition. This can be 'tested' or 'deduced' or BOTH; the default setting is TESTED.
	 */
	private AntibioticTypeEnum antibioticType = DEFAULT_ANTIBIOTIC_TYPE;

	/**
	 * Empty Constructor for an {@code AntibioticCondition}.
	 */
	public AntibioticCondition() {
	}

	/**
	 * Constructor class for an {@code AntibioticCondition}.
	 * 
	 * @param drugs the antibiotic list for this condition.
	 */
	public AntibioticCondition(final List<BioARTAntibiotic> drugs) {
		this(drugs, 0);
	}

	/**
	 * Constructor for an {@code AntibioticCondition}.
	 * 
	 * @param drugs the antibiotic list that will be used in the evaluation.
	 * @param id the id for this condition.
	 */
	public AntibioticCondition(final List<BioARTAntibiotic> drugs, final long id) {
		super(id);
		// Validation comes before setDrugs. setDrugs may be overridden, and it runs before
		// subclass field initializers.
		validateDrugList(drugs);
		setDrugs(drugs);
	}

	/**
	 * Validate that the antibiotic list is neither null nor empty.
	 * 
	 * @param drugList the list of antibiotics.
	 * @throws IllegalStateException if the list is null or empty.
	 */
	private void validateDrugList(final List<BioARTAntibiotic> drugList) {
		if (drugList == null || drugList.size() == 0) {
			throw new IllegalStateException("null or empty antibiotic list not allowed");
		}
	}

	/**
	 * Gets the antibiotic list used to check the condition.
	 * 
	 * @return an {@link List} of {@link BioARTAntibiotic} containing the load of this condition.
	 */
	public List<BioARTAntibiotic> getDrugs() {
		return drugs;
	}

	/**
	 * Set the {@link List} of antibiotics witch will be used in the evaluation.
	 * 
	 * @param drugsIn the {@link List} to set in this condition.
	 */
	public void setDrugs(final List<BioARTAntibiotic> drugsIn) {
		this.drugs = drugsIn;
	}

	/**
	 * @return the {@link #antibioticType}
	 * @see #antibioticType
	 */
	public AntibioticTypeEnum getAntibioticType() {
		if (antibioticType == null) {
			return DEFAULT_ANTIBIOTIC_TYPE;
		}
		return antibioticType;
	}

	/**
	 * @param drugType the {@link #antibioticType} to set
	 * @see #antibioticType
	 */
	public void setAntibioticType(final AntibioticTypeEnum drugType) {
		// Null is accepted here; the getter maps it to the default.
		this.antibioticType = drugType;
	}

	/**
	 * This method returns true if an antibiotic of the isolate match with the antibiotic list in the knowledge base.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public boolean isMet(final Isolate isolate, final BioARTBSLookup bioARTBSLookup) {
		for (ASTAssay currentAssay : isolate.getASTAssayList()) {
			ASTAssayResult result = currentAssay.getResult();
			for (ASTAnalysisResult analysisResult : result.getAnalysisResults()) {
				final BioARTAntibiotic bioARTAntibiotic = getBioARTAntibiotic(analysisResult.getDrug().getMnemo());
				// The first analysis result that passes all three checks wins: drug listed,
				// formulation on the card, and drug type matching.
				if (bioARTAntibiotic != null && isFormulationInAssay(currentAssay, bioARTAntibiotic)
						&& analysisResult.matchesDrugType(getAntibioticType())) {
					return true;
				}
			}
		}

		return false;
	}

	private BioARTAntibiotic getBioARTAntibiotic(final String mnemo) {
		if (drugs != null && !drugs.isEmpty()) {
			for (final BioARTAntibiotic bioARTAntibiotic : drugs) {
				// The first listed antibiotic with this mnemo is used; later duplicates are
				// ignored.
				if (mnemo.equals(bioARTAntibiotic.getDrugMnemo())) {
					return bioARTAntibiotic;
				}
			}
		}
		return null;
	}

	/**
	 * Check if the specified <code>BioARTAntibiotic</code> is present in the assay
	 *
	 * @param currentAssay
	 * @param bioARTAntibiotic
	 * @return true if the specified <code>BioARTAntibiotic</code> is found in the assay
	 */
	private boolean isFormulationInAssay(final ASTAssay currentAssay, final BioARTAntibiotic bioARTAntibiotic) {
		final List<String> formulationList = bioARTAntibiotic.getFormulations();
		// An antibiotic with no formulations accepts any formulation. Once formulations are
		// listed, the card must carry this drug in one of them.
		if (formulationList != null && !formulationList.isEmpty()) {
			final RenASTCardDefinition renASTCardDefinition = currentAssay.getAstCardDefinition();
			// Without a card definition, a listed formulation cannot be confirmed, so the result
			// is false.
			if (renASTCardDefinition != null) {
				for (RenASTFlex flex : renASTCardDefinition.getFlexList()) {
					ASTDrug astDrug = flex.getAstDrug();
					if (bioARTAntibiotic.getDrugMnemo().equals(astDrug.getMnemo()) && formulationList.contains(astDrug.getFormulation())) {
						return true;
					}
				}
			}

			return false;
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void toXml(final Element conditionElement, final Document elementCreator) {

		// The type is written first, with the default filled in when the field is null.
		Element drugTypeElement = DOMUtil.createElementWithValue(elementCreator, "antibioticType", getAntibioticType().getCode());
		conditionElement.appendChild(drugTypeElement);

		if (drugs != null) {
			for (BioARTAntibiotic antibiotic : drugs) {
				Element antiElement = antibiotic.toXml(elementCreator);
				conditionElement.appendChild(antiElement);
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fromXml(final Attributes attribs, final StringBuffer charBuffer, final String uri, final String localName, final String name) {

		// Compared without regard to case. Every other element is parsed as an antibiotic and
		// appended; unparsable ones (null) are dropped.
		if ("antibioticType".equalsIgnoreCase(name)) {
			this.antibioticType = (AntibioticTypeEnum) (Object) AntibioticTypeEnum.getEnum(AntibioticTypeEnum.class, charBuffer.toString());
		} else {
			BioARTAntibiotic antibiotic = BioARTAntibiotic.fromXML(attribs, charBuffer, uri, localName, name);
			if (antibiotic != null) {
				drugs.add(antibiotic);
			}
		}

	}

}
