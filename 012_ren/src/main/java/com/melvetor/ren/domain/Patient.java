/*
 * Patient with its demographic fields and the set of specimens taken from it. addSpecimen keeps
 * both sides of that link in step, and the copy constructor copies field by field.
 */
package com.melvetor.ren.domain;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Patient implements Serializable {

	private static final long serialVersionUID = 1L;

	private String altPatientId;
	private String comment;
	private String firstName;
	private long id;
	private String lastName;
	private String location;
	private String name;
	private String patientId;
	private String physicianName;
	/**
	 * Starts empty instead of null, so add and remove work on a new patient.
	 */
	private Set<Specimen> specimens = new HashSet<>();

	public Patient() {
	}

	public Patient(Patient other) {
		this.altPatientId = other.altPatientId;
		this.comment = other.comment;
		this.firstName = other.firstName;
		this.id = other.id;
		this.lastName = other.lastName;
		this.location = other.location;
		this.name = other.name;
		this.patientId = other.patientId;
		this.physicianName = other.physicianName;
		// The copy shares this set with the original, so specimens added through either one show
		// in both.
		this.specimens = other.specimens;
	}

	public void addSpecimen(Specimen specimen) {
		// A set already refuses duplicates, so this check only skips the add. The back reference
		// is set either way, so re-adding a specimen still points it at this patient.
		if (!specimens.contains(specimen)) {
			specimens.add(specimen);
		}
		specimen.setPatient(this);
	}

	public void removeSpecimen(Specimen specimen) {
		// Only the set changes; the specimen keeps its reference to this patient.
		specimens.remove(specimen);
	}

	public String getAltPatientId() {
		return altPatientId;
	}

	public void setAltPatientId(String altPatientId) {
		this.altPatientId = altPatientId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public long getId() {
		return id;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getPhysicianName() {
		return physicianName;
	}

	public void setPhysicianName(String physicianName) {
		this.physicianName = physicianName;
	}

	public Set<Specimen> getSpecimens() {
		return specimens;
	}
}
