package com.melvetor.ren.ds.dataonlyupdate.util;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.PropertyPlaceholderHelper;

/**
 * This implementation of {@link PropertyPlaceholderHelper.PlaceholderResolver} supports {@link #NAME_SPACE_SEPARATOR
 * NAME_SPACE_SEPARATOR} prefixed placeholders for various sources of values such
 * as environment variables and system properties. Each source is uniquely
 * identified by its prefix. Currently supported prefixes are: {@value #ENV_NAME_SPACE_PREFIX} and {@value
 * #SYSPROP_NAME_SPACE_PREFIX}.
 * <p>
 * Placeholders without a supported name space prefix are rejected with an
 * {@link IllegalArgumentException}.
 * </p>
 *
 */
public class FileInstallConfigPlaceholderResolver implements PropertyPlaceholderHelper.PlaceholderResolver {
	

	/**
	 * name space separator <font size="+1">.</font>
	 */
	public static final String NAME_SPACE_SEPARATOR = ".";

	/**
	 * The value, <font size="+1">env.</font>
	 */
	public static final String ENV_NAME_SPACE_PREFIX = "env" + NAME_SPACE_SEPARATOR;

	/**
	 * The value, <font size="+1">sysprop.</font>
	 */
	public static final String SYSPROP_NAME_SPACE_PREFIX = "sysprop" + NAME_SPACE_SEPARATOR;

	private static final String NAME_SPACE_PREFIX_MSG_SUFFIX = " name space prefix";
	private static final String FULL_NAME_MSG_PREFIX = "Placeholder name ";
	private static final String FULL_NAME_AND_VALUE_MSG_PREFIX = FULL_NAME_MSG_PREFIX + "(";
	private static final String CANNOT_BE_NULL_MSG_TAIL = "cannot be null.";

	/**
	 * Abstract parent for placeholder resolvers based on placeholders with name
	 * spaces.
	 */
	static abstract class NameSpacePlaceholderResolver implements PropertyPlaceholderHelper.PlaceholderResolver {

		private final String nameSpacePrefix;

		protected NameSpacePlaceholderResolver(final String nameSpacePrefix) {

			this.nameSpacePrefix = Objects.requireNonNull(nameSpacePrefix,
					"nameSpacePrefix " + CANNOT_BE_NULL_MSG_TAIL);
		}

		/**
		 * Returns the value of the given name within this name space.
		 */
		protected abstract String getValueInNameSpace(String name);

		public String getNameSpacePrefix() {
			return nameSpacePrefix;
		}

		@Override
		public String resolvePlaceholder(final String fullName) {

			// The resolver's own prefix has the same length as whichever case was matched, so
			// "ENV.PATH" yields "PATH".
			final String subName = fullName.substring(getNameSpacePrefix().length());

			// A name that is only the prefix, such as "env.", leaves a blank sub-name and is
			// rejected.
			if (!StringUtils.isBlank(subName))
				return getValueInNameSpace(subName);

			throw new IllegalArgumentException(new StringBuilder(FULL_NAME_AND_VALUE_MSG_PREFIX).append(fullName)
					.append(") is blank after ").append(getNameSpacePrefix())
					.append(NAME_SPACE_PREFIX_MSG_SUFFIX).append(".").toString());
		}

		@Override
		public String toString() {
			return getNameSpacePrefix();
		}

	} // End of NameSpacePlaceholderResolver class definition.

	private final Map<String, NameSpacePlaceholderResolver> placeholderResolvers = createPlaceholderResolvers();

	@Override
	public String resolvePlaceholder(final String fullName) {

		// Null raises NullPointerException, while empty or whitespace-only names raise
		// IllegalArgumentException.
		Objects.requireNonNull(fullName, FULL_NAME_MSG_PREFIX + CANNOT_BE_NULL_MSG_TAIL);

		if (StringUtils.isBlank(fullName))
			throw new IllegalArgumentException(FULL_NAME_AND_VALUE_MSG_PREFIX + fullName
					+ ") cannot be blank.");

		// A prefix is defined and found if a name space separator was found
		// AFTER the first character (don't use '.' as a prefix).
		final int nameSpaceSepIdx = fullName.indexOf(".");
		// The key keeps the separator: "sysprop.user.home" gives index 7 and key "sysprop.". A
		// leading dot gives index 0 and no key.
		final String nameSpace = nameSpaceSepIdx > 0 ? fullName.substring(0, nameSpaceSepIdx + 1) : null;

		final NameSpacePlaceholderResolver resolver = null != nameSpace
				? getNameSpacePlaceholderResolvers().get(nameSpace)
				: null;

		final boolean foundResolver = null != resolver;

		if (foundResolver) {

			final String ret = resolver.resolvePlaceholder(fullName);
			return ret;
		}

		// An index below zero means there is no dot at all. A leading dot or an unknown prefix
		// gets the unsupported message instead.
		final String nameSpacePrefixMsgPart = (nameSpaceSepIdx < 0 ? "has no" : "is not using a supported")
				+ NAME_SPACE_PREFIX_MSG_SUFFIX;

		throw new IllegalArgumentException(FULL_NAME_AND_VALUE_MSG_PREFIX + fullName + ") "
				+ nameSpacePrefixMsgPart + ". Support prefixes: "
				+ getNameSpacePlaceholderResolvers().keySet() + ".");
	}

	Map<String, NameSpacePlaceholderResolver> getNameSpacePlaceholderResolvers() {
		return placeholderResolvers;
	}

	/**
	 * Keys compare case-insensitively, so "Env." and "SYSPROP." find their resolvers. The sorted,
	 * unmodifiable map also fixes the order listed in error messages.
	 */
	private Map<String, NameSpacePlaceholderResolver> createPlaceholderResolvers() {

		// case-insensitive map using name space prefixes as case-insensitive keys.
		final SortedMap<String, NameSpacePlaceholderResolver> map = new TreeMap<>(
				String.CASE_INSENSITIVE_ORDER);

		map.put(ENV_NAME_SPACE_PREFIX, new NameSpacePlaceholderResolver(ENV_NAME_SPACE_PREFIX) {
			@Override
			protected String getValueInNameSpace(final String name) {
				// Returns null when the variable is unset; the same holds for unset system
				// properties below.
				return System.getenv(name);
			}
		});

		map.put(SYSPROP_NAME_SPACE_PREFIX, new NameSpacePlaceholderResolver(SYSPROP_NAME_SPACE_PREFIX) {
			@Override
			protected String getValueInNameSpace(final String name) {
				return System.getProperty(name);
			}
		});

		return Collections.unmodifiableSortedMap(map);
	}

}
