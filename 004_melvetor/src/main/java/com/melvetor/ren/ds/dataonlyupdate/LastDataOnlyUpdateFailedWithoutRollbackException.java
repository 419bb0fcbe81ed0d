/*
 * Checked exception with no members of its own; only its type distinguishes it.
 */
package com.melvetor.ren.ds.dataonlyupdate;

public class LastDataOnlyUpdateFailedWithoutRollbackException  extends Exception {
}
