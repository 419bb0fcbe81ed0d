/*
 * A serializable value pairing an action with its reason. It is set only through the two-argument
 * constructor and has no setters.
 */
package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.common.value.aes.UnusualResultActionEnum;
import com.melvetor.ren.common.value.aes.UnusualResultReasonEnum;
import java.io.Serializable;

/**
 * An unusual result the expert system flags on a tested drug: what to do and why.
 */
public class AESUnusualResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The identifier has no accessor here, and both constructors leave it at 0.
	 */
	private long id;
	private UnusualResultActionEnum action;
	private UnusualResultReasonEnum reason;

	/**
	 * The no-argument constructor leaves both action and reason null.
	 */
	public AESUnusualResult() {
	}

	public AESUnusualResult(UnusualResultActionEnum action, UnusualResultReasonEnum reason) {
		this.action = action;
		this.reason = reason;
	}

	public UnusualResultActionEnum getAction() {
		return action;
	}

	public UnusualResultReasonEnum getReason() {
		return reason;
	}
}
