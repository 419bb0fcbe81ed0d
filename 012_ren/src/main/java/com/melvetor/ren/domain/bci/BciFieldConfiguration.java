package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.hibernate.Id;
import java.io.Serializable;

public class BciFieldConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private BciDirectionalityEnum bciDirection;
	private BciField bciField;
	private BciDirectionalityEnum direction;
	private BciField field;
	private Id id;
	private boolean selected;

	public BciFieldConfiguration() {
	}

	public BciFieldConfiguration(BciDirectionalityEnum direction, boolean selected, BciField field) {
		this.direction = direction;
		this.selected = selected;
		this.field = field;
	}

	public BciDirectionalityEnum getBciDirection() {
		return bciDirection;
	}

	public BciField getBciField() {
		return bciField;
	}

	public Id getId() {
		return id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
