/*
 * Backs the bench table with a list of BenchInfo references. setBenchesInfo replaces the whole
 * list, while addBench, deleteBench and cell edits change it in place, and each fires the matching
 * table event so the JTable redraws only what changed. The number in column 0 is computed from the
 * row index rather than stored, so the rows renumber themselves after a delete. isAnyEmptyBench
 * and getBenchDuplicateName only read the current names, and getBenchesInfo hands the edited list
 * back as an array.
 */
package com.melvetor.ren.client.views.generalconfig.wz;

import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.ren.common.value.config.BenchInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * The benches of the laboratory: column 0 the row number, column 1 the bench name (editable).
 */
public class BenchTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Translator keys of the headers. The length of this array sets the column count, and its
	 * order must match getValueAt and isCellEditable.
	 */
	private static final String[] COLUMN_KEYS = { "numberColumn", "nameColumn" };

	private final List<BenchInfo> benches = new ArrayList<BenchInfo>();

	/**
	 * @param benchesInfo the benches to show (null for none)
	 */
	public void setBenchesInfo(BenchInfo[] benchesInfo) {
		// Cleared first so that a second call replaces the rows instead of appending to them. The
		// BenchInfo objects from the array are kept as they are, so name edits change those same
		// objects.
		benches.clear();
		if (benchesInfo != null) {
			for (BenchInfo bench : benchesInfo) {
				benches.add(bench);
			}
		}
		// Fired even for a null array, so the table empties.
		fireTableDataChanged();
	}

	/**
	 * @return the benches, in table order
	 */
	public BenchInfo[] getBenchesInfo() {
		return benches.toArray(new BenchInfo[benches.size()]);
	}

	/**
	 * Adds a bench as the last row.
	 */
	public void addBench(BenchInfo bench) {
		benches.add(bench);
		// The new bench is always last, so the inserted range is that single index; with 3 rows
		// already shown it fires (3, 3).
		int row = benches.size() - 1;
		fireTableRowsInserted(row, row);
	}

	/**
	 * Removes the bench of the row (nothing for a row that does not exist).
	 */
	public void deleteBench(int row) {
		if (row < 0 || row >= benches.size()) {
			return;
		}
		benches.remove(row);
		fireTableRowsDeleted(row, row);
	}

	/**
	 * @return whether a bench has no name (or only blanks)
	 */
	public boolean isAnyEmptyBench() {
		for (BenchInfo bench : benches) {
			if (isBlank(bench.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the first bench name given to two benches (compared without case and outer blanks),
	 *         or null when the names are all different
	 */
	public String getBenchDuplicateName() {
		Set<String> seen = new HashSet<String>();
		for (BenchInfo bench : benches) {
			// Blank names are skipped, so several empty rows are not reported as duplicates;
			// isAnyEmptyBench reports them instead.
			if (isBlank(bench.getName())) {
				continue;
			}
			// Names are trimmed and upper-cased with Locale.ROOT before the set test, so " Bench
			// A" and "bench a" clash. The name returned is the later one exactly as typed, here
			// "bench a".
			if (!seen.add(bench.getName().trim().toUpperCase(Locale.ROOT))) {
				return bench.getName();
			}
		}
		return null;
	}

	@Override
	public int getRowCount() {
		return benches.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMN_KEYS.length;
	}

	@Override
	public String getColumnName(int column) {
		// The header is looked up on every call rather than cached.
		return TranslatorFactory.getInstance().getTranslator().getText(this, COLUMN_KEYS[column]);
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (column == 0) {
			// Row numbers start at 1: row index 0 shows 1.
			return Integer.valueOf(row + 1);
		}
		return benches.get(row).getName();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 1;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column != 1) {
			return;
		}
		// A null edit is stored as an empty string, which isAnyEmptyBench then reports.
		benches.get(row).setName(value == null ? "" : value.toString());
		fireTableCellUpdated(row, column);
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
