/*
 * Pairs an interpreted (tested) antibiogram drug with its infection site and antibiogram, and
 * reads its dilution distance to the closest phenotype once, at construction.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.Antibiogram;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramInterpretedDrug;
import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;

public class AesAswDrugInterpretedWODecorated extends AesAswDrugWODecorated
{
	public AesAswDrugInterpretedWODecorated(AtbgInfectionSiteVO site, AntibiogramInterpretedDrug drug,
			Antibiogram antibiogram)
	{
		super(site, antibiogram);
		this.drug = drug;
		// A DSException from the getter is stored as 0, so callers cannot tell a failed read from
		// a drug that sits exactly at its closest phenotype.
		try
		{
			numberOfDilutionsFromClosestPhenotype = drug.getNbOfDillutionAwayToClosestPhenotype();
		}
		catch (DSException e)
		{
			numberOfDilutionsFromClosestPhenotype = 0;
		}
	}

	private AntibiogramInterpretedDrug drug;
	private int numberOfDilutionsFromClosestPhenotype = 0;

	@Override
	public AntibiogramInterpretedDrug getDrug()
	{
		return getTestedDrug();
	}

	public AntibiogramInterpretedDrug getTestedDrug()
	{
		return drug;
	}

	public int getNumberOfDilutionsFromClosestPhenotype()
	{
		return numberOfDilutionsFromClosestPhenotype;
	}

}
