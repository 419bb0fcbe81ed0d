/*
 * Base for decorated answer drugs: it holds the infection site and antibiogram, and subclasses
 * supply the drug through getDrug().
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.Antibiogram;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramDrug;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;

public abstract class AesAswDrugWODecorated implements InfectionSiteDecorator
{
	private AtbgInfectionSiteVO site;
	private Antibiogram antibiogram;

	public AesAswDrugWODecorated(AtbgInfectionSiteVO site, Antibiogram antibiogram)
	{
		this.site = site;
		this.antibiogram = antibiogram;
	}

	@Override
	public AtbgInfectionSiteVO getInfectionSite()
	{
		return site;
	}

	public Antibiogram getAntibiogram()
	{
		return antibiogram;
	}

	public abstract AntibiogramDrug getDrug();

	/**
	 * Returns a new array of the same length and order holding each wrapper's drug; an empty
	 * source gives an empty array, and a null element throws NullPointerException.
	 */
	public static AntibiogramDrug[] convert(AesAswDrugWODecorated[] source)
	{
		AntibiogramDrug[] retval = new AntibiogramDrug[source.length];
		for (int i = 0; i < retval.length; i++)
		{
			retval[i] = source[i].getDrug();
		}
		return retval;
	}

}
