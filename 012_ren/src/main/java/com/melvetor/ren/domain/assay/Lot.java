/*
 * Lot known by its lotId, with a certificate of compliance flag that defaults to false; lotId has
 * no getter here.
 */
package com.melvetor.ren.domain.assay;

import java.io.Serializable;

public class Lot implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean certificate_of_compliance;
	private String lotId;

	public Lot() {
	}

	public Lot(String lotId) {
		this.lotId = lotId;
	}

	public boolean isCertificate_of_compliance() {
		return certificate_of_compliance;
	}

	public void setCertificate_of_compliance(boolean certificate_of_compliance) {
		this.certificate_of_compliance = certificate_of_compliance;
	}
}
