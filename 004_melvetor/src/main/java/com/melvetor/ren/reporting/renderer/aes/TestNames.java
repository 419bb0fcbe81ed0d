/*
 * Holds display names for two tests as shared string constants.
 */
package com.melvetor.ren.reporting.renderer.aes;

public interface TestNames {

	public static final String ESBL_NAME = "ESBL";
	public static final String BL_NAME = "Beta-Lactamase";

}
