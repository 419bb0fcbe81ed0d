package com.melvetor.ren.reporting.renderer.aes;

import java.util.List;

/**
 * Class to help sort the phenotype lists.
 */
public class PhenotypeData
	implements SortableReportDataIF
{
	private String drugFamily;
	private List detectedPhenotypes; // of String

	/**
	 * Constructor
	 * 
	 * @param drugFamily
	 *            the drug family
	 * @param detectedPhenotypes
	 *            the list of the detected phenotypes
	 */
	public PhenotypeData(String drugFamily, List detectedPhenotypes)
	{
		this.drugFamily = drugFamily;
		// The list is stored as given, not copied.
		this.detectedPhenotypes = detectedPhenotypes;
	}

	public String getDrugFamily()
	{
		return drugFamily;
	}

	public List getDetectedPhenotypes()
	{
		return detectedPhenotypes;
	}

	/** {@inheritDoc} */
	@Override
	public int getSortCode()
	{
		// All rows share sort code 0, so this code alone never orders phenotype rows.
		return 0;
	}
}
