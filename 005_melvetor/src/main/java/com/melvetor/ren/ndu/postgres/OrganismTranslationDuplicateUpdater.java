/*
 * Reports organism host codes that BciConfigBS resets to unknown because they are duplicates,
 * writing the returned rows to bciOrgCodes.htm.
 */
package com.melvetor.ren.ndu.postgres;

import com.melvetor.ren.domain.bci.BciConfiguration;

public class OrganismTranslationDuplicateUpdater extends AbstractDuplicateUpdater {

	public static final String BCI_ORG_CODES_TXT = "bciOrgCodes.htm";

	public OrganismTranslationDuplicateUpdater(String duplicateHostCodeReportDir) {
		super(duplicateHostCodeReportDir);
	}

	@Override
	protected String getFileName() {
		return BCI_ORG_CODES_TXT;
	}

	@Override
	public void update(BciConfiguration config) {
		writeToReport(bciConfigBS.updateDuplicateOrganismHostCodeToUnknown(config));
	}
}
