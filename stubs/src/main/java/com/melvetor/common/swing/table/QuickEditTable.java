// Stand-in for the maker's common library (com.melvetor.common): a table whose last row is an empty row for adding entries.
package com.melvetor.common.swing.table;

import javax.swing.JTable;

public class QuickEditTable extends JTable {

    private static final long serialVersionUID = 1L;

    private int lastRowInEditMode;

    public QuickEditTable() {
    }

    /** How many rows at the end are kept for entering new data. */
    public void setLastRowInEditMode(int rows) {
        this.lastRowInEditMode = rows;
    }

    public int getLastRowInEditMode() {
        return lastRowInEditMode;
    }
}
