/*
 * Met when the shared IsolateDiscrepancyEval instance reports the isolate as discrepant. It
 * carries no settings, so its XML holds only what the base class writes.
 */
package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.common.isolate.discrepancy.IsolateDiscrepancyEval;
import com.melvetor.ren.domain.isolate.Isolate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Condition that tests all discrepancies 
 *
 */
public class DiscrepantIsolateCondition extends BioARTCondition {

	
	public DiscrepantIsolateCondition(long id){
	    super(id);
	}

	public DiscrepantIsolateCondition(){
	    super();
	}
	
	@Override
	public boolean isMet(Isolate isolate,  BioARTBSLookup bioARTBSLookup) {
		
		// The lookup is not used; the result is only the discrepant flag of the evaluation.
		boolean ret = IsolateDiscrepancyEval.get().evaluate(isolate).discrepant;
		
		return ret;
		
	}

	@Override
	public void toXml(Element parentElement, Document elementCreator) {
		// nowt

	}

	@Override
	public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String namespaceURI, String qName) {
		// no parameters in the xml to process
	}
	
	
	

	

}
