package com.melvetor.ren.ds.dataonlyupdate;

/**
 * Data-only update step that sets all <code>componentVersion</code> field values in the
 * <code>ProductComponent</code> table, taking only the <b>patch number</b> element from the update for the same
 * <code>name</code> and keeping the rest of the currently stored version.
 * 
 * @see VersionElementRetainingVersionLoaderStep
 */
public class PatchNumberReplacingVersionLoaderStep extends VersionElementRetainingVersionLoaderStep {

  public PatchNumberReplacingVersionLoaderStep() {
    // Group 1 (any leading text plus major.minor) comes from the stored value, and the patch comes
    // from the update. Example: stored "1.4.3" and update "2.0.7" give "1.4.7".
    super(ElementOperation.PATCH_NUMBER_REPLACE);
  }
}
