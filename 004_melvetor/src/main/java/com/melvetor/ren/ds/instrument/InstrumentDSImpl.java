/*
 * Adds communication-failure and communication-stall notifications to the instrument data service.
 * Each is forwarded unchanged to the inherited business service inside a read-write transaction
 * that rolls back on any Exception.
 */
package com.melvetor.ren.ds.instrument;

import com.melvetor.common.share.logging.CommonLogger;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Instrument Data Service.
 */
public class InstrumentDSImpl extends AbstractInstrumentDSImpl implements InstrumentDS {
	
	static final CommonLogger logger = new CommonLogger(InstrumentDSImpl.class);

	/**
	 * comm failure
	 * 
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	@Override
	public void commFailure(final String address, final String msgText) {
        this.instrumentBS.commFailure(address, msgText);
	}

	/**
	 * communication stall
	 * 
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	@Override
	public void notifyCommunicationStall(final String instrSerialNum, final Integer secondsSinceComm) {
	    // The boxed Integer is passed through as received, with no unboxing here.
	    this.instrumentBS.notifyCommunicationStall(instrSerialNum, secondsSinceComm);
	}
}
