/*
 * Checks whether an isolate's McFarland value falls inside a configured minimum and maximum,
 * optionally inverted, and serialises those three settings as XML child elements. isMet builds a
 * McFarlandRange from the current bounds on each call, so setter changes take effect immediately.
 * toXml and fromXml use the same element-name constants, so a written condition reads back with
 * the same settings.
 */
package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import com.melvetor.ren.offload.utilities.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class McFarlandCondition extends BioARTCondition{

	public static final String MIN_McFARLAND_VALUE_ELEMENT = "minValue";
	public static final String MAX_McFARLAND_VALUE_ELEMENT = "maxValue";
	public static final String NEGATED_ELEMENT = "negated";
	
	private boolean negated;
	private float minValue;
	private float maxValue;
	
	public McFarlandCondition(){
		this(0);
	}

	public McFarlandCondition(long id){
		// The defaults are not negated and a range of 0.0 to 9.99.
		this(id, false, 0.0f, 9.99f);
	}
	
	public McFarlandCondition(long id, boolean negated, float minValue, float maxValue){
		super(id);
		this.negated = negated;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	public boolean isMet(Isolate isolate, BioARTBSLookup bioARTBSLookup) {
		boolean retValue = false;
		//no need to check this rule if McFarland is disabled
		//or if there is no isolate.
		if(bioARTBSLookup.getGeneralConfigBS().getGeneralConfiguration().isMcFarlandEnabled() && isolate != null){
			McFarlandRange range = new McFarlandRange("", minValue, maxValue);
			// XOR applies the negation: in range and not negated gives true, in range and negated
			// gives false, and out of range and negated gives true.
			retValue =  negated ^ range.isInRange(isolate.getMcFarlandValue()); 
		}
		return retValue;
	}

	public boolean isNegated() {
		return negated;
	}

	public void setNegated(boolean negatedIn) {
		this.negated = negatedIn;
	}
	
	public float getMinValue() {
		return minValue;
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}


	@Override
	public void toXml(Element parentElement, Document elementCreator) {
		Element negatedElement = DOMUtil.createElementWithValue(elementCreator, NEGATED_ELEMENT, "" + this.negated);
		parentElement.appendChild(negatedElement);
		
		Element minElement = DOMUtil.createElementWithValue(elementCreator, MIN_McFARLAND_VALUE_ELEMENT, String.valueOf(minValue));
		parentElement.appendChild(minElement);

		Element maxElement = DOMUtil.createElementWithValue(elementCreator, MAX_McFARLAND_VALUE_ELEMENT, String.valueOf(maxValue));
		parentElement.appendChild(maxElement);
		
	}

	@Override
	public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
		if(NEGATED_ELEMENT.equalsIgnoreCase(name)){
			negated = Boolean.valueOf(charBuffer.toString());
		}else if(MIN_McFARLAND_VALUE_ELEMENT.equalsIgnoreCase(name)){
			// Float.valueOf throws NumberFormatException on text that is not a number. Element
			// names other than the three constants are ignored.
			this.minValue = Float.valueOf(charBuffer.toString());
		}else if(MAX_McFARLAND_VALUE_ELEMENT.equalsIgnoreCase(name)){
			this.maxValue = Float.valueOf(charBuffer.toString());
		}
	}
}
