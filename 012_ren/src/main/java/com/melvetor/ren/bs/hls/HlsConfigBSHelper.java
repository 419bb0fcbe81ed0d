/*
 * Supports HLS configuration files by reading the product version through the injected
 * VersionUtilities and by adding, stripping and detecting a one-character "R" prefix on version
 * strings. The constants give the header layout: five header rows, four columns, and the indexes
 * of the classification, encoding type and root rows.
 */
package com.melvetor.ren.bs.hls;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.ren.bs.share.VersionUtilities;
import com.melvetor.ren.common.value.config.VersionInfo;

import org.apache.commons.lang.StringUtils;

public class HlsConfigBSHelper {

	private VersionUtilities versionUtilities;

	public static final String VERSION_INFO_ESCAPE_CHARACTER = "R";

	public static final int NUMBER_OF_HEADER_ROWS = 5;

	public static final int NUMBER_OF_COLUMNS = 4;

	public static final int CLASSIFICATION_ROW_NUMBER = 0;

	public static final int ENCODING_TYPE_ROW_NUMBER = 1;

	/**
	 * The row indexes 0, 1 and 3 all fall inside the five header rows.
	 */
	public static final int ROOT_ROW_NUMBER = 3;

	public VersionInfo[] getVersionData() throws ReadBSException {
		return versionUtilities.getVersionData();
	}

	/**
	 * Returns the version of the first entry that has a product config, or "" when none has one;
	 * versionUtilities must be set first.
	 */
	public String getHlsVersionInfo() throws ReadBSException {
		final VersionInfo[] version = getVersionData();
		for (final VersionInfo versionInfo : version) {
			if (versionInfo.getProductConfig() != null) {
				return versionInfo.getProductConfig().getVersion();
			}
		}
		return "";
	}

	/**
	 * For example, "2.1" becomes "R2.1"; null or "" is returned unchanged, so no lone prefix is
	 * produced.
	 */
	public String addVersionEscapeCharacter(
		final String versionInfo) {
		if (StringUtils.isNotEmpty(versionInfo)) {
			return VERSION_INFO_ESCAPE_CHARACTER.concat(versionInfo);
		}
		return versionInfo;
	}

	public String removeVersionEscapeCharacter(
		final String version) {
		// Null or "" gives null. Otherwise the first character is dropped whatever it is, so
		// callers should check isVersionEscapeCharacterExists first; "R2.1" gives "2.1".
		if (StringUtils.isEmpty(version)) {
			return null;
		}
		return version.substring(1);
	}

	public boolean isVersionEscapeCharacterExists(
		final String version) {
		// The comparison ignores case, so "r2.1" also counts as prefixed.
		if (StringUtils.isNotEmpty(version) && StringUtils.startsWithIgnoreCase(version, VERSION_INFO_ESCAPE_CHARACTER)) {
			return true;
		}
		return false;
	}

	public void setVersionUtilities(
		final VersionUtilities versionUtilities) {
		this.versionUtilities = versionUtilities;
	}

	public VersionUtilities getVersionUtilities() {
		return versionUtilities;
	}
}
