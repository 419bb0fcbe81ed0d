/*
 * Builds summaries in one pass. Each qualified phenotype gets a text key from its phenotype, and a
 * LinkedHashMap keeps the first summary per key in insertion order. The builder holds no state, so
 * one instance can serve many calls.
 */
package com.melvetor.ren.domain.result.aes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Summarizes qualified phenotypes: phenotypes that differ only by organism (same drug family,
 * resistance mechanism and category) make one summary, which keeps the first qualified phenotype
 * met. Summaries follow the order in which their phenotypes first appear.
 */
public class PhenotypeSummaryBuilder implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<PhenotypeSummary> buildSummaries(List<QualifiedPhenotype> qualifiedPhenotypes) {
		Map<String, PhenotypeSummary> summaries = new LinkedHashMap<>();
		// A null list gives an empty list, never null. Null entries and entries without a
		// phenotype are skipped.
		if (qualifiedPhenotypes != null) {
			for (QualifiedPhenotype qualifiedPhenotype : qualifiedPhenotypes) {
				if (qualifiedPhenotype == null || qualifiedPhenotype.getPhenotype() == null) {
					continue;
				}
				String key = summaryKey(qualifiedPhenotype.getPhenotype());
				PhenotypeSummary summary = summaries.get(key);
				// A later phenotype with an existing key creates nothing, so it leaves no trace in
				// the output.
				if (summary == null) {
					summary = new PhenotypeSummary(qualifiedPhenotype);
					summaries.put(key, summary);
				}
			}
		}
		return new ArrayList<>(summaries.values());
	}

	private static String summaryKey(Phenotype phenotype) {
		StringBuilder key = new StringBuilder();
		DrugResistance resistance = phenotype.getDrugResistance();
		if (resistance != null) {
			key.append(resistance.getDrugFamily() == null ? "" : resistance.getDrugFamily().getKey());
			key.append('|');
			key.append(resistance.getResistanceMechanism() == null ? "" : resistance.getResistanceMechanism().getKey());
		}
		// Example: family key F, mechanism key M and type code C give "F|M|C". With no drug
		// resistance only "|C" remains, so all such phenotypes of one type merge, and a missing
		// type adds an empty last part.
		key.append('|').append(phenotype.getType() == null ? "" : phenotype.getType().getCode());
		return key.toString();
	}
}
