/*
 * Gives an isolate an alternate organism label when a satisfied rule runs this action on ruleset
 * 0, and writes and reads that label as XML. executeAction adds the label's string form to the AOL
 * code set that every rule in one engine run shares. It sets the isolate's label only while that
 * set holds one entry, so the first label in rule order wins. toXml nests an
 * alternate_organism_label element under the base action element, and fromXml rebuilds the label
 * from that element's attributes and text.
 */
package com.melvetor.ren.bioart.action;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bioart.RuleEngineResult;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabel;
import com.melvetor.ren.domain.isolate.Isolate;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;

/******************************************************************************
 * AlternateOrganismLabelAction is a rule engine execution that will include
 * an AlternateOrganismLabel upon Isolate.setAlternateOrganismLabel.
 ******************************************************************************/
public class AlternateOrganismLabelAction extends BioARTAction {

	public static final String ALT_ORG_LAB_ELEMENT = "alternate_organism_label";
    public static final String CODE_ATTRIBUTE = "code";
    public static final String LABEL_ATTRIBUTE = "label";
    public static final String NAME_ATTRIBUTE = "name";
    public static final String COMMENT_ELEMENT = "comment";

    /**
     * Stays null after the default constructor until it is set or parsed, and executeAction
     * dereferences it without a check.
     */
    protected AlternateOrganismLabel alternateOrganismLabel = null;

    public AlternateOrganismLabelAction() {
    	//Default
    }

    public AlternateOrganismLabelAction(long id, AlternateOrganismLabel aol) {
	super(id);
	this.alternateOrganismLabel = aol;
    }

    @Override
    public void executeAction(Isolate isolate, RuleEngineResult result, BioARTActionConfiguration actionConfig, BioARTBSLookup bioARTBSLookup) {

		// A label built by fromXml always has a non-null code, because missing attributes become
		// empty strings, so it always passes this check.
		if (alternateOrganismLabel.getCode() != null) {

		    // Registered the Alternate Organism Label name in the aolCodes list...
		    result.getAOLcodes().add(alternateOrganismLabel.toString());
	
		    // Example: the first rule adds "A" and the size is 1, so the isolate gets A. A later
		    // rule adds "B" and the size becomes 2, so the isolate keeps A. A repeat of "A" leaves
		    // the size at 1 and sets A again.
		    if (result.getAOLcodes().size() == 1) {
		    	//Only setting the AlternateOrganismLabel into the Isolate if code is set and
		    	//if this is the first time we see a rule with an alternate_organism_label
		    	isolate.setAlternateOrganismLabel(alternateOrganismLabel);
		    }
		}
    }

	@Override
	public boolean shouldExecuteOnRuleset(int rulesetToExecute) {
		return 0 == rulesetToExecute ? true : false;
	}

	public AlternateOrganismLabel getAlternateOrganismLabel () {
		return alternateOrganismLabel;
	}
	
	public void setAlternateOrganismLabel (AlternateOrganismLabel aol) {
		alternateOrganismLabel = aol;
	}

	@Override
	public Element toXml(Document elementCreator) {
		Element actionElement = super.toXml(elementCreator);
		// With no label, only the base action element and its type child are written.
		if (alternateOrganismLabel != null) {
		    Element alternateOrganismLabelElement = elementCreator.createElement(ALT_ORG_LAB_ELEMENT);
		    actionElement.appendChild(alternateOrganismLabelElement);
	
		    alternateOrganismLabelElement.setAttribute(LABEL_ATTRIBUTE, alternateOrganismLabel.getLabel());
		    alternateOrganismLabelElement.setAttribute(CODE_ATTRIBUTE, alternateOrganismLabel.getCode());
		    alternateOrganismLabelElement.setAttribute(NAME_ATTRIBUTE, alternateOrganismLabel.getName());
	
		    // A null comment is written as an empty CDATA section, and surrounding whitespace is
		    // trimmed.
		    Text valueNode = elementCreator.createCDATASection(StringUtils.trimToEmpty(alternateOrganismLabel.getComment()));
		    alternateOrganismLabelElement.appendChild(valueNode);
		}

		return actionElement;
	}

    @Override
    public void fromXml(Attributes attribs, StringBuffer charBuffer,
	    String uri, String localName, String name) {
		// The element name is matched ignoring case, and other names are ignored. Each match
		// replaces any earlier label, and the whole character buffer, trimmed, becomes the
		// comment.
		if (ALT_ORG_LAB_ELEMENT.equalsIgnoreCase(name)) {
		    alternateOrganismLabel = new AlternateOrganismLabel();
		    alternateOrganismLabel.setLabel(StringUtils.trimToEmpty(attribs.getValue(LABEL_ATTRIBUTE)));
		    alternateOrganismLabel.setCode(StringUtils.trimToEmpty(attribs.getValue(CODE_ATTRIBUTE)));
		    alternateOrganismLabel.setName(StringUtils.trimToEmpty(attribs.getValue(NAME_ATTRIBUTE)));
		    alternateOrganismLabel.setComment(StringUtils.defaultString(charBuffer.toString()).trim());
		}
    }
}
