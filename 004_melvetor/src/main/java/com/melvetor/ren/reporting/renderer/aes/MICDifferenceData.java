package com.melvetor.ren.reporting.renderer.aes;

import java.util.List;

/**
 * Class to help sort the difference data.
 */
public class MICDifferenceData
	implements SortableReportDataIF
{
	private String drugFamily;
	private List drugList; // of String
	private List phenotypeList; // of String
	private String description;

	/**
	 * Constructor
	 * 
	 * @param drugFamily
	 *            the drug family
	 * @param drugList
	 *            the list of the drug names
	 * @param phenotypeList
	 *            the list of the phenotypes
	 * @param description
	 *            the description
	 */
	public MICDifferenceData(String drugFamily, List drugList, List phenotypeList, String description)
	{
		this.drugFamily = drugFamily;
		// The lists are kept as given, not copied, so later changes by the caller show in the row.
		this.drugList = drugList;
		this.phenotypeList = phenotypeList;
		this.description = description;
	}

	public String getDrugFamily()
	{
		return drugFamily;
	}

	public List getDrugList()
	{
		return drugList;
	}

	public List getPhenotypeList()
	{
		return phenotypeList;
	}

	public String getDescription()
	{
		return description;
	}

	/** {@inheritDoc} */
	@Override
	public int getSortCode()
	{
		// All rows share sort code 0, so this code alone never orders difference rows.
		return 0;
	}
}
