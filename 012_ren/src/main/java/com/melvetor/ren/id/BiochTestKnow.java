package com.melvetor.ren.id;

import java.io.Serializable;

public class BiochTestKnow implements Serializable {

	private static final long serialVersionUID = 1L;

	private long biochTestId;
	private Object typicAndStatList;

	public long getBiochTestId() {
		return biochTestId;
	}

	public Object getTypicAndStatList() {
		return typicAndStatList;
	}
}
