package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.ren.common.value.drug.DrugFamilyTreeInfo;

import java.util.List;

/**
 * The latestFamilies list supplies the antibiotic family tree sent in the update.
 */
public interface BciCommunicationBS {
	
	/**
	 * Queues data update messages to be sent to OBSERVA.
	 */
	public void syncWithObserva(List<DrugFamilyTreeInfo> latestFamilies) throws DSInternalException;

	
}
