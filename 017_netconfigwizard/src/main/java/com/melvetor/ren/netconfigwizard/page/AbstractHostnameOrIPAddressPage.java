/*
 * Text field page for a host name or address. After the base class's blank check, it can validate
 * the value with IpAddressValidator and then ping it once. Each failed check shows an error dialog
 * and keeps the wizard on the page. Subclasses pick the setting and which checks run.
 */
package com.melvetor.ren.netconfigwizard.page;

import com.melvetor.ren.netconfigwizard.util.IpAddressValidator;
import com.melvetor.ren.netconfigwizard.util.PingAddress;
import com.github.cjwizard.WizardSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractHostnameOrIPAddressPage extends AbstractLabeledTextFieldPage {
	
	private static final long serialVersionUID = 1L;
	
	private static final Class<AbstractHostnameOrIPAddressPage> CLASS = AbstractHostnameOrIPAddressPage.class;
	private static final Logger LOG = LoggerFactory.getLogger(CLASS);
	
	private final boolean validateAddress;
	private final boolean pingAddress;
	
	/**
	 * @see com.melvetor.ren.netconfigwizard.page.AbstractLabeledTextFieldPage#AbstractLabeledTextFieldPage(Pages,Pages,String,String)
	 */
	public AbstractHostnameOrIPAddressPage(Pages key, Pages defaultNextKey,
		String labelResSubId, String noteResSubId, boolean validateAddress, boolean pingAddress) {
		this(key, defaultNextKey, true, labelResSubId, noteResSubId, validateAddress, pingAddress);
	}

	/**
	 * @see com.melvetor.ren.netconfigwizard.page.AbstractLabeledTextFieldPage#AbstractLabeledTextFieldPage(Pages,Pages,boolean,String,String)
	 */
	public AbstractHostnameOrIPAddressPage(
		Pages key, Pages defaultNextKey, boolean includePageHeader,
		String labelResSubId, String noteResSubId, boolean validateAddress, boolean pingAddress) {
		super(key, defaultNextKey, includePageHeader, labelResSubId, noteResSubId);
		this.validateAddress = validateAddress;
		this.pingAddress = pingAddress;
	}
	
	/**
	 * If super returned true, will also validate and/or ping the address based on the values provided to the
	 * constructor.  Returns true only if all configured validation and pinging passes.
	 */
	@Override
	public boolean onNext(WizardSettings settings) {
		// The base call trims the value and stores it in settings, so the checks read it back from
		// there, and a failed check leaves the trimmed value stored.
		boolean ret = super.onNext(settings);
		if (ret) {
			// Resolved under the subclass's simple name, e.g.
			// NetConfigWizard.CASAddressPage.description.
			final String description = getResource("description");
			final String address = (String)settings.get(getSettingsEnum().name());
			
			// Validation runs before pinging, and the early return means a value that fails
			// validation is never pinged.
			if (validateAddress) {
				logProgressMessage("Validating", description, address, "...");
				IpAddressValidator.Result result = new IpAddressValidator().validate(address, description);
				logProgressMessage("Validation result for", description, address, ": " + result);
				if (!result.status.valid) {
					// The title key is scoped to this abstract class, so all subclasses share one
					// title; the message is the validator's own text.
					errorTitledMessageDirect(
						getResource(CLASS, "validation.invalidAddress.title"),
						result.message);
					return false;
				}
			}
			if (pingAddress) {
				logProgressMessage("Pinging", description, address, "...");
				boolean result = new PingAddress().pingOnce(address);
				logProgressMessage("Ping result for", description, address, ": " + result);
				if (!result) {
					errorTitledMessageDirect(
						getResource(CLASS, "validation.cannotReachAddress.title"),
						"Cannot reach " + description + ".");
					return false;
				}
			}
		}
		return ret;
	}
	
	@Override
	protected String getValueIsBlankTitleFullKey() {
		// Full key NetConfigWizard.AbstractHostnameOrIPAddressPage.validation.valueIsBlank.title,
		// shared by all subclasses.
		return getKey(CLASS, "validation.valueIsBlank.title");
	}
	
	private void logProgressMessage(String msgPrefix, String description, String address, String msgSuffix) {
		LOG.info(msgPrefix + " " + description + " \"" + address + "\"" + msgSuffix);
	}
}
