package com.melvetor.ren.bs.hls;

import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.domain.hls.EncodingTypeDA;

import java.util.List;

/**
 * Provides short names that are not yet burned for a classifier.
 */
public class ShortNameProvider {

	private EncodingTypeDA encodingTypeDA;

	/**
	 * A short name is calculated by concatenating "99", the root and a character<br>
	 * in the range a-z that has not yet been used in combination with the specified root.<br>
	 * e.g.<br>
	 * 99DRSa<br>
	 * ...<br>
	 * 99DRSz<br>
	 * 
	 * If all range entries are used NULL shall be returned<br>
	 * 
	 * @param root
	 *            the root name of the possible available short name
	 * @param classifier
	 *            the classifier whose burned short names are checked
	 * @return an available short name - NULL
	 */
	public String getAvailableShortName(String root, HLSConfigTypeClassifierEnum classifier) {

		// no usable root? no work to be done...
		if (null == root) {
			return null;
		}
		List<String> burnedShortNames = encodingTypeDA.getBurnedShortNames(classifier);

		// do we have possible to use slots available?
		for (char posfix = 'a'; posfix <= 'z'; posfix++) {
			String shortTypeName = "99" + root + posfix;
			// The match is exact and case-sensitive, so "99DRSA" does not burn "99DRSa".
			if (!burnedShortNames.contains(shortTypeName)) {
				return shortTypeName;
			}
		}

		return null;
	}

	public void setEncodingTypeDA(EncodingTypeDA encodingTypeDA) {
		this.encodingTypeDA = encodingTypeDA;
	}

}
