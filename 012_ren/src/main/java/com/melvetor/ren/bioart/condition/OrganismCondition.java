/*
 * Adds negation and an extended flag on top of the organism matching inherited from
 * AbstractOrganismCondition. isMet guards against a missing isolate or taxon result, then flips
 * the inherited result when negated. toXml writes its two flags before the superclass's elements,
 * and fromXml consumes those two flags and hands every other element to the superclass.
 */
package com.melvetor.ren.bioart.condition;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.common.value.organism.TaxonInfo;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.offload.utilities.DOMUtil;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class OrganismCondition extends AbstractOrganismCondition {
	//Logger
	private static final CommonLogger logger = new CommonLogger(OrganismCondition.class);

	public static final String NEGATED_ELEMENT = "negated";
	public static final String EXTENDED_ELEMENT = "extended";

	private boolean negated = false;

	/**
	 * Empty Constructor.
	 */
	public OrganismCondition() {}

	public OrganismCondition(List<TaxonInfo> orgsIn, boolean negatedIn) {
		this(orgsIn, negatedIn, 0);
	}

	public OrganismCondition(List<TaxonInfo> orgsIn, boolean negatedIn, long id) {
		// Callers that do not pass extended get true.
		this(orgsIn, negatedIn, true, id);
	}

	public OrganismCondition(List<TaxonInfo> orgsIn, boolean negatedIn, boolean extended, long id) {
		super(orgsIn, extended, id);
		setNegated(negatedIn);
	}

	public boolean isNegated() {
		return negated;
	}

	public void setNegated(boolean negatedIn) {
		negated = negatedIn;
	}

	@Override
	public boolean isMet(Isolate isolate, BioARTBSLookup bioARTBSLookup) {

		// This guard returns false before negation, so a negated condition is not met for an
		// isolate that has no taxon result.
		if (isolate == null || isolate.getResult().getTaxonResult() == null) {
			return false;
		}

		final boolean result = super.isMet(isolate, bioARTBSLookup);

		return negated ? !result : result;
	}

	@Override
	public void toXml(Element conditionElement, Document elementCreator) {
		Element negatedElement = DOMUtil.createElementWithValue(elementCreator, NEGATED_ELEMENT, "" + negated);
		conditionElement.appendChild(negatedElement);

		Element extendedElement = DOMUtil.createElementWithValue(elementCreator, EXTENDED_ELEMENT, "" + isExtended());
		conditionElement.appendChild(extendedElement);

		super.toXml(conditionElement, elementCreator);
	}

	@Override
	public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
		if(NEGATED_ELEMENT.equalsIgnoreCase(name)){
			// Boolean.valueOf yields true only for the text true in any letter case. Anything
			// else, including empty text, becomes false.
			negated = Boolean.valueOf(charBuffer.toString());
		}else if (EXTENDED_ELEMENT.equalsIgnoreCase(name)) {
			setExtended(Boolean.valueOf(charBuffer.toString()));
		}else {
			super.fromXml(attribs, charBuffer, uri, localName, name);
		}
	}
}
