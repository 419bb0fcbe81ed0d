package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.domain.version.ProductComponent;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;

/**
 * Intermediate abstract class which encapsulates the equivalent of the <code>super.performUpdate(...)</code> implementation,
 * modified to perform some additional processing to some of the version elements as follows:
 * <ol>
 * <li>Obtains a list of all <code>componentVersion</code> field values of {@link ProductComponent}, informally referred to as
 * <code>currentVersionValues</code>.
 * <li>Allows <code>super.performUpdate(...)</code> to behave as normal.
 * <li>Obtains a 2nd list, informally referred to as <code>newVersionValues</code>.
 * <li>Iterates through <code>newVersionValues</code>, and for each entry replaces the element selected by the
 * {@link #elementOperation} with the same element of the matching (by "name") entry in the <code>currentVersionValues</code>
 * list, and saves changed values to the database.
 * </ol>
 * <p>
 * Concrete implementations of this class can be configured to either retain or replace values in one of the version variables
 * thru use of a single constructor argument.
 */
abstract class VersionElementRetainingVersionLoaderStep extends OtherLoaderStep {

  /**
   * All valid types of version element retention operations, used to represent the value to program the behaviour of this
   * class.
   */
  protected static enum ElementOperation {
    /**
     * type: the value of the "patch" version element will be replaced.
     * <ul>
     * <li>patch number used from new version to be updated in db</li>
     * <li>rest of the version used from currently configured version.</li>
     * </ul>
     */
    PATCH_NUMBER_REPLACE(1),

    /**
     * type: the value of the "patch" version element will be retained.
     * <ul>
     * <li>patch number used from currently configured version</li>
     * <li>rest of the version used from new version to be updated in db.</li>
     * </ul>
     */
    PATCH_NUMBER_RETAIN(2);

    static final Pattern VERSION_PAT = Pattern.compile("((?:^|^.*\\s+)(?:\\d+\\.)(?:\\d+))(\\.\\d+)?(\\s*)$");

    /** Number of capturing group in {@link #VERSION_PAT} */
    static final int VERSION_PAT_CAPTURING_GROUP_COUNT = VERSION_PAT.matcher("doesn't matter").groupCount();

    /** The capturing group from {@link #VERSION_PAT} that is taken from the current version value */
    public final int retainedCaptureGroup;

    /**
     * Constructs an instance with the specified value.
     * 
     * @param retainedCaptureGroup the capturing group from {@link #VERSION_PAT} that is taken from the current version value
     */
    ElementOperation(final int retainedCaptureGroup) {
      // Must be a valid group number of VERSION_PAT. It is the one group copied from the stored
      // value; all other groups come from the updated value.
      this.retainedCaptureGroup = retainedCaptureGroup;
    }
  }

  private static final Logger LOGGER = Logger.getLogger(VersionElementRetainingVersionLoaderStep.class.getName());

  private static final Level UPDATED_VALUE_SAVED_LOG_LEVEL = Level.FINER;

  private static final Level UPDATED_VALUE_UNCHANGED_LOG_LEVEL = Level.FINER;

  private static final Level VERSION_VALUES_LOGLEVEL = Level.INFO;

  private final ElementOperation elementOperation;

  protected VersionElementRetainingVersionLoaderStep(final ElementOperation elementOperation) {
    this.elementOperation = Objects.requireNonNull(elementOperation, "elementOperation cannot be null.");
  }

  /**
   * @return the {@link #elementOperation}
   */
  protected ElementOperation getElementOperation() {
    return elementOperation;
  }

  protected Logger getLogger() {
    return LOGGER;
  }

  /**
   * Behaves the same as {@link OtherLoaderStep#performUpdate(java.io.File, java.util.Map, java.util.Map)} with an additional
   * behavior to either retain or replace the <code>type</code> of version element (i.e. the {@link #elementOperation} setting),
   * as described in the class-level documentation of {@link VersionElementRetainingVersionLoaderStep}.
   */
  @SuppressWarnings("WeakerAccess")
  @Override
  protected void performUpdate(final File updateFile, final Map<String, Object> configProperties, final Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
    try {
      // Must be read before the superclass load overwrites the table, otherwise the stored
      // elements are lost.
      final List<ProductComponent> currentVersionValues = this.getVitekProductVersionInfo();
      this.logVersionValues(currentVersionValues, "currentVersionValues");

      this.callSuperPerformUpdate(updateFile, configProperties, stepResults);

      this.updateValuesAndSave(currentVersionValues);

    } catch (final DataOnlyUpdateStepException ex) {
      // Step exceptions pass through unwrapped. Anything else, including Errors and the
      // duplicate-name IllegalArgumentException, is wrapped.
      throw ex;
    } catch (final Throwable ex) {
      throw new DataOnlyUpdateStepException(ex);
    }

  }

