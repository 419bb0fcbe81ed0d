/*
 * Computer name page, without header or note, that validates the entered name but does not ping it
 * and stores it under the computerName setting.
 */
package com.melvetor.ren.netconfigwizard.page;

import com.melvetor.ren.netconfigwizard.page.setting.SettingsEnum;

public class ComputerNamePage extends AbstractHostnameOrIPAddressPage {
	
	/**
	 * Becomes the key NetConfigWizard.ComputerNamePage.computerName.
	 */
	public static final String RESSUBKEY_COMPUTER_NAME_LABEL = "computerName";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * @see com.melvetor.ren.netconfigwizard.page.AbstractHostnameOrIPAddressPage#AbstractHostnameOrIPAddressPage(Pages,Pages,boolean,String,String,boolean,boolean)
	 */
	public ComputerNamePage(Pages key, Pages defaultNextKey) {
		super(key, defaultNextKey, false, RESSUBKEY_COMPUTER_NAME_LABEL, null, true, false);
	}
	
	@Override
	protected SettingsEnum getSettingsEnum() {
		return SettingsEnum.computerName;
	}
}
