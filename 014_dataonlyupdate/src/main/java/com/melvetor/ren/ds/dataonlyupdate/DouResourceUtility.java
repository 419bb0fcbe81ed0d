/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.melvetor.ren.ds.dataonlyupdate;

public class DouResourceUtility {
}
