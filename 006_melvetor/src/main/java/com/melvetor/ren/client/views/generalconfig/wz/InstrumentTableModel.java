/*
 * Keeps two parallel lists, the InstrumentInfo rows and one JButton per row, built together by
 * setInstrumentsInfo so that index i in each belongs to the same instrument. No other method adds
 * or removes rows. deleteInstrument only sets the flag on the row's InstrumentInfo and redraws
 * that row, and getInstrumentsInfo returns every row, flagged ones included. No cell can be edited
 * through this model.
 */
package com.melvetor.ren.client.views.generalconfig.wz;

import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.ren.common.value.config.InstrumentInfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.table.AbstractTableModel;

/**
 * The instruments of the system: column 0 the row number, 1 the instrument name, 2 its serial
 * number, 3 the delete button of the row. Deleting an instrument marks it for deletion (it stays
 * in the table, shown disabled, until the configuration is saved).
 */
public class InstrumentTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUMN_KEYS = { "numberColumn", "nameColumn", "serialNumberColumn",
			"deleteColumn" };

	/**
	 * Must remain the last index of COLUMN_KEYS, because getValueAt returns the row's button for
	 * it.
	 */
	private static final int DELETE_COLUMN = 3;

	private final List<InstrumentInfo> instruments = new ArrayList<InstrumentInfo>();

	/**
	 * Parallel to instruments: same size and order. Only setInstrumentsInfo adds to it.
	 */
	private final List<JButton> deleteButtons = new ArrayList<JButton>();

	/**
	 * @param instrumentsInfo the instruments to show (null for none)
	 */
	public void setInstrumentsInfo(InstrumentInfo[] instrumentsInfo) {
		instruments.clear();
		deleteButtons.clear();
		if (instrumentsInfo != null) {
			// The translator is fetched once per fill, and every button gets the text of the same
			// "deleteButton" key.
			Translator translator = TranslatorFactory.getInstance().getTranslator();
			for (InstrumentInfo instrument : instrumentsInfo) {
				instruments.add(instrument);
				deleteButtons.add(new JButton(translator.getText(this, "deleteButton")));
			}
		}
		fireTableDataChanged();
	}

	/**
	 * @return the instruments, in table order (those marked for deletion included)
	 */
	public InstrumentInfo[] getInstrumentsInfo() {
		return instruments.toArray(new InstrumentInfo[instruments.size()]);
	}

	/**
	 * Marks the instrument of the row for deletion (nothing for a row that does not exist).
	 */
	public void deleteInstrument(int row) {
		if (row < 0 || row >= instruments.size()) {
			return;
		}
		// The row stays in place, so the row numbers and the indices of the button list do not
		// shift; only this row is redrawn.
		instruments.get(row).setDelete(true);
		fireTableRowsUpdated(row, row);
	}

	@Override
	public int getRowCount() {
		return instruments.size();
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
		InstrumentInfo instrument = instruments.get(row);
		switch (column) {
		case 0:
			return Integer.valueOf(row + 1);
		case 1:
			return instrument.getName();
		case 2:
			return instrument.getSerialNumber();
		case DELETE_COLUMN:
			// The cell value is the JButton itself, so the table needs a renderer for JButton to
			// draw it as a button.
			return deleteButtons.get(row);
		default:
			// Any column past 3 reads as null.
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// The delete column is read-only too, so a click there starts no cell editor.
		return false;
	}
}
