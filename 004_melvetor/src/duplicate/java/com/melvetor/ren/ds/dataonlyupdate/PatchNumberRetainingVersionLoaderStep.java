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
 * Extends OtherLoaderStep to carry the patch number suffix of the existing product component version rows over to
 * the product component version rows loaded by the update.
 */
public class PatchNumberRetainingVersionLoaderStep extends OtherLoaderStep {

  private static final Logger LOGGER = Logger.getLogger(PatchNumberRetainingVersionLoaderStep.class.getName());

  private static final Level UPDATED_VALUE_SAVED_LOG_LEVEL = Level.FINER;
  private static final Level UPDATED_VALUE_UNCHANGED_LOG_LEVEL = Level.FINER;
  private static final Level VERSION_VALUES_LOGLEVEL = Level.INFO;

  /**
   * Group 1 is the last major.minor, at line start or after whitespace; group 2 is an optional
   * ".patch"; group 3 is trailing whitespace. "Comp 9.02.3" gives " 9.02", ".3", "". "9.02" gives
   * "9.02", null, "".
   */
  private static final Pattern VERSION_AT_TAIL_PAT = Pattern.compile("((?:^|\\s+)\\d+\\.\\d+)(\\.\\d+)?(\\s*)$");

  /**
   * Overrides OtherLoaderStep method to carry the patch number suffix of the existing product component version rows
   * over to the product component version rows loaded by the update.
   *
   * @param updateFile       update file information
   * @param configProperties contains data shared across all steps
   * @param stepResults      contains results of this step specifically
   * @throws DataOnlyUpdateStepException if an error occurs
   */
  @Override
  protected void performUpdate(File updateFile, Map<String, Object> configProperties,
                               Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
    // A DataOnlyUpdateStepException is rethrown as is; any other Throwable, including Errors, is
    // wrapped, so callers see only one exception type.
    try {
      // Record state prior calling OtherLoaderStep's performUpdate.
      List<ProductComponent> currentVersionValues = getVitekProductVersionInfo();
      // The snapshot must be taken before the super call, because afterwards the table holds only
      // the rows loaded from the update.
      logVersionValues(currentVersionValues, "currentVersionValues");

      // Let OtherLoaderStep load the version rows of the update file.
      callSuperPerformUpdate(updateFile, configProperties, stepResults);

      // Update the newly loaded product component version entries with patch number info, if a patch number was
      // previously present in the corresponding component product
      updatePatchValuesAndSave(currentVersionValues);
    } catch (DataOnlyUpdateStepException dousx) {
      throw dousx;
    } catch (Throwable t) {
      throw new DataOnlyUpdateStepException(t);
    }
  } // performUpdate

  /**
   * Kept as a separate non-private method so the super call can be replaced, for example by a
   * subclass.
   */
  void callSuperPerformUpdate(File updateFile, Map<String, Object> configProperties,
                              Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
    super.performUpdate(updateFile, configProperties, stepResults);
  }

  /**
   * Returns every ProductComponent row visible to the current Hibernate session, with no filter or
   * order.
   */
  List<ProductComponent> getVitekProductVersionInfo() {
    Session session = HibernateUtil.getCurrentSession();
    Criteria criteria = session.createCriteria(ProductComponent.class);
    return criteria.list();
  }

  /**
   * Rows are re-read after the load. A row keeps its loaded version when its name is missing from
   * the old list or its old version has no major.minor at the tail. A duplicate name in the old
   * list throws IllegalArgumentException, which performUpdate wraps.
   */
  void updatePatchValuesAndSave(List<ProductComponent> currentVersionValues) {
    List<ProductComponent> newVersionValues = getVitekProductVersionInfo();

    logVersionValues(newVersionValues, "newVersionValues[before updating]");

    for (ProductComponent newVersionValue : newVersionValues) {
      // null if the name was not found or its version did not match the pattern
      String currentPatchNumberSuffix = getPatchNumberSuffixOfEntry(currentVersionValues, newVersionValue.getName());

      if (null != currentPatchNumberSuffix) { // found non-null, means name was found and last field matches the pattern
        String origNewVersionComponentVersion = newVersionValue.getComponentVersion();
        String updatedNewVersionComponentVersion = updatePatchNumberSuffix(origNewVersionComponentVersion,
                                                                           currentPatchNumberSuffix);

        // An old "9.02.3" and a new "9.03" give "9.03.3", which is saved. An old "9.02" has suffix
        // "", so a new "9.03.1" becomes "9.03". A new version without the tail pattern comes back
        // unchanged and is not saved.
        if (!updatedNewVersionComponentVersion.equals(origNewVersionComponentVersion)) {
          // savePatchInfoValue
          newVersionValue.setComponentVersion(updatedNewVersionComponentVersion);
          // Written with plain SQL keyed on name, not id, so every row with this name gets the
          // value.
          updateData(newVersionValue);

          if (LOGGER.isLoggable(UPDATED_VALUE_SAVED_LOG_LEVEL)) {
            LOGGER.log(UPDATED_VALUE_SAVED_LOG_LEVEL,
                       String.format(
                           "newVersionValues: Updated componentVersion value in database. id=%d, name=%s, updatedValue=%s, originalValue=%s",
                           newVersionValue.getId(),
                           newVersionValue.getName(),
                           updatedNewVersionComponentVersion,
                           origNewVersionComponentVersion));
          } // if

        } else {
          if (LOGGER.isLoggable(UPDATED_VALUE_UNCHANGED_LOG_LEVEL)) {
            LOGGER.log(UPDATED_VALUE_UNCHANGED_LOG_LEVEL,
                       String.format(
                           "newVersionValues: Updated componentVersion value is same as original value, no need to update entry in database. id=%d, name=%s, updatedValue=%s",
                           newVersionValue.getId(),
                           newVersionValue.getName(),
                           updatedNewVersionComponentVersion));
          } // if

        } // if

      } else {
        if (LOGGER.isLoggable(Level.WARNING)) {
          LOGGER.log(Level.WARNING,
                     String.format(
                         "currentVersionValues: Either did not find entry with name \"%s\" in current versions list, or the current list entry's componentVersion value did not match expected version pattern \"%s\".",
                         newVersionValue.getName(),
                         VERSION_AT_TAIL_PAT.pattern()));
        } // if

      } // if - ( null != currentPatchNumberSuffix )

    } // for

    logVersionValues(newVersionValues, "newVersionValues[after  updating]");
  } // updatePatchValuesAndSave

