/*
 * Carries one well's outcome: its number, result value, biochemical result and offline flag, set
 * only through the full constructor since the class has no setters.
 */
package com.melvetor.ren.domain.result;

import com.melvetor.ren.common.enums.WellResultEnum;
import java.io.Serializable;

public class WellResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private BiochemicalResult biochemicalResult;
	private boolean offline;
	private WellResultEnum result;
	private int wellNumber;

	public WellResult() {
	}

	/**
	 * The short well number is widened to the int field unchanged, negative values included.
	 */
	public WellResult(short wellNumber, WellResultEnum result, BiochemicalResult biochemicalResult, boolean offline) {
		this.wellNumber = wellNumber;
		this.result = result;
		this.biochemicalResult = biochemicalResult;
		this.offline = offline;
	}

	public BiochemicalResult getBiochemicalResult() {
		return biochemicalResult;
	}

	public boolean isOffline() {
		return offline;
	}

	public WellResultEnum getResult() {
		return result;
	}

	public int getWellNumber() {
		return wellNumber;
	}
}
