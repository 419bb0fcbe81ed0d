/*
 * Only fieldDescription has a setter; every other value of a field has only a getter.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.common.enums.bci.BciFieldTypeEnum;
import java.io.Serializable;

/**
 * A field of the BCI message format (upload or download): its code, type, length rules, place in
 * the message and whether it is supported and selected by default.
 */
public class BciField implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * BciConfiguration filters on the direction stored in BciFieldConfiguration, not on this one.
	 */
	private BciDirectionalityEnum direction;
	/**
	 * This is the key getBciFieldConfiguration matches, case-sensitively, so a field with a null
	 * code is never found there.
	 */
	private String fieldCode;
	private String fieldDescription;
	private String fieldName;
	private BciFieldTypeEnum fieldType;
	private int maxFieldLength;
	private boolean paddingRequired;
	private boolean required;
	/**
	 * Separate from BciFieldConfiguration.selected, which holds the choice for one link and is the
	 * only one with a setter.
	 */
	private boolean selected;
	private int sequence;
	private boolean supported;

	public long getId() {
		return id;
	}

	public BciDirectionalityEnum getDirection() {
		return direction;
	}

	public String getFieldCode() {
		return fieldCode;
	}

	public String getFieldDescription() {
		return fieldDescription;
	}

	public void setFieldDescription(String fieldDescription) {
		this.fieldDescription = fieldDescription;
	}

	public String getFieldName() {
		return fieldName;
	}

	public BciFieldTypeEnum getFieldType() {
		return fieldType;
	}

	public int getMaxFieldLength() {
		return maxFieldLength;
	}

	public boolean isPaddingRequired() {
		return paddingRequired;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isSelected() {
		return selected;
	}

	public int getSequence() {
		return sequence;
	}

	public boolean isSupported() {
		return supported;
	}
}
