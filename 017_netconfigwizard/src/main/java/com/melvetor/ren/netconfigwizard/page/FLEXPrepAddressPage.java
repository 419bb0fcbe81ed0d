/*
 * Address page for the FLEXPrep setting, with no header, a label and a note, and validation but no
 * ping before the wizard moves on.
 */
package com.melvetor.ren.netconfigwizard.page;

import com.melvetor.ren.netconfigwizard.page.setting.SettingsEnum;

public class FLEXPrepAddressPage extends AbstractHostnameOrIPAddressPage {
	
	/**
	 * Resolved per class as NetConfigWizard.FLEXPrepAddressPage.address, so it differs from
	 * CASAddressPage's identical short key.
	 */
	public static final String RESSUBKEY_ADDRESS_LABEL = "address";
	public static final String RESSUBKEY_NOTE_LABEL = "note";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * @see com.melvetor.ren.netconfigwizard.page.AbstractHostnameOrIPAddressPage#AbstractHostnameOrIPAddressPage(Pages,Pages,boolean,String,String,boolean,boolean)
	 */
	public FLEXPrepAddressPage(Pages key, Pages defaultNextKey) {
		super(key, defaultNextKey, false, RESSUBKEY_ADDRESS_LABEL, RESSUBKEY_NOTE_LABEL, true, false);
	}
	
	@Override
	protected SettingsEnum getSettingsEnum() {
		return SettingsEnum.flexPrepAddress;
	}
}