  void callSuperPerformUpdate(final File updateFile, final Map<String, Object> configProperties, final Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
    super.performUpdate(updateFile, configProperties, stepResults);
  }

  List<ProductComponent> getVitekProductVersionInfo() {
    final Session session = HibernateUtil.getCurrentSession();

    final Criteria criteria = session.createCriteria(ProductComponent.class);
    return criteria.list();
  }

  void updateValuesAndSave(final List<ProductComponent> currentVersionValues) {
    // Re-read so the values written by the superclass load are the ones adjusted.
    final List<ProductComponent> newVersionValues = this.getVitekProductVersionInfo();
    this.logVersionValues(newVersionValues, "newVersionValues[before updating]");

    for (final ProductComponent newVersionValue : newVersionValues) {
      // Null when the name is absent from the stored list or its stored value does not match
      // VERSION_PAT. In that case the loaded value is kept and only a warning is logged.
      final String currentVersionElementValue = this.getVersionElementOfEntry(currentVersionValues, newVersionValue.getName());
      if (currentVersionElementValue != null) {

        final String origNewVersionComponentVersion = newVersionValue.getComponentVersion();
        // If the loaded value does not match VERSION_PAT, it comes back unchanged and nothing is
        // written.
        final String updatedNewVersionComponentVersion = this.updateVersionElement(origNewVersionComponentVersion, currentVersionElementValue);

        // Only changed values are written to the database.
        if (!updatedNewVersionComponentVersion.equals(origNewVersionComponentVersion)) {

          newVersionValue.setComponentVersion(updatedNewVersionComponentVersion);
          this.updateData(newVersionValue);

          if (this.getLogger().isLoggable(UPDATED_VALUE_SAVED_LOG_LEVEL)) {
            this.getLogger().log(UPDATED_VALUE_SAVED_LOG_LEVEL,
                String.format("newVersionValues: Updated componentVersion value in database. id=%d, name=%s, updatedValue=%s, originalValue=%s", newVersionValue.getId(),
                    newVersionValue.getName(), updatedNewVersionComponentVersion, origNewVersionComponentVersion));
          }
        }
        else {
          if (this.getLogger().isLoggable(UPDATED_VALUE_UNCHANGED_LOG_LEVEL)) {
            this.getLogger().log(UPDATED_VALUE_UNCHANGED_LOG_LEVEL,
                String.format("newVersionValues: Updated componentVersion value is same as original value, no need to update entry in database. id=%d, name=%s, updatedValue=%s",
                    newVersionValue.getId(), newVersionValue.getName(), updatedNewVersionComponentVersion));
          }
        }
      }
      else {
        if (this.getLogger().isLoggable(Level.WARNING)) {
          this.getLogger()
              .log(
                  Level.WARNING,
                  String
                      .format(
                          "currentVersionValues: Either did not find entry with name \"%s\" in current versions list, or the current list entry's componentVersion value did not match expected version pattern \"%s\".",
                          newVersionValue.getName(), ElementOperation.VERSION_PAT.pattern()));
        }
      }
    }
    this.logVersionValues(newVersionValues, "newVersionValues[after  updating]");
  }

  private void logVersionValues(final List<ProductComponent> versionValues, final String label) {
    if (this.getLogger().isLoggable(VERSION_VALUES_LOGLEVEL)) {
      final StringBuilder sb = new StringBuilder();
      sb.append(label).append(": ");
      for (int i = 0; i < versionValues.size(); i++) {
        final ProductComponent versionValue = versionValues.get(i);
        if (i > 0) {
          sb.append(", ");
        }
        sb.append(String.format("[id=%d, name=%s, componentVersion=%s]", versionValue.getId(), versionValue.getName(), versionValue.getComponentVersion()));
      }
      this.getLogger().log(VERSION_VALUES_LOGLEVEL, sb.toString());
    }
  }

  /**
   * Writes straight through JDBC on the current session's connection.
   */
  void updateData(final ProductComponent newVersionValue) {
    final Session session = HibernateUtil.getCurrentSession();
    session.doWork(new Work() {
      @Override
      public void execute(final Connection connection) throws SQLException {
        // Keyed by name, not id, so every row with this name receives the value.
        String sql = "update version_product_component set component_version = ? where name = ?";

        try (final PreparedStatement stmt = connection.prepareStatement(sql)) {
          stmt.setObject(1, newVersionValue.getComponentVersion());
          stmt.setObject(2, newVersionValue.getName());
          stmt.executeUpdate();
        }
      }
    });
  }

