/*
 * Reports antibiotic host codes that BciConfigBS resets to unknown because they are duplicates,
 * writing the returned rows to bciDrugCodes.htm.
 */
package com.melvetor.ren.ndu.postgres;

import com.melvetor.ren.domain.bci.BciConfiguration;

public class AntibioticTranslationsDuplicateUpdater extends AbstractDuplicateUpdater {

	public static final String BCI_DRUG_CODES_TXT = "bciDrugCodes.htm";

	public AntibioticTranslationsDuplicateUpdater(String duplicateHostCodeReportDir) {
		super(duplicateHostCodeReportDir);
	}

	@Override
	protected String getFileName() {
		return BCI_DRUG_CODES_TXT;
	}

	@Override
	public void update(BciConfiguration config) {
		writeToReport(bciConfigBS.updateDuplicateAntibioticHostCodeToUnknown(config));
	}
}
