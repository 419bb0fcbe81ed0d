/*
 * Carries one inbound instrument message through the handlers, together with the address it came
 * from, an optional assay id and a delegate handler name.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.ren.common.value.instrument.message.Message;

public class InstrumentMessageHandlerCommandContext<T extends Message> {

	private T message;

	private String address;

	private Long assayId;
	
	private String delegateHandler;

	/**
	 * Only the message and address are set here; assayId and delegateHandler stay null until their
	 * setters are called.
	 */
	public InstrumentMessageHandlerCommandContext(T message, String address) {
		this.message = message;
		this.address = address;
	}

	public Long getAssayId() {
		return assayId;
	}

	public void setAssayId(Long assayId) {
		this.assayId = assayId;
	}

	public String getDelegateHandler() {
		return delegateHandler;
	}

	public void setDelegateHandler(String delegateHandlerFqn) {
		this.delegateHandler = delegateHandlerFqn;
	}
	
	public T getMessage() {
		return message;
	}

	public void setMessage(T message) {
		this.message = message;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
