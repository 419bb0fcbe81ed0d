/*
 * Overrides the getComparatorString hook of the inherited free-text list condition to return the
 * patient's physician name, and tags each list item as patientPhysician when writing XML. The
 * physician accessors are aliases for the inherited list.
 */
package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.List;

/**
 * Condition that checks if the patient physician of the currently selected
 * isolate matches any of the values of its own list of patient physician.
 */
public class PatientPhysicianCondition extends FreeTextListBioARTCondition {
	
	private static final String PATIENT_PHYSICIAN_XML_NAME = "patientPhysician";

	public PatientPhysicianCondition() {
		super(0);
	}

	public PatientPhysicianCondition(List<String> physicians) {
		// Constructors that omit them default to not negated and id 0.
		this(physicians, 0);
	}

	public PatientPhysicianCondition(List<String> physicians, long id) {
		this(physicians, false, id);
	}

	public PatientPhysicianCondition(List<String> physicians, boolean negated, long id) {
		super(physicians, negated, id);
	}

    public List<String> getPhysicians(){
        return getFreeTextList();
    }
    
    public void setPhysicians(List<String> physiciansIn){
        setFreeTextList(physiciansIn);
    }

	@Override
	protected String getComparatorString(Isolate isolate) {
		// Returns an empty string when the specimen or its patient is missing. A null physician
		// name on an existing patient is returned as null.
		String result = "";
		Specimen specimen = isolate.getSpecimen();
		if(specimen != null){
			Patient patient = specimen.getPatient();
			if(patient != null){
				result = patient.getPhysicianName();
			}
		}
		return result;
	}

	@Override
	public String getXmlElementNameForListItem() {
		return PATIENT_PHYSICIAN_XML_NAME;
	}
}
