/*
 * Business service contract for updating a cassette from a CassetteInfo, reporting save progress
 * on a queue, and for checking a candidate isolate definition.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.messaging.IsolateMessage;
import com.melvetor.ren.domain.cassette.Cassette;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.concurrent.BlockingQueue;

/**
 * Cassette Definition business service interface class.
 */
public interface CassetteDefinitionBS extends BS{

	Cassette updateCassette(CassetteInfo cassetteInfo, boolean finalize, BlockingQueue<IsolateMessage> cassetteSaveStatusMsgQueue) throws SystemException;

	void validateCandidateIsolate(BaseIsolateDefinition isolate) throws SystemException;

}
