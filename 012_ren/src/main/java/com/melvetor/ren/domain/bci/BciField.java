package com.melvetor.ren.domain.bci;

import com.melvetor.aes.dataextractor.input.FieldType;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import java.io.Serializable;

public class BciField implements Serializable {

	private static final long serialVersionUID = 1L;

	private BciDirectionalityEnum direction;
	private String fieldCode;
	private String fieldDescription;
	private String fieldName;
	private FieldType fieldType;
	private int maxFieldLength;
	private boolean paddingRequired;
	private boolean required;
	private boolean selected;
	private Object sequence;
	private boolean supported;

	public BciDirectionalityEnum getDirection() {
		return direction;
	}

	public String getFieldCode() {
		return fieldCode;
	}

	public void setFieldDescription(String fieldDescription) {
		this.fieldDescription = fieldDescription;
	}

	public String getFieldName() {
		return fieldName;
	}

	public FieldType getFieldType() {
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

	public Object getSequence() {
		return sequence;
	}

	public boolean isSupported() {
		return supported;
	}
}
