/*
 * Defines two predefined state update event types, each wrapping a code string that toString
 * returns. The private constructor means only this class creates instances, and equality compares
 * the codes.
 */
package com.melvetor.ren.bs.assay.statemgmt;

public class UpdateStateEventType {
	private String code;
    
    public static final UpdateStateEventType ANALYSIS_COMPLETE = new UpdateStateEventType("Analysis_Complete");
    public static final UpdateStateEventType ANALYSIS_NOT_COMPLETE = new UpdateStateEventType("Analysis_Partially_Complete");

	private UpdateStateEventType(String codeIn) {
		code = codeIn;
	}

	@Override
	public String toString() {
		return code;
	}

	@Override
	public boolean equals( Object object) {
		// The instanceof test already rejects null, so any non-matching object gives false.
		if ( (object != null) && (object instanceof UpdateStateEventType) ) {
			UpdateStateEventType rhs = (UpdateStateEventType)object;
			return code.equals(rhs.code);
		}
		else {
			return false;
		}
	}

}
