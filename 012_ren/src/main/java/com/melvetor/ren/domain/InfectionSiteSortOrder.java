package com.melvetor.ren.domain;

import com.melvetor.aes.vo.expert.antibiogram.Breakpoint;
import java.io.Serializable;

public class InfectionSiteSortOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private Breakpoint breakpoint;
	private long id;

	public Breakpoint getBreakpoint() {
		return breakpoint;
	}

	public long getId() {
		return id;
	}
}
