/*
 * Exception for a failed virtual cassette reconciliation, whose user message describes the real
 * cassette. newSystemMessage fills five parameters: source text, instrument name, localized
 * creation date, tech name, and a fifth slot that depends on the case. Compact instruments get the
 * cassette number and a cassette-number message code. Other instruments get the label when one is
 * present; otherwise a generic code is chosen by whether a tech name is set, and the fifth slot
 * stays null.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.message.SystemMessageCode;
import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import com.melvetor.ren.common.value.DateInfo;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class VirtualCassetteReconciliationError extends SystemException {

	public VirtualCassetteReconciliationError(String developerMessage,
			Cassette realCassette) {
		super(developerMessage, newSystemMessage(developerMessage, realCassette));
	}

	public static SystemMessage newSystemMessage(String developerMessage,
			Cassette realCassette) {
		DateInfo dateInfo = DateInfo.fromDate(realCassette.getCreationDate());
		Serializable[] params = new Serializable[] {
				realCassette.getSource().getLocalizedText(),
				realCassette.getInstrument().getName(),
				dateInfo.getLocalizedText(), realCassette.getTechName(), null };

        InstrumentTypeEnum instrumentType = realCassette.getInstrument().getClassification().getType();

        SystemMessageCode code;
        // Example: a non-compact instrument with no label and a blank tech name gives the generic
        // no-tech code with params[4] null.
        if(InstrumentTypeEnum.COMPACT.equals(instrumentType))
        {
        	params[4] = realCassette.getCassetteNumber();
        	code = RenSystemMessageCode.VIRTUAL_CASSETTE_RECONCILIATION_FAILED_CASSETTE_NUMBER;
        }
        else
        {
			if(realCassette.getCassetteLabel() != null)
	        {
				params[4] = realCassette.getCassetteLabel();
	        	code = RenSystemMessageCode.VIRTUAL_CASSETTE_RECONCILIATION_FAILED_CASSETTE_LABEL;
	        }
	        else if(StringUtils.isNotBlank(realCassette.getTechName()))
	        {
	    		code = RenSystemMessageCode.VIRTUAL_CASSETTE_RECONCILIATION_FAILED_GENERIC;
	        }
	        else
	        {
	    		code = RenSystemMessageCode.VIRTUAL_CASSETTE_RECONCILIATION_FAILED_GENERIC_NO_TECH;
	        }
        }

		SystemMessage systemMessage = new SystemMessage(developerMessage,
				code, params);
		return systemMessage;
	}

}
