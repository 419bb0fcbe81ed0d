package com.melvetor.ren.domain.bci;

import java.io.Serializable;
import java.util.Date;

public abstract class AbstractBciDownloadIsolate implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date creationDate;

	public Date getCreationDate() {
		return creationDate;
	}
}
