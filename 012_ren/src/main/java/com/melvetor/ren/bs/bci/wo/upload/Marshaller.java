package com.melvetor.ren.bs.bci.wo.upload;

import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;

/**
 * One call may return several messages, and whether they are XML or serial depends on the
 * implementation.
 */
public interface Marshaller {
	/**
	 * Take the bmx data and convert it to BCI protocol messages (XML or ASTM)
	 * 
	 * @param data bm data for the updater
	 * @return array of bci messages (as strings) for the data in the bm data
	 * @throws BciMarshallingException when the marshaller runs into an issue
	 * creating the bci message from the info contained in the bmx
	 */
	String[] marshall(DataManagementUpdateInfo data) throws BciMarshallingException;
}
