/*
 * Enumerates the four combinations of the two flags, internal and valueAlwaysRequired, each
 * constant setting both through the constructor.
 */
package com.melvetor.ren.netconfigwizard.page.setting;

public enum SettingMode {
	UI_OPTIONAL(false, false),
	UI_REQUIRED(false,true),
	INTERNAL_OPTIONAL(true, false),
	INTERNAL_REQUIRED(true, true);
	
	public final boolean internal;
	public final boolean valueAlwaysRequired;
	
	SettingMode(boolean internal, boolean valueAlwaysRequired) {
		this.internal = internal;
		this.valueAlwaysRequired = valueAlwaysRequired;
	}
}
