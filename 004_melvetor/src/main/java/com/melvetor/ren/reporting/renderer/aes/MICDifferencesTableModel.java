package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.common.value.aes.InterpretationCorrection;
import com.melvetor.ren.common.value.aes.MICPatternDiscrepancy;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Model for the table containing informations about the differences in MIC
 * patterns between different drugs.
 */
public class MICDifferencesTableModel
	extends AbstractAESTableModel
{
	/**
	 * Column indexes run from 0 to 3; getObject rejects any other column.
	 */
	private static final int COLUMN_COUNT = 4;
	private static final int DRUG_FAMILY_COLUMN = 0;
	private static final int DRUG_NAMES_COLUMN = 1;
	private static final int PHENOTYPE_COLUMN = 2;
	private static final int DESCRIPTION_COLUMN = 3;

	private List dataList; // of MICDifferenceData
	// Used as index of the ".micFindingsPattern" i18n patterns.
	private int descriptionPatternIndex = 0;
	// Used as index of the ".testChangePattern" i18n patterns.
	private int testChangePatternIndex = 0;
	private Comparator comparator;

	/**
	 * Constructor
	 * 
	 * @param reportContext
	 *            source for translated strings
	 * @param patternDifferences
	 *            the MIC pattern discrepancies
	 * @param tests
	 *            the test corrections
	 */
	public MICDifferencesTableModel(ReportTranslationContextIF reportContext, MICPatternDiscrepancy[] patternDifferences, InterpretationCorrection[] tests)
	{
		super(reportContext);
		comparator = new ReportDataComparator();
		// Building the rows advances both pattern counters; each row reads the next entry of its
		// own key.
		dataList = createDataList(patternDifferences, tests);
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
			case DRUG_FAMILY_COLUMN :
				result = getDrugFamily(row);
				break;

			case PHENOTYPE_COLUMN :
				result = getPhenotypes(row);
				break;

			case DESCRIPTION_COLUMN :
				result = getDescription(row);
				break;

			case DRUG_NAMES_COLUMN :
				result = getDrugNames(row);
				break;

			default :
				throw new IllegalArgumentException("Unknown column " + col);
		}
		return result;
	}

	/**
	 * Create the list of row data.
	 */
	private List createDataList(MICPatternDiscrepancy[] differencies, InterpretationCorrection[] tests)
	{
		List result = new ArrayList();
		// add all MIC discrepancies to the mix.
		for ( int i = 0; i < differencies.length; i++ )
		{
			MICPatternDiscrepancy difference = differencies[i];
			// Discrepancy rows come first. Each takes the next '.micFindingsPattern' entry, so
			// discrepancies must be in the order their arguments were added.
			MICDifferenceData data = createMICDifference(difference);
			result.add(data);
		}
		// add all tests to the mix.
		for ( int j = 0; j < tests.length; j++ )
		{
			InterpretationCorrection test = tests[j];
			// Test rows follow the discrepancy rows. For example, 2 discrepancies and 1 test give
			// header row 0, discrepancy rows 1 and 2, and test row 3.
			MICDifferenceData data = createTestDifference(test);
			result.add(data);
		}
		return result;
	}

	/**
	 * Create a difference data from a test correction.
	 */
	private MICDifferenceData createTestDifference(InterpretationCorrection test)
	{
		List drugList = new ArrayList();
		drugList.add(test.getDrug().getName());
		List phenosList = new ArrayList(); // no phenos for tests
		String description = context.getLocalizedString(".testChangePattern")[testChangePatternIndex++];
		// Test rows have an empty family and an empty phenotype list.
		return new MICDifferenceData("", drugList, phenosList, description);
	}

	/**
	 * Create a difference data from the reported data.
	 */
	private MICDifferenceData createMICDifference(MICPatternDiscrepancy difference)
	{
		String drugFamily = difference.getDrug().getFamily();
		List drugList = new ArrayList();
		drugList.add(difference.getDrug().getName());
		List phenosList = createPhenoList(difference);
		// The index counts discrepancies only, independent of test rows, so the n-th discrepancy
		// reads entry n.
		String description = context.getLocalizedString(".micFindingsPattern")[descriptionPatternIndex++];
		return new MICDifferenceData(drugFamily, drugList, phenosList, description);
	}

	/**
	 * Create the list of the phenotype names of a difference.
	 */
	private List createPhenoList(MICPatternDiscrepancy difference)
	{
		List result = new ArrayList();
		Phenotype[] phenotypes = difference.getPhenotypes();
		for ( int j = 0; j < phenotypes.length; j++ )
		{
			Phenotype phenotype = phenotypes[j];
			result.add(phenotype.getName());
		}
		return result;
	}

	/**
	 * Return the display name of the antibiotic family for a row.
	 */
	private String getDrugFamily(int row)
	{
		String result;
		if ( row == 0 )
		{
			result = context.getLocalizedStaticString(".antibioticFamily");
		}
		else
		{
			// Row 0 is the header; data row n reads list entry n - 1.
			MICDifferenceData data = (MICDifferenceData) dataList.get(row - 1);
			result = data.getDrugFamily();
		}
		return result;
	}

	/**
	 * Return the display names of the drugs for a row.
	 */
	private String getDrugNames(int row)
	{
		String result;
		if ( row == 0 )
		{
			result = context.getLocalizedStaticString(".antibioticTest");
		}
		else
		{
			MICDifferenceData data = (MICDifferenceData) dataList.get(row - 1);
			// The drug cell holds a list of names, joined by formatNames for display.
			result = formatNames(data.getDrugList());
		}
		return result;
	}

	/**
	 * Return the list of detected phenotypes for a row.
	 */
	private String getPhenotypes(int row)
	{
		String result;
		if ( row == 0 )
		{
			result = context.getLocalizedStaticString(".detectedPhenotypes");
		}
		else
		{
			MICDifferenceData data = (MICDifferenceData) dataList.get(row - 1);
			result = formatNames(data.getPhenotypeList());
		}
		return result;
	}

	/**
	 * Return the description of the MIC finding for a row.
	 */
	private String getDescription(int row)
	{
		String result;
		if ( row == 0 )
		{
			result = context.getLocalizedStaticString(".micFindings");
		}
		else
		{
			MICDifferenceData data = (MICDifferenceData) dataList.get(row - 1);
			result = data.getDescription();
		}
		return result;
	}
}
