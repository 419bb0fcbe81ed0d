package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.common.value.aes.DeducedDrugInfo;
import com.melvetor.ren.common.value.aes.DeductionMethod;
import com.melvetor.ren.common.value.aes.DrugInfo;
import com.melvetor.ren.common.value.aes.EquivalenceDeduction;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.common.value.aes.PhenotypeDeduction;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Model of the table containing informations about the deduction rules or
 * phenotype deductions that was triggered by the AES.
 */
public class AntibioticDeductionsTableModel
	extends AbstractAESTableModel
{
	/**
	 * Column indexes run from 0 to COLUMN_COUNT - 1; getObject rejects any other column.
	 */
	private static final int COLUMN_COUNT = 3;
	private static final int DEDUCED_DRUG_COLUMN = 0;
	private static final int TESTED_DRUG_COLUMN = 1;
	private static final int REASON_COLUMN = 2;

	private List dataList; // of DeductionData
	// Used as index of the ".deducedInfectionSiteNamePattern" i18n string patterns
	private int deducedDrugPatternIndex = 0;
	// Used as index of the ".deductionRulePattern" i18n string patterns
	private int ruleNumberPatternIndex = 0;
	private Comparator comparator;

	/**
	 * Constructor
	 * 
	 * @param reportContext
	 *            source for translated strings
	 * @param deductedDrugInfos
	 *            the deducted info to represent
	 */
	public AntibioticDeductionsTableModel(ReportTranslationContextIF reportContext, DeducedDrugInfo[] deductedDrugInfos)
	{
		super(reportContext);
		comparator = new ReportDataComparator();
		// Building the rows advances both pattern counters, so the n-th row built reads the n-th
		// entry of each localized pattern array it uses.
		dataList = createDataList(deductedDrugInfos);
	}

	/** {@inheritDoc} */
	@Override
	public int getRowCount()
	{
		return dataList.size() + 1; // the first row is for headers
	}

	/** {@inheritDoc} */
	@Override
	public int getColCount()
	{
		return COLUMN_COUNT;
	}

	/** {@inheritDoc} */
	@Override
	public Object getObject(int row, int col)
	{
		Object result;
		switch ( col )
		{
			case DEDUCED_DRUG_COLUMN :
				result = getDeducedDrug(row);
				break;

			case TESTED_DRUG_COLUMN :
				result = getTestedDrug(row);
				break;

			case REASON_COLUMN :
				result = getReason(row);
				break;

			default :
				// A column outside 0 to 2 is a caller error, not an empty cell.
				throw new IllegalArgumentException("Unknown column " + col);
		}
		return result;
	}

	/**
	 * Create the list of row data.
	 */
	private List createDataList(DeducedDrugInfo[] deductedDrugs)
	{
		List result = new ArrayList();

		for ( int i = 0; i < deductedDrugs.length; i++ )
		{
			DeducedDrugInfo drugInfo = deductedDrugs[i];
			InfectionSiteEnum[] infectionSites = drugInfo.getInfectionSites();
			// Every deduced drug must yield at least one row; a drug with no infection site stops
			// the whole table.
			if ( infectionSites.length == 0 )
			{
				throw new IllegalStateException("No deduction info can be found for deduced drug: " + drugInfo.getDrug().getName());
			}
			// Create a "drug deduction line" for each infection site
			for ( int jj = 0; jj < infectionSites.length; jj++ )
			{
				// One row per drug and site, so a drug deduced for two sites gives two rows.
				InfectionSiteEnum infectionSite = infectionSites[jj];
				DeductionMethod deductionMethod = drugInfo.getDeductionMethod(infectionSite);
				DeductionData data = getDeductionData(infectionSite, deductionMethod);
				result.add(data);
			}
		}
		return result;
	}

	/**
	 * Return the deduction data object for one infection site deduction
	 */
	private DeductionData getDeductionData(InfectionSiteEnum infectionSite, DeductionMethod deductionMethod)
	{
		DeductionData result;
		// One pattern is used per row, taken in row order. Rows must be built in the same order
		// the arguments for this key were added, or names land on the wrong rows.
		String deducedDrug = context.getLocalizedString(".deducedInfectionSiteNamePattern")[deducedDrugPatternIndex++];
		PhenotypeDeduction phenoDeduction = deductionMethod.getPhenotypeDeduction();
		// A phenotype deduction takes precedence; the equivalence deduction is read only when no
		// phenotype deduction is set.
		if ( phenoDeduction != null )
		{
			result = getDeductionByPhenotype(deducedDrug, infectionSite, phenoDeduction);
		}
		else
		{
			result = getDeductionByRule(deducedDrug, infectionSite, deductionMethod.getEquivalenceDeduction());
		}
		return result;
	}

	/**
	 * Return the deduction data object for a phenotype deduction
	 */
	private DeductionData getDeductionByPhenotype(String deducedDrug, InfectionSiteEnum infectionSite, PhenotypeDeduction phenoDeduction)
	{
		// The phenotype sources give no indication on the actual drug that was
		// tested to detect the phenotype. Thus, the tested drug parameters will
		// be empty for all deductions by phenotypes
		Phenotype[] phenotypes = phenoDeduction.getSources();
		List from = new ArrayList();
		for ( int j = 0; j < phenotypes.length; j++ )
		{
			from.add(phenotypes[j].getName());
		}
		// For phenotype rows the reason lists the source phenotype names.
		String reason = formatNames(from);
		String testedDrug = "";

		return new DeductionData(testedDrug, deducedDrug, reason);
	}

	/**
	 * Return the deduction data object for a deduction rule
	 */
	private DeductionData getDeductionByRule(String deducedDrug, InfectionSiteEnum infectionSite, EquivalenceDeduction equivalenceDeduction)
	{
		// This counter advances only on rule rows. For rows [phenotype, rule, rule], the rule
		// patterns read are 0 and 1, while the site patterns read are 0, 1 and 2.
		String reason = context.getLocalizedString(".deductionRulePattern")[ruleNumberPatternIndex++];
		DrugInfo[] tested = equivalenceDeduction.getSources();
		List testedList = new ArrayList();
		for ( int k = 0; k < tested.length; k++ )
		{
			testedList.add(tested[k].getName());
		}
		// The tested drug column lists every source drug name of the equivalence.
		String testedDrug = formatNames(testedList);

		return new DeductionData(testedDrug, deducedDrug, reason);
	}

	/**
	 * Return the tested information for a row
	 */
	private String getTestedDrug(int row)
	{
		String testedDrug;
		if ( row == 0 )
		{
			testedDrug = context.getLocalizedStaticString(".testedAntibiotic");
		}
		else
		{
			// Row 0 is the header, so row n reads list entry n - 1; for example, row 3 reads entry
			// 2.
			DeductionData data = (DeductionData) dataList.get(row - 1);
			testedDrug = data.getTestedDrug();
		}
		return testedDrug;
	}

	/**
	 * Return the deduced drug information for a row
	 */
	private String getDeducedDrug(int row)
	{
		String deducedDrug;
		if ( row == 0 )
		{
			deducedDrug = context.getLocalizedStaticString(".deducedAntibiotic");
		}
		else
		{
			DeductionData data = (DeductionData) dataList.get(row - 1);
			deducedDrug = data.getDeducedDrug();
		}
		return deducedDrug;
	}

	/**
	 * Return the deduction reason for a row
	 */
	private String getReason(int row)
	{
		String reason;
		if ( row == 0 )
		{
			reason = context.getLocalizedStaticString(".reason");
		}
		else
		{
			DeductionData data = (DeductionData) dataList.get(row - 1);
			reason = data.getReason();
		}
		return reason;
	}
}
