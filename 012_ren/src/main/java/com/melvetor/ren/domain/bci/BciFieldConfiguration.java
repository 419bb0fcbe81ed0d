/*
 * Links one BciField to a link with a direction and a selected flag, and only selected can change
 * after construction. BciConfiguration uses the direction stored here, not the field's own, to
 * decide which list returns this entry.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import java.io.Serializable;

/**
 * Whether a BCI field is sent (upload) or read (download) on one link.
 */
public class BciFieldConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private BciDirectionalityEnum bciDirection;
	private BciField bciField;
	private boolean selected;

	public BciFieldConfiguration() {
	}

	public BciFieldConfiguration(BciDirectionalityEnum direction, boolean selected, BciField field) {
		this.bciDirection = direction;
		this.selected = selected;
		this.bciField = field;
	}

	public long getId() {
		return id;
	}

	public BciDirectionalityEnum getBciDirection() {
		return bciDirection;
	}

	public BciField getBciField() {
		return bciField;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
