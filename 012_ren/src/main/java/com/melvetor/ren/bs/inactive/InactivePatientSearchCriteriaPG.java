/*
 * Wraps an InactivePatientSearchCriteria behind the search criteria interface. Dates, the
 * date-type flag and the archive status pass through unchanged, while lab id, name and patient id
 * go through VOAccess.convertToSQLSearchTerm before use.
 */
package com.melvetor.ren.bs.inactive;

import com.melvetor.ren.common.enums.ArchiveStatusSearchEnum;
import com.melvetor.ren.offload.dataaccess.databaseconverter.VOAccess;
import com.melvetor.ren.offload.searchcriteria.InactivePatientSearchCriteria;
import com.melvetor.ren.offload.searchcriteria.InactivePatientSearchCriteriaIntf;

import java.util.Date;

public class InactivePatientSearchCriteriaPG implements InactivePatientSearchCriteriaIntf {
	
	private InactivePatientSearchCriteria parent;
	
	public InactivePatientSearchCriteriaPG(InactivePatientSearchCriteria parent) {
		this.parent = parent;
	}
	
	@Override
	public Date getEndDate() {
		return parent.getEndDate();
	}

	@Override
	public String getLabId() {
		return convertSpecialChars(parent.getLabId()); 
	}

	@Override
	public String getName() {
		return convertSpecialChars(parent.getName());
	}

	@Override
	public String getPatientId() {
		return convertSpecialChars(parent.getPatientId());
	}

	@Override
	public Date getStartDate() {
		return parent.getStartDate();
	}

	@Override
	public boolean isCollectionDateType() {
		return parent.isCollectionDateType();
	}
	
	@Override
	public ArchiveStatusSearchEnum getArchiveStatus(){
		return parent.getArchiveStatus();
	}
	
	/**
	 * Each text getter calls this on every access, so the parent's stored values stay unconverted
	 * and the conversion repeats on each call.
	 */
	private String convertSpecialChars (String clause){
		return VOAccess.convertToSQLSearchTerm(clause); 
	}

}
