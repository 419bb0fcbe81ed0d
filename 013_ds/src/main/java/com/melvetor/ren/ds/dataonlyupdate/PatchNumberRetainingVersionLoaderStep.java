package com.melvetor.ren.ds.dataonlyupdate;

/**
 * Data-only update step that sets all <code>componentVersion</code> field values in the
 * <code>ProductComponent</code> table from the update for the same <code>name</code>, while retaining the currently stored
 * <b>patch number</b> element.
 * 
 * @see VersionElementRetainingVersionLoaderStep
 */
public class PatchNumberRetainingVersionLoaderStep extends VersionElementRetainingVersionLoaderStep {

  public PatchNumberRetainingVersionLoaderStep() {
    // Group 2 (".patch") comes from the stored value. Example: stored "1.4.3" and update "2.0.7"
    // give "2.0.3".
    super(ElementOperation.PATCH_NUMBER_RETAIN);
  }
}
