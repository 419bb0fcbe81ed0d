/*
 * Pairs a BCI field code with its value and answers whether the field belongs to the patient,
 * specimen, culture or isolate download field sets. Each check first looks up the field's own code
 * in the matching BciFieldEnum set. When the value is a FieldValueList, the check then asks that
 * group the same question, so a group field counts when any nested field does. Both fields are
 * final and set once by the constructor.
 */
package com.melvetor.ren.bs.bci.wo;

import com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum;

import java.io.Serializable;
import java.util.Collection;

/**
 * One field of a BCI message: its field code (e.g. "pi" for the patient identifier) and its value,
 * a string as read from the link, the object it was turned into, or a FieldValueList for a group
 * of fields.
 */
public class NamedFieldValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final Object value;

	/**
	 * @param name the field code
	 * @param value the value
	 */
	public NamedFieldValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * @return the field code
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @return true when the field, or a field of its group, is a patient field
	 */
	public boolean containsPatientFields() {
		// A field whose own code is in the set gives true without looking at its value; a group
		// field whose code is not in it depends on the FieldValueList answer.
		return contains(BciFieldEnum.PATIENT_DOWNLOAD_FIELDS)
				|| (value instanceof FieldValueList && ((FieldValueList) value).containsPatientFields());
	}

	/**
	 * @return true when the field, or a field of its group, is a specimen field
	 */
	public boolean containsSpecimenFields() {
		return contains(BciFieldEnum.SPECIMEN_DOWNLOAD_FIELDS)
				|| (value instanceof FieldValueList && ((FieldValueList) value).containsSpecimenFields());
	}

	/**
	 * @return true when the field, or a field of its group, is a culture field
	 */
	public boolean containsCultureFields() {
		return contains(BciFieldEnum.CULTURE_DOWNLOAD_FIELDS)
				|| (value instanceof FieldValueList && ((FieldValueList) value).containsCultureFields());
	}

	/**
	 * @return true when the field, or a field of its group, is an isolate field
	 */
	public boolean containsIsolateFields() {
		return contains(BciFieldEnum.ISOLATE_DOWNLOAD_FIELDS)
				|| (value instanceof FieldValueList && ((FieldValueList) value).containsIsolateFields());
	}

	/**
	 * Matches only this field's own code; nested codes are reached through the FieldValueList
	 * checks.
	 */
	private boolean contains(Collection<String> fieldCodes) {
		return fieldCodes.contains(name);
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
