/*
 * Read-only catalog values of one AST card class (card class, name, incubation limit, McFarland
 * range, pipetter volume); with getters only, they are filled from outside this class.
 */
package com.melvetor.ren.ast;

import com.melvetor.ren.common.enums.ASTCardClassEnum;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import java.io.Serializable;

public class ASTCardCatalog implements Serializable {

	private static final long serialVersionUID = 1L;

	private ASTCardClassEnum cardClass;
	private String idMateName;
	private int maxIncubationTime;
	private McFarlandRange mcFarlandRange;
	private int pipetterVolume;

	public ASTCardClassEnum getCardClass() {
		return cardClass;
	}

	public String getIdMateName() {
		return idMateName;
	}

	public int getMaxIncubationTime() {
		return maxIncubationTime;
	}

	public McFarlandRange getMcFarlandRange() {
		return mcFarlandRange;
	}

	public int getPipetterVolume() {
		return pipetterVolume;
	}
}
