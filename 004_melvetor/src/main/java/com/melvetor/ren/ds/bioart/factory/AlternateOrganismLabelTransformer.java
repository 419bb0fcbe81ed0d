package com.melvetor.ren.ds.bioart.factory;

import com.melvetor.ren.common.value.config.bioart.AlternateOrganismLabelInfo;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the alternate organism labels between their persistent and their value object forms
 * (identifier, code, label and comment).
 */
public final class AlternateOrganismLabelTransformer {

	/**
	 * Only static methods are offered, so no instance is ever made.
	 */
	private AlternateOrganismLabelTransformer() {
	}

	/**
	 * @param labels persistent labels
	 * @return their value objects, in the same order
	 */
	public static List<AlternateOrganismLabelInfo> toInfos(List<AlternateOrganismLabel> labels) {
		List<AlternateOrganismLabelInfo> infos = new ArrayList<AlternateOrganismLabelInfo>();
		// A null list gives an empty list rather than null, so callers can iterate the result
		// directly.
		if (labels != null) {
			for (AlternateOrganismLabel label : labels) {
				infos.add(toInfo(label));
			}
		}
		return infos;
	}

	/**
	 * @param label a persistent label
	 * @return its value object
	 */
	public static AlternateOrganismLabelInfo toInfo(AlternateOrganismLabel label) {
		AlternateOrganismLabelInfo info = new AlternateOrganismLabelInfo(label.getId());
		info.setCode(label.getCode());
		info.setLabel(label.getLabel());
		info.setComment(label.getComment());
		return info;
	}

	/**
	 * @param info a value object
	 * @return a persistent label with its identifier and values
	 */
	public static AlternateOrganismLabel toDomain(AlternateOrganismLabelInfo info) {
		AlternateOrganismLabel label = new AlternateOrganismLabel();
		// The id is set only here; the two-argument form leaves an existing label's id as it is.
		label.setId(info.getId());
		toDomain(info, label);
		return label;
	}

	/**
	 * Copies the values of the value object into a persistent label.
	 * 
	 * @param info the value object
	 * @param label the persistent label
	 */
	public static void toDomain(AlternateOrganismLabelInfo info, AlternateOrganismLabel label) {
		label.setCode(info.getCode());
		label.setLabel(info.getLabel());
		label.setComment(info.getComment());
	}
}
