package com.melvetor.ren.reporting.renderer.aes;

/**
 * Class to help sort the interpretations tables.
 */
public class InterpretationCorrectionData
	implements SortableReportDataIF
{
	/**
	 * Set once in the constructor and never changed, since there are no setters.
	 */
	private String drugName;
	private String interpretationChange;
	private String reason;

	/**
	 * Constructs a therapeutic interpretation table data object.
	 * 
	 * @param drugName
	 *            the interpreted drug
	 * @param interpretationChange
	 *            the change in interpretation that has been made
	 * @param theReason
	 *            that motivates the change
	 */
	public InterpretationCorrectionData(String drugName, String interpretationChange, String theReason)
	{
		this.drugName = drugName;
		this.interpretationChange = interpretationChange;
		reason = theReason;
	}

	public String getDrugName()
	{
		return drugName;
	}

	public String getInterpretationChange()
	{
		return interpretationChange;
	}

	public String getReason()
	{
		return reason;
	}

	/** {@inheritDoc} */
	@Override
	public int getSortCode()
	{
		// All rows share sort code 0, so this code alone never orders interpretation rows.
		return 0;
	}
}
