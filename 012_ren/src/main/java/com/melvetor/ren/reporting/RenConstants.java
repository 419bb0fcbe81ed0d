/*
 * Holds a compile-time flag read by the reporting code; the private constructor keeps the class
 * from being instantiated.
 */
package com.melvetor.ren.reporting;

/**
 * Constants of the reporting of the application.
 */
public final class RenConstants {

	/**
	 * True for the production build: the report documents then carry no DOCTYPE (the DTDs are
	 * only checked in development).
	 */
	public static final boolean PRODUCTION = true;

	private RenConstants() {
	}
}
