/*
 * Deletes one organism quantity using the table's selected row and the model's
 * OrgModifierTableModel. It stops any open cell edit, looks up the row's OrgModifierInfo, removes
 * only a non-predefined one and then clears the selection. The table and the table model must list
 * the same rows in the same order for the selected index to match.
 */
package com.melvetor.ren.client.views.generalconfig.wz;

import com.melvetor.ren.common.value.config.OrgModifierInfo;

import javax.swing.JTable;

/**
 * Deletes the organism quantity selected in the table from the model. A predefined organism
 * quantity is never deleted.
 */
public class DeleteOrgQtyConfigCmd {

	private final GeneralConfigWKZoneModelIF model;

	private final JTable orgModifierTable;

	/**
	 * @param model the general configuration model
	 * @param orgModifierTable the organism quantity table (its selected row is deleted)
	 */
	public DeleteOrgQtyConfigCmd(GeneralConfigWKZoneModelIF model, JTable orgModifierTable) {
		this.model = model;
		this.orgModifierTable = orgModifierTable;
	}

	public void execute() {
		if (orgModifierTable.isEditing()) {
			// Commits the value being typed to the model before the row is looked up and removed.
			orgModifierTable.getCellEditor().stopCellEditing();
		}
		int row = orgModifierTable.getSelectedRow();
		OrgModifierTableModel orgModifiers = model.getOrgModifiers();
		OrgModifierInfo info = orgModifiers.getOrgModifier(row);
		// With no selection, getSelectedRow gives -1, getOrgModifier returns null for it, and
		// nothing is deleted.
		if (info == null || info.isPredefined()) {
			return;
		}
		orgModifiers.deleteOrgModifier(row);
		orgModifierTable.clearSelection();
	}
}
