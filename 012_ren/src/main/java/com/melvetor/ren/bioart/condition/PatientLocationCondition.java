/*
 * Overrides the getComparatorString hook of the inherited free-text list condition to return the
 * isolate's patient location, and tags each list item as patientLocation in XML. The location
 * accessors are aliases for the inherited list.
 */
package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.List;

/**
 * Condition that checks if the patient location of the currently selected
 * isolate matches any of the values of its own list of patient locations.
 */
public class PatientLocationCondition extends FreeTextListBioARTCondition {
	private static final String PATIENT_LOCATION_XML_NAME = "patientLocation";

	public PatientLocationCondition() {
		super(0);
	}

	/**
	 * This constructor creates a condition that is not negated and has id 0.
	 */
	public PatientLocationCondition(List<String> locations) {
		this(locations, false, 0);
	}

	public PatientLocationCondition(List<String> locations, boolean negated, long id) {
		super(locations, negated, id);
	}
	
	public List<String> getLocations(){
		return getFreeTextList();
	}
	
	public void setLocations(List<String> locsIn){
		super.setFreeTextList(locsIn);
	}
	
	public void addLocation(String location){
		addFreeText(location);
	}

	@Override
	protected String getComparatorString(Isolate isolate) {
		// Falls back to an empty string when the specimen or its patient is missing. A patient
		// with a null location passes that null on.
		String result = "";
		Specimen specimen = isolate.getSpecimen();
		if(specimen != null){
			Patient patient = specimen.getPatient();
			if(patient != null){
				result = patient.getLocation();
			}
		}
		return result;
	}

	@Override
	public String getXmlElementNameForListItem() {
		return PATIENT_LOCATION_XML_NAME;
	}
}
