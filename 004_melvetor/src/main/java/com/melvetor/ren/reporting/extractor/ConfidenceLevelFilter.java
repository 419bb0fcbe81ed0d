/*
 * Blanks the confidence level of NOID results and returns every result, in the same order, in a
 * new array.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.ren.common.value.isolate.OrganismResultInfo;

import java.util.ArrayList;
import java.util.List;

public class ConfidenceLevelFilter implements SpecialOrganismFilterIF {

	public OrganismResultInfo[] filter(OrganismResultInfo[] orgResults) {
		
		List orgList = new ArrayList();
		
		for (int i = 0; i < orgResults.length; i++) {
			String orgCode = orgResults[i].getOrgInfo().getOrgCode();
			// Changes the result objects in place, so the caller's input array also shows the
			// blank value.
			if ("NOID".equals(orgCode)) orgResults[i].setConfidenceLevel("");
			orgList.add(orgResults[i]);
		}
		
		return (OrganismResultInfo[])orgList.toArray(new OrganismResultInfo[0]);
	}
}
