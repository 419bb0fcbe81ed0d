/*
 * Specimen of a patient, with its lab id, source, type, collection and reception times and the
 * isolates grown from it. It points back to its patient, which Patient.addSpecimen sets. It holds
 * its isolates in a list that addIsolate keeps free of repeats, and the copy constructor copies
 * every field.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.common.value.demographics.CollectionTime;
import com.melvetor.ren.common.value.demographics.SampleLinkLevelEnum;
import com.melvetor.ren.domain.isolate.Isolate;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Specimen implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean active;
	/**
	 * A list keeps the order in which isolates were added; addIsolate checks contains to avoid the
	 * repeats a list would otherwise allow.
	 */
	private List<Isolate> associatedIsolates = new ArrayList<>();
	private Date collectionDate;
	private CollectionTime collectionTime;
	/**
	 * Kept apart from collectionTime; nothing here derives one from the other.
	 */
	private String collectionTimeString;
	private String comment;
	private long id;
	private String labId;
	private SampleLinkLevelEnum linkLevel;
	/**
	 * A flag stored on its own, not computed from associatedIsolates, so it can differ from
	 * whether that list is empty.
	 */
	private boolean linkedToAnIsolate;
	private Patient patient;
	private Date receivedDate;
	private CollectionTime receivedTime;
	private String source;
	private String type;
	private String typeEncoding;
	private String typeName;

	public Specimen() {
	}

	public Specimen(Specimen other) {
		this.active = other.active;
		// The isolate list and the patient are shared with the original, not copied, so list
		// changes made through either object show in both.
		this.associatedIsolates = other.associatedIsolates;
		this.collectionDate = other.collectionDate;
		this.collectionTime = other.collectionTime;
		this.collectionTimeString = other.collectionTimeString;
		this.comment = other.comment;
		this.id = other.id;
		this.labId = other.labId;
		this.linkLevel = other.linkLevel;
		this.linkedToAnIsolate = other.linkedToAnIsolate;
		this.patient = other.patient;
		this.receivedDate = other.receivedDate;
		this.receivedTime = other.receivedTime;
		this.source = other.source;
		this.type = other.type;
		this.typeEncoding = other.typeEncoding;
		this.typeName = other.typeName;
	}

	public void addIsolate(Isolate isolate) {
		// contains compares with Isolate.equals, so two isolates that count as equal are stored
		// once. No back reference is set on the isolate.
		if (!associatedIsolates.contains(isolate)) {
			associatedIsolates.add(isolate);
		}
	}

	public void removeIsolate(Isolate isolate) {
		// Removes the first occurrence only, and addIsolate keeps at most one.
		associatedIsolates.remove(isolate);
	}

	public boolean isActive() {
		return active;
	}

	public List<Isolate> getAssociatedIsolates() {
		return associatedIsolates;
	}

	public Date getCollectionDate() {
		return collectionDate;
	}

	public void setCollectionDate(Date collectionDate) {
		this.collectionDate = collectionDate;
	}

	public CollectionTime getCollectionTime() {
		return collectionTime;
	}

	public void setCollectionTime(CollectionTime collectionTime) {
		this.collectionTime = collectionTime;
	}

	public String getCollectionTimeString() {
		return collectionTimeString;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public long getId() {
		return id;
	}

	public String getLabId() {
		return labId;
	}

	public void setLabId(String labId) {
		this.labId = labId;
	}

	public SampleLinkLevelEnum getLinkLevel() {
		return linkLevel;
	}

	public boolean isLinkedToAnIsolate() {
		return linkedToAnIsolate;
	}

	public Patient getPatient() {
		return patient;
	}

	/**
	 * Patient.addSpecimen calls this. Calling it alone does not add this specimen to the patient's
	 * set.
	 */
	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public Date getReceivedDate() {
		return receivedDate;
	}

	public void setReceivedDate(Date receivedDate) {
		this.receivedDate = receivedDate;
	}

	public CollectionTime getReceivedTime() {
		return receivedTime;
	}

	public void setReceivedTime(CollectionTime receivedTime) {
		this.receivedTime = receivedTime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeEncoding() {
		return typeEncoding;
	}

	public void setTypeEncoding(String typeEncoding) {
		this.typeEncoding = typeEncoding;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
