/*
 * Builds a two-column table of drug families and the phenotypes detected in each, from an array of
 * Phenotype values. The constructor groups the phenotypes by drug family once, producing one
 * PhenotypeData row per family. getObject then answers each cell by column: row 0 holds localized
 * header labels, and row n reads data row n-1. Families keep the order in which they first appear
 * in the input.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhenotypesTableModel extends AbstractAESTableModel {

	private static final int COLUMN_COUNT = 2;
	private static final int MAX_PHENOTYPE_COUNT = 5;

	private static final int DRUG_FAMILY_COLUMN = 0;
	private static final int PHENOTYPE_COLUMN = 1;

	private List dataList;
	private Comparator comparator = new ReportDataComparator();

	public PhenotypesTableModel(ReportTranslationContextIF context, Phenotype[] phenotypeInfos) {
		super(context);
		
		// The rows are built once here, and every later row count and cell lookup reads this list.
		this.dataList = createDataList(phenotypeInfos);
	}

	@Override
	public int getRowCount() {
		// The extra row is the header, so an empty phenotype array still yields a one-row table
		// holding only the labels.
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
			case DRUG_FAMILY_COLUMN:
				return getDrugFamily(row);
			case PHENOTYPE_COLUMN: 
				return getPhenotypes(row);
			default: throw new IllegalArgumentException("Unknown column " + col);
		}
	}

	private Object getDrugFamily(int row) {
		if (row == 0) {
			return context.getLocalizedStaticString(".antibioticFamily");
		}
		else {
			// Subtracting one skips the header row, so table row 1 maps to the first family.
			PhenotypeData data = (PhenotypeData) dataList.get(row - 1);
			return data.getDrugFamily();
		}
	}

	private Object getPhenotypes(int row) {
		if (row == 0) {
			return context.getLocalizedStaticString(".detectedPhenotypes");
		}
		else {
			PhenotypeData data = (PhenotypeData) dataList.get(row - 1);
			return formatPhenotypes(data.getDetectedPhenotypes());
		}
	}

	private List createDataList(Phenotype[] phenotypeInfos) {
		List mainList = new ArrayList();
		Map phenoMap = createPhenoMap(phenotypeInfos);
		Iterator it = phenoMap.keySet().iterator();
		while (it.hasNext()) {
			Object family = it.next();
			List phenoList = (List) phenoMap.get(family);
			PhenotypeData phenoData = new PhenotypeData(family.toString(), phenoList);
			mainList.add(phenoData);
		}
		return mainList;
	}

	/**
	 * Groups phenotype names under their drug family, and the LinkedHashMap keeps families in
	 * first-seen order. For example, input (A:x), (B:y), (A:z) gives A to [x, z] and B to [y]. A
	 * repeated name within a family is added again.
	 */
	private Map createPhenoMap(Phenotype[] phenotypeInfos) {
		Map phenoMap = new LinkedHashMap();

		for (int i = 0; i < phenotypeInfos.length; i++) {
			Phenotype pheno = phenotypeInfos[i];
			if (phenoMap.containsKey(pheno.getDrugFamily())) {
				List phenoList = (List) phenoMap.get(pheno.getDrugFamily());
				phenoList.add(pheno.getName());
			}
			else {
				List phenoList = new ArrayList();
				phenoList.add(pheno.getName());
				phenoMap.put(pheno.getDrugFamily(), phenoList);
			}
		}
		return phenoMap;
	}


	private String formatPhenotypes(List phenoList) {
		// Six or more names are replaced by one localized message, while exactly five are still
		// listed.
		if (phenoList.size() > MAX_PHENOTYPE_COUNT) {
			return context.getLocalizedStaticString(".moreThanFivePhenotypes");
		}
		StringBuffer buffer = new StringBuffer();
		Iterator it = phenoList.iterator();
		while (it.hasNext()) {
			// The delimiter is added only once the buffer holds a name, so it falls between
			// entries: [x, z] gives x, delimiter, z, and an empty list gives an empty string.
			if (buffer.length() != 0) {
				buffer.append(context.getLocalizedStaticString(".delimitor"));
			}
			buffer.append(it.next().toString());
		}
		return buffer.toString();
	}

}
