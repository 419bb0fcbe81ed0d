/*
 * Declares how expected QC information is created and looked up, keyed by card definition name,
 * org code, version number and card definition revision.
 */
package com.melvetor.ren.domain.result;

import com.melvetor.ren.domain.GenericDA;

public interface ExpectedQCInformationDA extends GenericDA<ExpectedQCInformation,Long> {
	public ExpectedQCInformation createExpectedQCInformation(String cardDefinitionName, String orgCode, String versionNumber, int cardDefRevision);
	public ExpectedQCInformation findExpectedQCInformation(String cardDefinitionName, String orgCode, String versionNumber, int cardDefRevision);
}
