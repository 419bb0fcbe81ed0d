/*
 * Requests a preliminary or a forced final result on an isolate when a satisfied rule runs this
 * action on ruleset 2. executeAction reads the isolate's prelim state and the View Preliminary
 * Results setting from BioARTActionConfiguration. It acts only when no state is set yet and the
 * setting is not VIEW_NONE, so in one engine run only the first such action changes the isolate.
 * The three flags are saved as child elements with the text "true" or "false", and fromXml reads
 * them back one element at a time.
 */
package com.melvetor.ren.bioart.action;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bioart.RuleEngineResult;
import com.melvetor.ren.common.enums.isolate.IsolateBioARTPrelimStateEnum;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.offload.utilities.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/******************************************************************************
 * AutoPreliminaryAction is a rule engine execution that will request either
 * a preliminary or a forced final result upon the Isolate.
 ******************************************************************************/
public class AutoPreliminaryAction extends BioARTAction {

	public static final String AUTO_SEND_ELEMENT = "autosend";
	public static final String AUTO_PRINT_ELEMENT = "autoPrint";
	public static final String FORCE_FINAL_ELEMENT = "forceFinal";

	/**
	 * Written to and read from the autosend element.
	 */
	private boolean sendToBCI;
	private boolean autoPrint;
	private boolean forceFinal;

	public AutoPreliminaryAction() {
		// Default Constructor
	}

	public AutoPreliminaryAction(long id, boolean autoSendToBCI, boolean autoPrint, boolean forceFinal) {
		super(id);
		this.sendToBCI = autoSendToBCI;
		this.autoPrint = autoPrint;
		this.forceFinal = forceFinal;
	}

	@Override
	public void executeAction(Isolate isolate, RuleEngineResult result, BioARTActionConfiguration actionConfig, BioARTBSLookup bioARTBSLookup) {
		// Only request once, and only if preliminary results may be viewed
		IsolateBioARTPrelimStateEnum bioARTPrelimState = isolate.getBioARTPrelimState();
		ViewPrelimResultsEnum viewPrelimResultsEnum = actionConfig.getViewPrelimResultsEnum();

		// A null state means no earlier request. For example, if two rules fire, the first sets
		// PRELIM_REQUESTED and the second finds a non-null state and does nothing.
		if (bioARTPrelimState == null && isPrelimAnalysisAllowed(viewPrelimResultsEnum)) {
			// forceFinal takes precedence: when it is true, sendToBCI and autoPrint are not
			// applied at all.
			if (forceFinal) {
				isolate.setBioARTPrelimState(IsolateBioARTPrelimStateEnum.FORCE_FINAL_REQUESTED);
			} else {
				isolate.setBioARTPrelimState(IsolateBioARTPrelimStateEnum.PRELIM_REQUESTED);
				// These flags are only ever set to true here. A false flag leaves whatever value
				// the isolate already holds.
				if(sendToBCI){
					isolate.setBioARTPrelimBCISendRequested(true);
				}
				if(autoPrint){
					isolate.setBioARTPrelimPrintRequested(true);
				}
			}
		}
	}

	private boolean isPrelimAnalysisAllowed(ViewPrelimResultsEnum viewPrelimResultsEnum) {
		// A null setting is not equal to VIEW_NONE, so it counts as allowed.
		return !ViewPrelimResultsEnum.VIEW_NONE.equals(viewPrelimResultsEnum);
	}

	@Override
	public boolean shouldExecuteOnRuleset(int rulesetToExecute) {
		// Unlike the other actions shown here, which run on ruleset 0, this one runs only on
		// ruleset 2.
		return rulesetToExecute == 2;
	}

    public boolean isSendToBCI() {
        return sendToBCI;
    }
    
    public void setSendToBCI(boolean sendToBCI) {
        this.sendToBCI = sendToBCI;
    }
    
    public boolean isAutoPrint() {
        return autoPrint;
    }

    public void setAutoPrint(boolean autoPrint) {
        this.autoPrint = autoPrint;
    }

    public boolean isForceFinal() {
        return this.forceFinal;
    }

    public void setForceFinal(boolean forceFinal) {
        this.forceFinal = forceFinal;
    }

    @Override
    public Element toXml(Document elementCreator) {
        Element actionElement = super.toXml(elementCreator);
        
        // Concatenating with "" gives the text "true" or "false", which Boolean.valueOf reads back
        // in fromXml.
        Element autoSendElement = DOMUtil.createElementWithValue(elementCreator, AUTO_SEND_ELEMENT, "" + this.sendToBCI);
        Element autoPrintElement = DOMUtil.createElementWithValue(elementCreator, AUTO_PRINT_ELEMENT, "" + this.autoPrint);
        Element forceFinalElement = DOMUtil.createElementWithValue(elementCreator, FORCE_FINAL_ELEMENT, "" + this.forceFinal);
        
        actionElement.appendChild(autoSendElement);
        actionElement.appendChild(autoPrintElement);
        actionElement.appendChild(forceFinalElement);
        
        return actionElement;
    }
    
    @Override
    public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
    	// Boolean.valueOf accepts "true" in any case and nothing else, and the buffer is not
    	// trimmed here, so text such as " true" or an empty element parses as false.
    	if (AUTO_SEND_ELEMENT.equalsIgnoreCase(name)) {
    		sendToBCI = Boolean.valueOf(charBuffer.toString()).booleanValue();
    	} else if (AUTO_PRINT_ELEMENT.equalsIgnoreCase(name)) {
    		autoPrint = Boolean.valueOf(charBuffer.toString()).booleanValue();
    	} else if (FORCE_FINAL_ELEMENT.equalsIgnoreCase(name)) {
    		forceFinal = Boolean.valueOf(charBuffer.toString()).booleanValue();
    	}
    }
}
