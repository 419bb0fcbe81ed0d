// Stand-in for the maker's common library (com.melvetor.common): a table whose new last row opens for editing, so an entry is typed in
// as soon as its row is added.
package com.melvetor.common.swing.table;

import java.awt.Component;

import javax.swing.JTable;

public class QuickEditTable extends JTable {

    private static final long serialVersionUID = 1L;

    public QuickEditTable() {
    }

    /** Selects the last row and starts editing its cell of the column; the cell's editor gets the keyboard. */
    public void setLastRowInEditMode(int column) {
        int row = getRowCount() - 1;
        if (row < 0) {
            return;
        }
        changeSelection(row, column, false, false);
        if (editCellAt(row, column)) {
            Component editor = getEditorComponent();
            if (editor != null) {
                editor.requestFocusInWindow();
            }
        }
    }
}
