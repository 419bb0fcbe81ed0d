/*
 * Holds the organism quantity rows as the OrgModifierInfo objects passed to setOrgModifierList, so
 * setValueAt and resetOrgModifierTextToPredefined change those objects directly. Adding and
 * removing rows fires insert and delete events, and each edit fires a single-cell update. Three
 * read-only checks walk the rows in table order and report the first offender: a blank code or
 * text, a code used twice, or a new code that starts with the reserved prefix. Codes are compared
 * after trimming and upper-casing with Locale.ROOT.
 */
package com.melvetor.ren.client.views.generalconfig.wz;

import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.ren.common.value.config.OrgModifierInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * The organism quantities: column 0 the code (editable only for a quantity not saved yet), column
 * 1 the text shown for it (editable). Predefined quantities come with the system; their text can
 * be put back to the predefined one.
 */
public class OrgModifierTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/** Codes starting with this are kept for the predefined organism quantities. */
	private static final String PREDEFINED_CODE_PREFIX = "MOD";

	private static final String[] COLUMN_KEYS = { "codeColumn", "textColumn" };

	private static final int CODE_COLUMN = 0;

	private static final int TEXT_COLUMN = 1;

	private final List<OrgModifierInfo> orgModifiers = new ArrayList<OrgModifierInfo>();

	/**
	 * @param orgModifierList the organism quantities to show (null for none)
	 */
	public void setOrgModifierList(OrgModifierInfo[] orgModifierList) {
		orgModifiers.clear();
		if (orgModifierList != null) {
			for (OrgModifierInfo info : orgModifierList) {
				orgModifiers.add(info);
			}
		}
		fireTableDataChanged();
	}

	/**
	 * @return the organism quantities, in table order
	 */
	public OrgModifierInfo[] getOrgModifierInfo() {
		return orgModifiers.toArray(new OrgModifierInfo[orgModifiers.size()]);
	}

	/**
	 * @return the organism quantity of the row, null for a row that does not exist
	 */
	public OrgModifierInfo getOrgModifier(int row) {
		// The bounds check lets callers pass JTable.getSelectedRow() directly, since its -1 for no
		// selection gives null.
		if (row < 0 || row >= orgModifiers.size()) {
			return null;
		}
		return orgModifiers.get(row);
	}

	/**
	 * Adds an organism quantity as the last row.
	 */
	public void addOrgModifier(OrgModifierInfo info) {
		orgModifiers.add(info);
		int row = orgModifiers.size() - 1;
		fireTableRowsInserted(row, row);
	}

	/**
	 * Removes the organism quantity of the row (nothing for a row that does not exist).
	 */
	public void deleteOrgModifier(int row) {
		if (row < 0 || row >= orgModifiers.size()) {
			return;
		}
		// No predefined check happens here; DeleteOrgQtyConfigCmd makes it before calling.
		orgModifiers.remove(row);
		fireTableRowsDeleted(row, row);
	}

	/**
	 * Puts the predefined text back on every predefined organism quantity.
	 */
	public void resetOrgModifierTextToPredefined() {
		for (int row = 0; row < orgModifiers.size(); row++) {
			OrgModifierInfo info = orgModifiers.get(row);
			// Only predefined rows change, and each fires its own update on the text column. With
			// rows 0 and 2 predefined, it fires (0, 1) and (2, 1).
			if (info.isPredefined()) {
				info.setOrgQuantity(info.getPredefinedText());
				fireTableCellUpdated(row, TEXT_COLUMN);
			}
		}
	}

	/**
	 * @return whether an organism quantity has no code or no text (or only blanks)
	 */
	public boolean isAnyEmptyOrgModifier() {
		for (OrgModifierInfo info : orgModifiers) {
			// A row missing either its code or its text counts; null and whitespace-only both
			// count as blank.
			if (isBlank(info.getOrgModifier()) || isBlank(info.getOrgQuantity())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the first code given to two organism quantities (compared without case and outer
	 *         blanks), or null when the codes are all different
	 */
	public String getOrgModifierDuplicateCode() {
		Set<String> seen = new HashSet<String>();
		for (OrgModifierInfo info : orgModifiers) {
			// Blank codes are left to isAnyEmptyOrgModifier, so two empty rows are not reported as
			// duplicates.
			if (isBlank(info.getOrgModifier())) {
				continue;
			}
			// For "abc " followed by "ABC", both normalize to "ABC", so the second is returned as
			// typed: "ABC".
			if (!seen.add(normalize(info.getOrgModifier()))) {
				return info.getOrgModifier();
			}
		}
		return null;
	}

	/**
	 * @return the code of the first organism quantity that is not predefined but whose code starts
	 *         like the predefined ones ("mod", any case), or null when there is none
	 */
	public String getNotPredefinedOrgModifierStartsWithMod() {
		for (OrgModifierInfo info : orgModifiers) {
			// Predefined rows are exempt. A new row coded " mod5" normalizes to "MOD5" and is
			// returned as " mod5".
			if (!info.isPredefined() && !isBlank(info.getOrgModifier())
					&& normalize(info.getOrgModifier()).startsWith(PREDEFINED_CODE_PREFIX)) {
				return info.getOrgModifier();
			}
		}
		return null;
	}

	@Override
	public int getRowCount() {
		return orgModifiers.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMN_KEYS.length;
	}

	@Override
	public String getColumnName(int column) {
		return TranslatorFactory.getInstance().getTranslator().getText(this, COLUMN_KEYS[column]);
	}

	@Override
	public Object getValueAt(int row, int column) {
		OrgModifierInfo info = orgModifiers.get(row);
		// Every column other than the code column reads the text. The table asks only for columns
		// 0 and 1.
		return column == CODE_COLUMN ? info.getOrgModifier() : info.getOrgQuantity();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		if (column == CODE_COLUMN) {
			// An id of zero or below makes the code cell editable. A row added with id 0 can have
			// its code typed; a row with id 12 cannot.
			return orgModifiers.get(row).getId() <= 0;
		}
		return column == TEXT_COLUMN;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// Repeats the editability rule, so a direct call cannot change a saved code or write to an
		// unknown column either.
		if (!isCellEditable(row, column)) {
			return;
		}
		// A null value becomes an empty string, which isAnyEmptyOrgModifier then reports.
		String text = value == null ? "" : value.toString();
		OrgModifierInfo info = orgModifiers.get(row);
		if (column == CODE_COLUMN) {
			info.setOrgModifier(text);
		} else {
			info.setOrgQuantity(text);
		}
		fireTableCellUpdated(row, column);
	}

	private static String normalize(String code) {
		// Locale.ROOT makes the upper-casing the same under any default locale, so matching
		// against the prefix and duplicate detection do not depend on the user's locale.
		return code.trim().toUpperCase(Locale.ROOT);
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
