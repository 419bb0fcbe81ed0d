package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.RenAESIsolateInformation;
import com.melvetor.ren.offload.utilities.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * This condition allows users to check the isolate's aesConfidence value. <br/>
 * 
 * @see BioARTCondition
 *
 */
public class AESConfidenceCondition extends BioARTCondition {

    /** the negated element for this condition: {@value} */
    public static final String NEGATED_ELEMENT = "negated";

    /** the element used to specify the confidence on this condition: {@value} */
    public static final String CONFIDENCE_ELEMENT = "aesConfidence";

    /**
     * Compared with equals against the isolate's AES confidence. When the isolate has AES info but
     * no confidence, equals returns false, so only a negated condition is met.
     */
    private RenAesConfidence confidence;
    private boolean negated = false;

    /**
     * Default constructor.
     */
    public AESConfidenceCondition() {
    }

    /**
     * Create a AESConfidenceCondition with given data.
     * 
     * @param confidence the aes confidence to check.
     * @param negated the negation of the condition.
     * @param id the id of this condition.
     */
    public AESConfidenceCondition(final RenAesConfidence confidence, final boolean negated, final long id) {
        this.id = id;
        this.confidence = confidence;
        this.negated = negated;
    }

    /**
     * this method returns true if a {@link RenAesConfidence} of the isolate
     * matched the confidence in experts knowledge base.
     * 
     * {@inheritDoc}
     */
    @Override
    public boolean isMet(final Isolate isolate, final BioARTBSLookup bioARTBSLookup) {
        RenAESIsolateInformation aesIsolateInfo = isolate.getAesIsolateInfo();
        // An isolate without AES information never meets this condition, even when it is negated.
        if (aesIsolateInfo == null) {
            return false;
        }

        RenAesConfidence aesConfidence = aesIsolateInfo.getAesConfidence();

        // Negation flips only the equals comparison; the missing-AES-info case above stays false
        // either way.
        if (negated) {
            return !confidence.equals(aesConfidence);
        } else {
            return confidence.equals(aesConfidence);
        }
    }

    @Override
    public void fromXml(final Attributes attribs, final StringBuffer charBuffer, final String uri, final String localName, final String name) {
        // Element names are matched without regard to case. Any element other than "negated" is
        // read as the confidence code.
        if (NEGATED_ELEMENT.equalsIgnoreCase(name)) {
            // Boolean.valueOf gives true only for "true" in any case; any other text, including
            // empty, gives false.
            this.negated = Boolean.valueOf(charBuffer.toString());
        } else {
            String confidenceCode = charBuffer.toString();
            confidence = (RenAesConfidence) RenAesConfidence.getEnum(RenAesConfidence.class, confidenceCode);
        }
    }

    @Override
    public void toXml(final Element parentElement, final Document elementCreator) {
        // Negated is written before the confidence, and each value is a single child element of
        // the parent.
        Element negatedElement = DOMUtil.createElementWithValue(elementCreator, NEGATED_ELEMENT, "" + this.negated);
        parentElement.appendChild(negatedElement);
        Element confidenceElement = DOMUtil.createElementWithValue(elementCreator, CONFIDENCE_ELEMENT, this.confidence.getCode());
        parentElement.appendChild(confidenceElement);
    }

    /**
     * @return the confidence that will be checked by this condition.
     */
    public RenAesConfidence getConfidence() {
        return confidence;
    }

    /**
     * Set the confidence for this condition.
     * 
     * @param confidence the confidence to set.
     */
    public void setConfidence(final RenAesConfidence confidence) {
        this.confidence = confidence;
    }

    /**
     * @return true if the result will be negated.
     */
    public boolean isNegated() {
        return negated;
    }

    /**
     * @param negated the negation of this condition.
     */
    public void setNegated(final boolean negated) {
        this.negated = negated;
    }

}
