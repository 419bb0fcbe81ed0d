package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.common.value.aes.UnusualResultActionEnum;
import com.melvetor.ren.common.value.aes.UnusualResultReasonEnum;
import java.io.Serializable;

public class AESUnusualResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private UnusualResultActionEnum action;
	private UnusualResultReasonEnum reason;

	public UnusualResultActionEnum getAction() {
		return action;
	}

	public UnusualResultReasonEnum getReason() {
		return reason;
	}
}
