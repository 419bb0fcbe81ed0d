/*
 * Records how the expert system corrected a MIC: a direction, a number of dilutions and the
 * qualified phenotypes involved. The full constructor fills both field pairs with the same values.
 * The getters read numberOfDilutions, dilutionDirection and resistancePhenotypes. The no-argument
 * constructor leaves counts at 0, directions null and both lists empty.
 */
package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.aes.RenAesMICDiscrepancyDirection;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MICCorrection implements Serializable {

	private static final long serialVersionUID = 1L;

	private RenAesMICDiscrepancyDirection dilutionDirection;
	private int dilutions;
	private RenAesMICDiscrepancyDirection direction;
	private int numberOfDilutions;
	private List<QualifiedPhenotype> phenotypeTBOs = new ArrayList<>();
	private List<QualifiedPhenotype> resistancePhenotypes = new ArrayList<>();

	public MICCorrection() {
	}

	public MICCorrection(int dilutions, RenAesMICDiscrepancyDirection direction, List<QualifiedPhenotype> phenotypeTBOs) {
		this.dilutions = dilutions;
		this.direction = direction;
		this.phenotypeTBOs = phenotypeTBOs;
		// The list is not copied, so both list fields and the caller share one list.
		this.numberOfDilutions = dilutions;
		this.dilutionDirection = direction;
		this.resistancePhenotypes = phenotypeTBOs;
	}

	public RenAesMICDiscrepancyDirection getDilutionDirection() {
		return dilutionDirection;
	}

	public int getNumberOfDilutions() {
		return numberOfDilutions;
	}

	public List<QualifiedPhenotype> getResistancePhenotypes() {
		return resistancePhenotypes;
	}
}
