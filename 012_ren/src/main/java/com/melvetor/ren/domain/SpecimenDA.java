/*
 * Specimen data access: generic operations plus lookups of active specimens by lab id, in full,
 * and for end-of-day processing.
 */
package com.melvetor.ren.domain;

import java.util.Date;
import java.util.List;

public interface SpecimenDA extends GenericDA<Specimen,Long>{
	
	public Specimen getActiveSpecimenByLabId(String labId);
	
	public List<Specimen> getActiveSpecimens();
	
	public List<Specimen> getActiveSpecimensForEndOfDayProcessing(Date specimenRemovalDate);

}