  String getVersionElementOfEntry(final List<ProductComponent> versionValues, final String entryName) {
    Objects.requireNonNull(versionValues, "versionValues cannot be null.");
    Objects.requireNonNull(entryName, "entryName cannot be null.");
    ProductComponent foundVersionValue = null;
    int foundVersionCount = 0;
    for (final ProductComponent versionValue : versionValues) {
      if (entryName.equals(versionValue.getName())) {
        foundVersionValue = versionValue;
        foundVersionCount++;
      }
    }
    // Duplicate names are rejected because the stored element to keep would be ambiguous. No match
    // at all yields null.
    if (foundVersionCount > 1) {
      throw new IllegalArgumentException("versionValues contains more than one (" + foundVersionCount + ") entry's with name \"" + entryName + "\".");
    }

    return foundVersionValue != null ? getVersionElement(foundVersionValue.getComponentVersion()) : null;
  }

  /**
   * Obtains the version element of the <code>componentVersion</code> value's version string that matches the capturing group
   * from {@link ElementOperation#VERSION_PAT} selected by the {@link #elementOperation} instance field.
   * 
   * @param componentVersion the {@link ProductComponent ProductComponent} <code>componentVersion</code> value obtained from
   *        the repository
   * @return the version element value obtained from the {@link ElementOperation#VERSION_PAT} match (empty if the group did
   *         not participate in the match), or {@code null} if the value does not match.
   */
  String getVersionElement(final String componentVersion) {
    final String ret;
    final Matcher matcher = ElementOperation.VERSION_PAT.matcher(componentVersion);
    if (matcher.find()) {
      final String versionElement = matcher.group(this.getElementOperation().retainedCaptureGroup);
      // An absent ".patch" becomes "", so retaining it strips the patch. Example: stored "1.2" and
      // update "1.2.5" give "1.2".
      ret = versionElement != null ? versionElement : "";
    }
    else {
      ret = null;
    }
    return ret;
  }

  /**
   * Updates the new (i.e. updated) <code>componentVersion</code> value's version string value with the specified {@code
   * currentVersionElementValue} at the capturing group from {@link ElementOperation#VERSION_PAT} selected by the
   * {@link #elementOperation} instance field.
   * <p>
   * For example, for the version string "1.2.3" the {@link ElementOperation#VERSION_PAT} pattern yields the following
   * capturing groups:
   * <ol>
   * <li>"1.2"
   * <li>".3"
   * <li>""
   * </ol>
   * 
   * @param componentVersionToUpdate the <code>ProductComponent</code> <code>componentVersion</code> version string whose
   *        selected capturing group will be replaced with the specified {@code currentVersionElementValue}
   * @param currentVersionElementValue the current/original version element, which replaces (not inserts at) the selected
   *        capturing group
   * @return the updated <code>componentVersion</code> value, or if there was no match from
   *         {@link ElementOperation#VERSION_PAT}, the same value that was passed in {@code componentVersionToUpdate}
   */
  String updateVersionElement(final String componentVersionToUpdate, final String currentVersionElementValue) {
    final Matcher matcher = ElementOperation.VERSION_PAT.matcher(componentVersionToUpdate);
    final String replacement = this.getUpdateReplacementStr(currentVersionElementValue);
    // The match always spans the whole string, so the result is rebuilt entirely from the groups.
    // An unmatched input is returned as is.
    return matcher.replaceFirst(replacement);
  }

  private String getUpdateReplacementStr(final String currentVersionElementValue) {
    final StringBuilder sb = new StringBuilder();
    // Builds "$1", "$2", "$3" with the retained group replaced by the stored text. Example:
    // retaining group 2 with ".3" gives "$1.3$3". A non-participating "$2" expands to nothing.
    for (int i = 1; i <= ElementOperation.VERSION_PAT_CAPTURING_GROUP_COUNT; i++) {
      if (i == this.getElementOperation().retainedCaptureGroup) {
        // Quoted so "$" or "\" in a stored version is inserted literally rather than read as a
        // group reference.
        sb.append(Matcher.quoteReplacement(currentVersionElementValue));
      }
      else {
        sb.append("$" + i);
      }
    }
    return sb.toString();
  }

}