  private void logVersionValues(List<ProductComponent> versionValues, String label) {
    if (LOGGER.isLoggable(VERSION_VALUES_LOGLEVEL)) {
      StringBuilder sb = new StringBuilder();
      sb.append(label).append(": ");

      for (int i = 0; i < versionValues.size(); i++) {
        ProductComponent versionValue = versionValues.get(i);

        if (i > 0) {
          sb.append(", ");
        }

        sb.append(String.format("[id=%d, name=%s, componentVersion=%s]",
                                versionValue.getId(),
                                versionValue.getName(),
                                versionValue.getComponentVersion()));
      } // for

      LOGGER.log(VERSION_VALUES_LOGLEVEL, sb.toString());
    } // if

  } // logVersionValues

  void updateData(ProductComponent newVersionValue) {
    Session session = HibernateUtil.getCurrentSession();
    session.doWork(new Work() {
      @Override
      public void execute(Connection connection) throws SQLException {
        final String UPDATE_VERSION_PRODUCT_COMPONENT_BY_NAME_QUERY = "update version_product_component set component_version = ? where name = ?";
        try (PreparedStatement stmt = connection.prepareStatement(UPDATE_VERSION_PRODUCT_COMPONENT_BY_NAME_QUERY)) {
          stmt.setObject(1, newVersionValue.getComponentVersion());
          stmt.setObject(2, newVersionValue.getName());
          stmt.executeUpdate();
        } // try-with-resources
      } // execute
    });
  } // updateData


  String getPatchNumberSuffixOfEntry(List<ProductComponent> versionValues, String entryName) {
    Objects.requireNonNull(versionValues, "versionValues cannot be null.");
    Objects.requireNonNull(entryName, "entryName cannot be null.");

    // iterate through entire list and search for either a duplicate entry (illegal), or the version_component
    // matching entryName.  if more than one item found matching, illegal argument exception is thrown.  if one item
    // found matching, entry's componentVersion field value is searched for pattern match.  if match is found, its
    // patch number suffix is returned, or an empty string if there is none.  if no entry is found or the pattern
    // does not match, null is returned.
    ProductComponent foundVersionValue = null;
    int foundVersionCount = 0;

    for (ProductComponent versionValue : versionValues) {
      if (entryName.equals(versionValue.getName())) {
        foundVersionValue = versionValue;
        ++foundVersionCount;
      } // if
    } // for

    if (foundVersionCount > 1) {
      throw new IllegalArgumentException(
          "versionValues contains more than one (" + foundVersionCount + ") entry's with name \"" + entryName + "\".");
    } // if

    // null when the name is absent; otherwise whatever getPatchNumberSuffix returns, which may
    // also be null.
    return (null != foundVersionValue ? getPatchNumberSuffix(foundVersionValue.getComponentVersion()) : null);
  } // getPatchNumberSuffixOfEntry

  // returns null if no match found, otherwise returns non-null (empty or otherwise) suffix value
  String getPatchNumberSuffix(String componentVersion) {
    // find() rather than matches(), so any text may precede the version, but the version must end
    // the string apart from trailing whitespace.
    Matcher matcher = VERSION_AT_TAIL_PAT.matcher(componentVersion);
    String ret;

    if (matcher.find()) {
      String patchNumSuffix = matcher.group(2);
      ret = (null != patchNumSuffix ? patchNumSuffix : "");

    } else {
      ret = null;
    } // if

    return ret;
  } // getPatchNumberSuffix


  String updatePatchNumberSuffix(String componentVersionToUpdate, String currentPatchNumberSuffix) {
    // replaces (or adds) the patch number suffix after the trailing major.minor version; unchanged if no match
    Matcher matcher = VERSION_AT_TAIL_PAT.matcher(componentVersionToUpdate);
    // quoteReplacement keeps any '$' or '\' in the suffix literal. "$3" keeps trailing whitespace,
    // so "Comp 9.03 " with ".3" becomes "Comp 9.03.3 ". An empty suffix removes an existing patch,
    // and a string with no match is returned as is.
    return matcher.replaceFirst("$1" + Matcher.quoteReplacement(currentPatchNumberSuffix) + "$3");
  } // updatePatchNumberSuffix


} // class
