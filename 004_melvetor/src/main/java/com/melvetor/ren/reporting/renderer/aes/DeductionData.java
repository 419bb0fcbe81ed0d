package com.melvetor.ren.reporting.renderer.aes;

/**
 * Class to help sort the deductions.
 */
public class DeductionData
	implements SortableReportDataIF
{
	private String testedDrug;
	private String deducedDrug;
	private String reason;

	/**
	 * Constructor
	 * 
	 * @param testedDrug
	 *            the tested drug names
	 * @param deducedDrug
	 *            the deduced drug
	 * @param reason
	 *            the deduction reason
	 */
	public DeductionData(String testedDrug, String deducedDrug, String reason)
	{
		this.testedDrug = testedDrug;
		this.deducedDrug = deducedDrug;
		this.reason = reason;
	}

	public String getTestedDrug()
	{
		return testedDrug;
	}

	public String getDeducedDrug()
	{
		return deducedDrug;
	}

	public String getReason()
	{
		return reason;
	}

	/** {@inheritDoc} */
	@Override
	public int getSortCode()
	{
		// Every deduction row returns the same sort code, so the code never orders one deduction
		// before another.
		return 0;
	}
}
