/*
 * Feeds the drug results of each AST test of an isolate, as made by the given list builder, into
 * one fresh ClientDrugFamilyAnalyzer. A null array yields an analyzer that reports every family as
 * not final.
 */
package com.melvetor.ren.common.assay;

import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.common.valueadapter.drug.DrugResultListBuilderIF;

/**
 * Builds the drug family analysis of the AST tests of an isolate.
 */
public class ClientDrugFamilyAnalyzerBuilder {

	/**
	 * @param astTests the AST tests of the isolate
	 * @param drugResultListBuilder makes the drug results of a test
	 * @return the analysis over the drug results of all the tests
	 */
	public ClientDrugFamilyAnalyzer build(ASTTestInfo[] astTests, DrugResultListBuilderIF drugResultListBuilder) {
		ClientDrugFamilyAnalyzer analyzer = new ClientDrugFamilyAnalyzer();
		if (astTests != null) {
			for (ASTTestInfo astTest : astTests) {
				analyzer.addDrugResults(drugResultListBuilder.createAdaptedDrugResults(astTest, null));
			}
		}
		return analyzer;
	}
}
