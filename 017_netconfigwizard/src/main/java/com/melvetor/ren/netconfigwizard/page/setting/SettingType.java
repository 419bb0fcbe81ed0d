/*
 * Lists the three setting types: List, TextField and Bool.
 */
package com.melvetor.ren.netconfigwizard.page.setting;

public enum SettingType {
	List,
	TextField,
	Bool,	
}
