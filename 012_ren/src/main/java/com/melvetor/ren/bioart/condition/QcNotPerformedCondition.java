package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.domain.isolate.Isolate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Condition that is met when non-QC alarms are enabled and QC has not been
 * performed for the currently selected isolate.
 */
public class QcNotPerformedCondition extends BioARTCondition {
	

	/**
	 * This condition has no configuration of its own, only its id.
	 */
	public QcNotPerformedCondition(long id) {
		super(id);
	}
	
	public QcNotPerformedCondition(){
		super();
	}

	/**
	 * When non-QC alarms are disabled this returns false before the QC utility is consulted.
	 */
	@Override
	public boolean isMet(Isolate isolate, BioARTBSLookup bioARTBSLookup) {
		if(!bioARTBSLookup.getGeneralConfigBS().isEnableAlarmNonQcIsolates()){
			return false;
		}
		return !bioARTBSLookup.getNonQcAlarmUtility().isQcPerformedForIsolate(isolate);
	}

	/**
	 * There is no configuration state, so nothing is written or read.
	 */
	@Override
	public void toXml(Element parentElement, Document elementCreator) {
		// NOOP
	}

	@Override
	public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
		// NOOP
	}
}
