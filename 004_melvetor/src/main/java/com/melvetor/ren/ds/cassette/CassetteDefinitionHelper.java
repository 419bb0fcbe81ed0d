/*
 * Contract for a cassette save helper: updateCassetteInfo saves a request, reports progress
 * through the given status queue and returns a long id, and createCassetteInfo builds a
 * CassetteInfo for an id using the populator set through setCassetteVOPopulator.
 */
package com.melvetor.ren.ds.cassette;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.bs.cassette.CassetteVOPopulator;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.UpdateCassetteRequest;
import com.melvetor.ren.common.value.messaging.IsolateMessage;

import java.util.concurrent.BlockingQueue;

public interface CassetteDefinitionHelper {

	long updateCassetteInfo(UpdateCassetteRequest request, BlockingQueue<IsolateMessage> cassetteSaveStatusMsgQueue) throws DSInternalException,
			SystemException;

	CassetteInfo createCassetteInfo(long cassetteId);

	void setCassetteVOPopulator(CassetteVOPopulator cassetteVOPopulator);

}
