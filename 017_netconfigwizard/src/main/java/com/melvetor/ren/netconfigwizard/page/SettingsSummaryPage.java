/*
 * Shows a read-only summary of the settings gathered on earlier pages and, when the user moves on,
 * runs the network configuration with them. rendering reads the settings into labeled,
 * non-editable fields, one per row. onNext then builds executor parameters from the same settings
 * and runs the executor inside a modal progress dialog, streaming its status lines into a text
 * area made during rendering, so rendering must run first. A successful run is remembered and not
 * repeated, while a failed one can be retried.
 */
package com.melvetor.ren.netconfigwizard.page;

import com.melvetor.ren.netconfigwizard.NetConfigWizard;
import com.melvetor.ren.netconfigwizard.component.ComponentFactory;
import com.melvetor.ren.netconfigwizard.component.JMultiLineLabel;
import com.melvetor.ren.netconfigwizard.page.setting.SettingsEnum;
import com.melvetor.ren.netconfigwizard.util.NetConfigExecutor;
import com.melvetor.ren.netconfigwizard.util.NetConfigExecutorParams;
import com.github.cjwizard.WizardPage;
import com.github.cjwizard.WizardSettings;

import java.text.MessageFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsSummaryPage extends ConfigWizardPage {
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 1L;
	private static final Class<SettingsSummaryPage> CLASS = SettingsSummaryPage.class;
	private static final Logger LOG = LoggerFactory.getLogger(SettingsSummaryPage.CLASS);

	/**
	 * <h1>True if config executor already run</h1>
	 */
	private boolean nextAlreadyCalled = false;

	/**
	 * <h1>Next, ok-to-finish signal</h1>
	 */
	private boolean okToFinish = false;

	/**
	 * Created in rendering but not added to this page; onNext hands it to the progress dialog,
	 * which shows it in a scroll pane.
	 */
	private JTextArea executionStatus;

	/**
	 * Holds Integer.MIN_VALUE until the executor returns; only 0 counts as success.
	 */
	private int executeResult;
	private Exception executeException;

	public SettingsSummaryPage(Pages key, Pages defaultNextKey) {
		super(key, defaultNextKey);
	}

	@Override
	public void rendering(List<WizardPage> path, WizardSettings settings) {
		// Components appear in the order they are added, and the one-column layout puts each on
		// its own row, so this call order is the on-screen order.
		addComputerNamePageElements(settings);

		addSeparatorRow();

		boolean haveOtherSystems = addOtherSystemPageElements(settings);

		// The CAS and FLEXPrep address rows are shown only when the user said other systems exist.
		if (haveOtherSystems) {
			addCASAddressPageElements(settings);
			addSeparatorRow();
			addFLEXPrepPageElements(settings);
			addSeparatorRow();
		}

		executionStatus = createExecutionStatusTextArea();

		setFinishEnabled(true);
		setNextEnabled(false);

		super.rendering(path, settings);
	}

	/**
	 * <h1>Create Page Layout Manager</h1>
	 * <p>
	 * This method returns a MigLayout that contains a single column.
	 * </p>
	 */
	@Override
	public MigLayout createLayout() {
		return new MigLayout("wrap 1");
	}

	@Override
	public synchronized boolean onNext(WizardSettings settings) {
		// Set only after a successful run, so a failed run can be retried while a run that
		// succeeded just returns true again.
		if (!nextAlreadyCalled) {
			executionStatus.setText("");

			// Blocks until the executor finishes; because a status area is passed, the dialog
			// stays open with a Close button, and this page supplies the dialog's resource texts.
			okToFinish = UiBuilder.execAndWaitDialog(() -> {
				boolean ret = execute(settings);
				NetConfigWizard.setExitStatus(
					ret ? NetConfigWizard.ExitStatus.SUCCESS : NetConfigWizard.ExitStatus.CONFIG_EXECUTION_ERROR);
				return ret;
			}, getResource("executeWaitTitle"), getResource("executeWaitMsg"), executionStatus, this);

			nextAlreadyCalled = okToFinish;
		}

		return okToFinish;
	}

	private boolean execute(WizardSettings settings) {
		// Reset so a retry does not see values left from an earlier run.
		executeResult = Integer.MIN_VALUE;
		executeException = null;

		try {
			NetConfigExecutorParams params = createExecutorParams(settings);
			NetConfigExecutor executor = new NetConfigExecutor(params, status -> setExecutionStatus(status));

			executeResult = executor.execute();
		} catch (Exception ex) {
			executeException = ex;
			setExecutionStatus(MessageFormat.format(getResource("error"), executeException));
			LOG.error("Error during execution.", executeException);

			return false;
		}

		boolean ret;

		// For example, an exit code of 1 gives false, and onNext then records
		// CONFIG_EXECUTION_ERROR.
		if (executeResult == 0) {
			ret = true;
		} else {
			ret = false;
		}

		return ret;
	}

	private void setExecutionStatus(String status) {
		// MUST invokeLater because current thread is not the GUI thread.
		SwingUtilities.invokeLater(() -> {
			executionStatus.append(status);
			executionStatus.append(System.lineSeparator());
		});
	}

	private NetConfigExecutorParams createExecutorParams(WizardSettings settings) {
		boolean dryRun = (boolean) settings.get(SettingsEnum.dryRun.name());
		String vitekInstallDir = (String) settings.get(SettingsEnum.vitekInstallDir.name());
		String computerName = (String) settings.get(SettingsEnum.computerName.name());
		boolean haveOtherSystems = (boolean) settings.get(SettingsEnum.haveOtherSystems.name());
		String casAddress = (String) settings.get(SettingsEnum.casAddress.name());
		String flexPrepAddress = (String) settings.get(SettingsEnum.flexPrepAddress.name());

		return new NetConfigExecutorParams(dryRun, vitekInstallDir, computerName, haveOtherSystems, casAddress,
			flexPrepAddress);
	}

	private static JTextArea createExecutionStatusTextArea() {
		JTextArea ret = new JTextArea(20, 60);
		ret.setEditable(false);
		ret.setLineWrap(true);
		ret.setWrapStyleWord(true);
		ret.setAutoscrolls(true);

		return ret;
	}

	private void addComputerNamePageElements(WizardSettings settings) {
		String value = (String) settings.get(SettingsEnum.computerName.name());
		String labelText = getResourceFullKey(getKey(ComputerNamePage.class, "computerName"));
		addLabeledReadonlyTextField(labelText, value, "w 98%,wmin 10%");
	}

	private boolean addOtherSystemPageElements(WizardSettings settings) {
		boolean value = (boolean) settings.get(SettingsEnum.haveOtherSystems.name());
		String labelText = getResourceFullKey(getKey(OtherSystemsPage.class, "otherSystems"));

		// Shows the localized yes or no text instead of the raw boolean.
		String valueSubKey = value ? "otherSystems.yes" : "otherSystems.no";
		String valueText = getResourceFullKey(getKey(OtherSystemsPage.class, valueSubKey));

		addLabeledReadonlyTextField(labelText, valueText, "w 98%,wmin 10%");
		// This separator follows the other-systems row whether or not the address rows are shown.
		addSeparatorRow();

		return value;
	}

	private void addCASAddressPageElements(WizardSettings settings) {
		String value = (String) settings.get(SettingsEnum.casAddress.name());
		String labelText = getResourceFullKey(getKey(CASAddressPage.class, "address"));
		addLabeledReadonlyTextField(labelText, value, "w 98%,wmin 10%");
	}

	private void addFLEXPrepPageElements(WizardSettings settings) {
		String value = (String) settings.get(SettingsEnum.flexPrepAddress.name());
		String labelText = getResourceFullKey(getKey(FLEXPrepAddressPage.class, "address"));
		addLabeledReadonlyTextField(labelText, value, "w 98%,wmin 10%");
	}

	private JTextField addLabeledReadonlyTextField(String labelText, String value, String constraints) {
		JMultiLineLabel label = new JMultiLineLabel(labelText);
		JTextField ret = ComponentFactory.addLabeledTextField(this, label, value, 40, constraints);
		ret.setEditable(false);

		return ret;
	}

	private void addSeparatorRow() {
		// A blank label fills one row, giving vertical space between groups.
		add(new JLabel(" "));
	}
}
