package com.melvetor.ren.netconfigwizard.page;

/**
 * Holder of page-wide defaults; only static constants, never instantiated.
 */
public class PageConstants {

	/**
	 * The default value for the <em>include header paragraph</em> setting for all pages. Used if individual
	 * page settings don't set the value.
	 */
	public static final boolean DEFAULT_INCLUDE_PAGE_HEADER = true;

	/**
	 * The default value for the <em>include header paragraph</em> setting for all input pages (pages that gather
	 * input values). This setting will overwrite the {@link #DEFAULT_INCLUDE_PAGE_HEADER} value for all
	 * pages the user must interact with. Used if individual
	 * page settings don't set the value.
	 */
	public static final boolean DEFAULT_INCLUDE_PAGE_HEADER_INPUT_PAGES = false;

	private PageConstants() {
		// no construct
	}
}
