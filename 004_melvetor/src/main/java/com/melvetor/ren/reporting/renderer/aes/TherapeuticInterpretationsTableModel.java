/*
 * Builds a three-column table of antibiotic, interpretation change and reason from interpretation
 * corrections, after TestFilter drops the resistance-mechanism test corrections. Each remaining
 * correction yields one row per corrected infection site. The first two texts of each row are
 * taken in turn from localized pattern arrays. The reason is either the phenotype names behind a
 * therapeutic correction at that site or the correction reason's own text. Row 0 holds localized
 * headers, and row n reads data row n-1.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.aes.RenAesInterpretationCorrectionReason;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.InterpretationCorrection;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TherapeuticInterpretationsTableModel extends AbstractAESTableModel {

	private static final int COLUMN_COUNT = 3;

	private static final int DRUG_COLUMN = 0;
	private static final int CHANGE_COLUMN = 1;
	private static final int REASON_COLUMN = 2;

	private List dataList;
	/**
	 * These counters are shared across every row built by createDataList and advance by one per
	 * row, so data row k takes element k of each localized pattern array. They start at zero and
	 * are not reset.
	 */
	private int changePatternIndex = 0;
	private int infectionPatternIndex = 0;
	private TestFilterIF testFilter = new TestFilter();
	private Comparator comparator = new ReportDataComparator();

	public TherapeuticInterpretationsTableModel(ReportTranslationContextIF context,
			InterpretationCorrection[] interpretationCorrections) {
		super(context);

		// Field initializers have already run after super(context), so the filter and both
		// counters are ready when the rows are built here.
		this.dataList = createDataList(interpretationCorrections);
	}

	@Override
	public int getRowCount() {
		// One header row comes before the data rows, so with no non-test corrections the table has
		// only the header.
		return dataList.size() + 1;
	}

	@Override
	public int getColCount() {
		return COLUMN_COUNT;
	}

	@Override
	public Object getObject(int row, int col) {
		switch (col)
		{
			case DRUG_COLUMN:
				return getDrugName(row);
			case CHANGE_COLUMN:
				return getInterpretationChange(row);
			case REASON_COLUMN:
				return getReason(row);
			default: throw new IllegalArgumentException("Unknown column " + col);
		}
	}

	private List createDataList(InterpretationCorrection[] corrections) {
		// Test corrections are removed first so they never produce rows.
		InterpretationCorrection[] interpretationCorrections = testFilter.filterTests(corrections);
		List dataList = new ArrayList();
		int count = interpretationCorrections.length;

		for (int i = 0; i < count; i++) {
			InterpretationCorrection correction = interpretationCorrections[i];
			InfectionSiteEnum[] sites = correction.getCorrectedSites();
			// A correction with two corrected sites yields two rows, and one with no sites yields
			// none.
			for (int j = 0; j < sites.length; j++) {
				// Both localized arrays need at least as many entries as there are rows in total.
				// For example, corrections with two sites and one site consume indices 0, 1 and 2
				// of each array.
				String drugName = context.getLocalizedString(".infectionSiteNamePattern")[infectionPatternIndex++];
				String change = context.getLocalizedString(".interpretationChangePattern")[changePatternIndex++];
				String reason = getChangeReason(correction, sites[j]);
				InterpretationCorrectionData correctionData = new InterpretationCorrectionData(drugName, change,
						reason);
				dataList.add(correctionData);
			}

		}
		return dataList;
	}

	private String getChangeReason(InterpretationCorrection correction, InfectionSiteEnum site) {
		// Only therapeutic corrections are explained per site by their correcting phenotypes; any
		// other reason gives the same text for every site.
		if (RenAesInterpretationCorrectionReason.THERAPEUTIC.equals(correction.getCorrectionReason())) {
			Phenotype[] phenoList = correction.getCorrectingPhenotypes(site);
			return formatPhenotypes(phenoList);
		}
		return correction.getCorrectionReason().toString();
	}

	private boolean isTestChange(InterpretationCorrection correction) {
		return RenAesInterpretationCorrectionReason.TEST_FOR_DETECTION_OF_RESISTANCE_MECHANISM.equals(correction
				.getCorrectionReason());
	}

	private String getDrugName(int row) {
		if (row == 0) {
			return context.getLocalizedStaticString(".antibiotic");
		}
		else {
			InterpretationCorrectionData data = (InterpretationCorrectionData) dataList.get(row - 1);
			return data.getDrugName();
		}
	}

	private String getInterpretationChange(int row) {
		if (row == 0) {
			return context.getLocalizedStaticString(".interpretationChange");
		}
		else {
			InterpretationCorrectionData data = (InterpretationCorrectionData) dataList.get(row - 1);
			return data.getInterpretationChange();
		}
	}

	private String getReason(int row) {
		if (row == 0) {
			return context.getLocalizedStaticString(".reason");
		}
		else {
			InterpretationCorrectionData data = (InterpretationCorrectionData) dataList.get(row - 1);
			return data.getReason();
		}
	}

	private String formatPhenotypes(Phenotype[] phenoList) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < phenoList.length; i++) {
			Phenotype phenotype = phenoList[i];
			// The delimiter goes only between names, so an empty phenotype array gives an empty
			// string.
			if (buffer.length() != 0) {
				buffer.append(context.getLocalizedStaticString(".delimitor"));
			}
			buffer.append(phenotype.getName());
		}
		return buffer.toString();
	}

}
