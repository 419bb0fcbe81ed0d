package com.melvetor.ren.ds.dataonlyupdate.util;

import org.springframework.util.PropertyPlaceholderHelper;

/**
 * A {@link PropertyPlaceholderHelper} for the install configuration, using placeholders of the form {@code ${name}} or
 * {@code ${name:default}}, and failing on unresolvable placeholders.
 */
public class FileInstallConfigPlaceholderHelper extends PropertyPlaceholderHelper {
  /**
   * Defines the placeholder prefix for the {@link PropertyPlaceholderHelper#PropertyPlaceholderHelper(String, String, String, boolean)
   * PropertyPlaceholderHelper(String, String, String, boolean)} constructor argument {@code placeholderPrefix}.
   * <dl>
   * <dt>value</dt>
   * <dd>{@value}</dd>
   * </dl>
   */
  public static final String PLACEHOLDER_PREFIX = "${";
  /**
   * Defines the placeholder suffix for the {@link PropertyPlaceholderHelper#PropertyPlaceholderHelper(String, String, String, boolean)
   * PropertyPlaceholderHelper(String, String, String, boolean)} constructor argument {@code placeholderSuffix}.
   * <dl>
   * <dt>value</dt>
   * <dd>{@value}</dd>
   * </dl>
   */
  public static final String PLACEHOLDER_SUFFIX = "}";
  /**
   * Defines the placeholder value separator for the {@link PropertyPlaceholderHelper#PropertyPlaceholderHelper(String, String, String, boolean)
   * PropertyPlaceholderHelper(String, String, String, boolean)} constructor argument {@code valueSeparator}. This string is added before the
   * placeholder's default value for a placeholder of the form {@code "${" [key-name] valueSeparator [default-value] "}"}.
   * <dl>
   * <dt>value</dt>
   * <dd>{@value}</dd>
   * </dl>
   */
  public static final String PLACEHOLDER_VALUE_SEPARATOR = ":";

  /**
   * Unresolvable placeholders are not ignored, so the replacement fails for them.
   * <dl>
   * <dt>value</dt>
   * <dd>{@value}</dd>
   * </dl>
   */
  private static final boolean PLACEHOLDER_IGNORE_UNRESOLVED_PLACEHOLDERS = false;

  /** Standard sole constructor. */
  public FileInstallConfigPlaceholderHelper() {
    // With ignoreUnresolvablePlaceholders false, Spring's helper throws IllegalArgumentException
    // when the resolver returns null for a name and no default is given. A default after ":"
    // avoids that: "${root:/opt}/conf" becomes "/opt/conf" when root is unresolved.
    // FileInstallConfig records the exception as a field error on that line.
    super(PLACEHOLDER_PREFIX, PLACEHOLDER_SUFFIX, PLACEHOLDER_VALUE_SEPARATOR, PLACEHOLDER_IGNORE_UNRESOLVED_PLACEHOLDERS);
  }
}
