// Stand-in for the report engine (inetsoft.report.lens): base of the tables a report lays out.
package inetsoft.report.lens;

import inetsoft.report.TableLens;

/**
 * Base of a table given to a report. Subclasses give the size and the cells; there is no header
 * row unless a subclass says so.
 */
public abstract class AbstractTableLens implements TableLens {

    @Override
    public abstract int getRowCount();

    @Override
    public abstract int getColCount();

    @Override
    public abstract Object getObject(int row, int col);

    @Override
    public int getHeaderRowCount() {
        return 0;
    }
}
