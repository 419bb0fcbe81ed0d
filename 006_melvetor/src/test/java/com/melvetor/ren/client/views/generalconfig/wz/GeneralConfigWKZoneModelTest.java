/*
 * Builds a working zone model from a fixed GeneralConfigInfo served by a stub view proxy, then
 * edits its table models and checks both what is read back for saving and what rollback restores.
 * loadedModel does the whole setup, so each test gets a fresh model and edits never carry from one
 * test to the next. The second test checks the rules that the bench and organism modifier tables
 * report on their own: duplicate names, which cells can be edited, and restoring predefined text.
 */
package com.melvetor.ren.client.views.generalconfig.wz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvetor.common.ui.DataChangeListener;
import com.melvetor.ren.client.views.generalconfig.view.GeneralConfigViewProxyIF;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.LabReportPrintEnum;
import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.common.enums.cardusage.CardUsageRetentionEnum;
import com.melvetor.ren.common.enums.fmlait.FmlaItMessagingVersionEnum;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import com.melvetor.ren.common.value.config.LabApplicationEnum;
import com.melvetor.ren.common.value.config.OrgModifierInfo;

import org.junit.Test;

/**
 * The general configuration working zone model: loaded from the configuration service, edited
 * through its tables, read back for saving, rolled back.
 */
public class GeneralConfigWKZoneModelTest {

	@Test
	public void loadEditReadBackAndRollBack() {
		GeneralConfigWKZoneModel model = loadedModel();
		// Row 0 is the only bench, and column 1 holds its name.
		assertEquals("Bench A", model.getBenches().getValueAt(0, 1));

		model.getBenches().setValueAt("Bench B", 0, 1);
		// Deleting an instrument marks it rather than removing it: the read-back info still has
		// the instrument at index 0, now with isDelete true.
		model.getInstruments().deleteInstrument(0);
		GeneralConfigInfo edited = model.getCurrentGeneralConfigInfo();
		assertEquals("Bench B", edited.getBenchNameList()[0].getName());
		assertTrue(edited.getInstrument()[0].isDelete());

		// Rollback puts back the values from the last load, so both the bench rename and the
		// instrument deletion are undone.
		model.rollback();
		assertEquals("Bench A", model.getBenches().getValueAt(0, 1));
	}

	@Test
	public void tableRulesTheScreenChecksBeforeSaving() {
		GeneralConfigWKZoneModel model = loadedModel();
		BenchTableModel benches = model.getBenches();
		// With the single loaded bench there is no duplicate, so null is expected.
		assertNull(benches.getBenchDuplicateName());
		benches.addBench(new BenchInfo(" bench a"));
		// The test expects " bench a" to be reported as a duplicate of "Bench A", so the check
		// must ignore case and the leading space.
		assertEquals(" bench a", benches.getBenchDuplicateName());

		OrgModifierTableModel orgModifiers = model.getOrgModifiers();
		// Row 1 is the custom modifier, which has no id and no predefined text, and its code cell
		// is expected to be editable; row 0, the predefined one, is not.
		assertTrue(orgModifiers.isCellEditable(1, 0));
		assertTrue(!orgModifiers.isCellEditable(0, 0));
		// Only "Mod9" is expected here, although "mod1" also starts with "mod" in another case:
		// that modifier has predefined text.
		assertEquals("Mod9", orgModifiers.getNotPredefinedOrgModifierStartsWithMod());
		orgModifiers.setValueAt("Lots", 0, 1);
		// Reset writes the predefined text "Heavy growth" back over the edited "Lots" in column 1.
		orgModifiers.resetOrgModifierTextToPredefined();
		assertEquals("Heavy growth", orgModifiers.getValueAt(0, 1));
	}

	/**
	 * Only refresh loads the info into the table models, so it is called last, after the model has
	 * its change listener.
	 */
	private static GeneralConfigWKZoneModel loadedModel() {
		OrgModifierInfo heavy = new OrgModifierInfo("mod1", "Heavy");
		heavy.setId(3);
		heavy.setPredefinedText("Heavy growth");
		OrgModifierInfo custom = new OrgModifierInfo("Mod9", "Custom");
		// The one instrument; the deletion in the first test targets it at index 0.
		InstrumentInfo vitek = new InstrumentInfo(null, "VTK-1", "SN100", null, (short) 0, null, 0, 0, false);
		final GeneralConfigInfo info = new GeneralConfigInfo(false, new BenchInfo[] { new BenchInfo("Bench A") },
				new OrgModifierInfo[] { heavy, custom }, true, "Lab", 1, 30, false, false, false, false,
				LabReportPrintEnum.NONE, "", false, new InstrumentInfo[] { vitek }, LabApplicationEnum.CLINICAL, false,
				"C1", "S1", false, "", false, false, "", 0, 1, "", false, "", FmlaItMessagingVersionEnum.V4,
				ExtCommunicationOptionEnum.OPTION_BCI, false, CardUsageRetentionEnum.ONE_YEAR, false,
				UserManagementSystemEnum.WINDOWS);
		// The stub proxy always returns the same info object and ignores data change listeners, so
		// nothing reloads the model while a test runs.
		GeneralConfigWKZoneModel model = new GeneralConfigWKZoneModel(new GeneralConfigViewProxyIF() {
			@Override
			public GeneralConfigInfo getGeneralConfigInfo() {
				return info;
			}

			@Override
			public void addDataChangeListener(DataChangeListener l) {
			}
		});
		// The callback does nothing; the tests read the model directly instead.
		model.setModelChangeListener(new GeneralConfigModelChangeListener() {
			@Override
			public void modelChanged() {
			}
		});
		model.refresh();
		return model;
	}
}
