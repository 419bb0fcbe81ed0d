package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.domain.isolate.Isolate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class DuplicateIsolateCondition extends BioARTCondition {

	
	public DuplicateIsolateCondition(long id){
	    super(id);
	}
	
	public DuplicateIsolateCondition(){
	    super();
	}
	
	/**
	 * @param negated <b>NOT used - just left in for constructor compatiability</b>
	 */
	public DuplicateIsolateCondition(boolean negated) {
		
	}



	/**
	 * met if the duplicate check is enabled and the isolate is marked as a duplicate
	 */
	@Override
	public boolean isMet(Isolate isolate, BioARTBSLookup bioARTBSLookup) {

		
		// With the duplicate check disabled in the general config, this is never met.
		if (!bioARTBSLookup.getGeneralConfigBS().isEnableDuplicateIsolateCheck()) {
			return false;
		}
		
		// The isolate's duplicate flag alone decides the result.
		return isolate.isDuplicate();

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
