/*
 * Pairs a card bar code with the date the assay was created; only the date has a getter.
 */
package com.melvetor.ren.domain.assay;

import java.io.Serializable;
import java.util.Date;

public class AssayCreationRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String barCode;
	private Date creationDate;

	public AssayCreationRecord() {
	}

	public AssayCreationRecord(String barCode, Date creationDate) {
		this.barCode = barCode;
		this.creationDate = creationDate;
	}

	public Date getCreationDate() {
		return creationDate;
	}
}
