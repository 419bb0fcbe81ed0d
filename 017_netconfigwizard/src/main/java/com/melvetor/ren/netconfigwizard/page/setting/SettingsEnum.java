/*
 * Defines each known setting with its mode, type and default value, plus a UI label that is looked
 * up once, when the enum is constructed, from the resources keyed by the constant's own name.
 */
package com.melvetor.ren.netconfigwizard.page.setting;

import com.melvetor.ren.netconfigwizard.i18n.Resourcable;

public enum SettingsEnum implements Resourcable {	
	/**
	 * The default is read from the COMPUTERNAME environment variable when the enum loads, so it is
	 * null where that variable is not set.
	 */
	computerName(SettingMode.UI_REQUIRED, SettingType.TextField, System.getenv("COMPUTERNAME")),
	haveOtherSystems(SettingMode.UI_REQUIRED, SettingType.Bool, false),
	casAddress(SettingMode.UI_REQUIRED, SettingType.TextField, ""),
	flexPrepAddress(SettingMode.UI_REQUIRED, SettingType.TextField, ""),
	dryRun(SettingMode.INTERNAL_OPTIONAL, SettingType.Bool, false),
	vitekInstallDir(SettingMode.INTERNAL_REQUIRED, SettingType.TextField, null),
	;
	
	private final String ui;
	private final SettingMode mode;
	private final SettingType type;
	private final Object defaultValue;

	SettingsEnum(SettingMode mode, SettingType type, Object defaultValue) {		
		this.ui = this.getResource(this.name());
		this.mode = mode;
		this.type = type;
		this.defaultValue = defaultValue;
	}
	
	public String getUi() {
		return ui;
	}
	
	public SettingMode getMode() {
		return mode;
	}

	public SettingType getType() {
		return type;
	}
	
	public Object getDefaultValue() {
		return defaultValue;
	}
}
