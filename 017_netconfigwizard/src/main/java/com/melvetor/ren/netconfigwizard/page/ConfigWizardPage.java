/*
 * Base wizard page that sizes itself to 600 by 600 and installs the layout from createLayout. It
 * can add a heading built from its description. It also carries its own page key and the key of
 * the next page.
 */
package com.melvetor.ren.netconfigwizard.page;

import com.melvetor.ren.netconfigwizard.i18n.Resourcable;
import com.github.cjwizard.WizardPage;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Set;

import net.miginfocom.swing.MigLayout;

public class ConfigWizardPage extends WizardPage implements Resourcable {
	private static final long serialVersionUID = 1L;
	
	private final Pages key;
	private final Pages nextPageKey;
	UiBuilder bldr;
	
	public ConfigWizardPage(Pages key, Pages defaultNextKey) {
		this(key, defaultNextKey, true);
	}
	
	public ConfigWizardPage(Pages key, Pages defaultNextKey, boolean includePageHeader) {
		super(null, null);
		this.key = key;
		nextPageKey = defaultNextKey;
		
		// createLayout is overridable and runs here, before subclass fields exist, so overrides
		// must not use them.
		setLayout(createLayout());
		
		Dimension dim = new Dimension(600, 600);
		setPreferredSize(dim);
		setMinimumSize(dim);
		
		bldr = new UiBuilder(this);
		
		if (includePageHeader) {
			bldr.createAddHeadingText(getDescription());
		}
	}
	
	public MigLayout createLayout() {
		return new MigLayout("wrap 2");
	}
	
	@Override
	public String getTitle() {
		// Full key NetConfigWizard.title, the same for every page.
		return getResourceFullKey(getFullKey("title"));
	}
	
	@Override
	public String getDescription() {
		// Key scoped to the runtime class, e.g. NetConfigWizard.FinalPage.description.
		return getResource("description");
	}
	
	public Pages getKey() {
		return key;
	}
	
	public Pages getNextPageKey() {
		return nextPageKey;
	}
	
	@Override
	public Set<Component> getNamedComponents() {
		return super.getNamedComponents();
	}
}
