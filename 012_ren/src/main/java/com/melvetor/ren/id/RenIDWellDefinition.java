/*
 * Serializable, read-only description of one well of an ID card definition. It holds its card,
 * biochemical, BiochTestKnow entry and QC biochemical, plus the wavelength and the locaWell,
 * locaCtrl and flagTestCtrl values. All are exposed through getters, except id and cardDefinition.
 */
package com.melvetor.ren.id;

import java.io.Serializable;

public class RenIDWellDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private RenIDCardDefinition cardDefinition;
	private BiochTestKnow biochTestKnow;
	private RenBiochemical biochemical;
	private String flagTestCtrl;
	private int locaCtrl;
	private int locaWell;
	private RenQCBiochemical qcBiochemical;
	private short wavelength;

	public BiochTestKnow getBiochTestKnow() {
		return biochTestKnow;
	}

	public RenBiochemical getBiochemical() {
		return biochemical;
	}

	public String getFlagTestCtrl() {
		return flagTestCtrl;
	}

	public int getLocaCtrl() {
		return locaCtrl;
	}

	public int getLocaWell() {
		return locaWell;
	}

	public RenQCBiochemical getQcBiochemical() {
		return qcBiochemical;
	}

	public short getWavelength() {
		return wavelength;
	}
}
