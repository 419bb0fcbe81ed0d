/*
 * Comparator that orders infection sites for display. It keeps no state and is serializable, so a
 * sorted collection that holds it, such as a TreeSet, can be serialized with it.
 */
package com.melvetor.ren.domain.util;

import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders infection sites for display: the "other" site last, the others by their numeric key
 * (keys that are not numbers after the numeric ones, alphabetically).
 */
public class InfectionSiteEnumComparator implements Comparator<InfectionSiteEnum>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(InfectionSiteEnum site1, InfectionSiteEnum site2) {
		// The same instance, including two nulls, compares as equal, while a single null sorts
		// after any site.
		if (site1 == site2) {
			return 0;
		}
		if (site1 == null) {
			return 1;
		}
		if (site2 == null) {
			return -1;
		}
		if (site1.isOther() != site2.isOther()) {
			return site1.isOther() ? 1 : -1;
		}
		// The other-site rule is checked before the keys. For example, keys "2" and "10" compare
		// as 2 < 10, where text order would put "10" first, and " 7" counts as 7 after trimming.
		Integer key1 = toNumber(site1.getKey());
		Integer key2 = toNumber(site2.getKey());
		if (key1 != null && key2 != null) {
			return key1.compareTo(key2);
		}
		if (key1 != null) {
			return -1;
		}
		if (key2 != null) {
			return 1;
		}
		// Both keys are non-numeric, so text order decides; a null key compares as the text
		// "null".
		return String.valueOf(site1.getKey()).compareTo(String.valueOf(site2.getKey()));
	}

	/**
	 * Gives null for a null or non-numeric key, so the caller treats that key as non-numeric.
	 */
	private static Integer toNumber(String key) {
		if (key == null) {
			return null;
		}
		try {
			return Integer.valueOf(key.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
