/*
 * Adds message arguments for the antibiotic deduction section. For each deduced drug and each of
 * its infection sites, it adds an argument set naming the drug and the site. For a site not
 * deduced by phenotype, it also adds that site's equivalence rule numbers. A drug with no
 * infection sites stops preparation with an IllegalStateException.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.common.value.aes.DeducedDrugInfo;
import com.melvetor.ren.common.value.aes.DeductionMethod;
import com.melvetor.ren.common.value.aes.EquivalenceDeduction;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfoIF;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

public class AntibioticDeductionSectionTranslationPreparer implements TranslationPreparerIF,AESDetailReportConstants {

	@Override
	public void prepareTranslation(ReportTranslationContextIF context,
			AESDetailReportInfoIF data) {
		DeducedDrugInfo[] deducedDrugInfos = data.getDeducedDrugInfos();

        for (int i=0;i<deducedDrugInfos.length;i++) {
            DeducedDrugInfo info =deducedDrugInfos[i];
            // Every deduced drug is expected to have at least one infection site.
            InfectionSiteEnum sites[] = info.getInfectionSites();

            // An empty site array aborts the whole preparation, naming the drug in the message.
            if (sites.length == 0) {
                throw new IllegalStateException("No deduction info can be found for deduced drug: " +
                        info.getDrug().getName());
            }

            for (int jj = 0;jj < sites.length; jj++) {
                InfectionSiteEnum site = sites[jj];
                DeductionMethod method = info.getDeductionMethod(site);
                // 0 for a drug with a single site, 1 when it has several; for example, a drug with
                // two sites adds two argument sets, both carrying 1.
                Integer choice = sites.length == 1? new Integer(0): new Integer(1);
                Object[] names = new Object[]{
                		info.getDrug().getName(),
                		choice,site };

                context.addArguments(".deducedInfectionSiteNamePattern", names);

                // Only a null phenotype deduction leads to the equivalence branch, which adds a
                // .deductionRulePattern set right after that site's name set.
                if (method.getPhenotypeDeduction() == null) {
                    EquivalenceDeduction equivalDeduction = method.getEquivalenceDeduction();
                    int[] ruleNumbers = equivalDeduction.getDeductionRuleNumbers();
                    Object[] rules = new Object[]{createDeductionRuleString(ruleNumbers)};

                    context.addArguments(".deductionRulePattern", rules);

                }
            }
        }

	}


	/**
	 * Joins rule numbers with single spaces, so {3, 12} gives "3 12"; an empty array gives an
	 * empty string.
	 */
	private String createDeductionRuleString(int[] rules) {
		StringBuffer buffer = new StringBuffer();
        for (int i=0;i<rules.length;i++) {
            if (buffer.length() > 0) buffer.append(" ");
            buffer.append(rules[i]);
        }
		return buffer.toString();
	}

}
