// Stand-in for the report engine (inetsoft.report.lens): a table that holds its own cells.
package inetsoft.report.lens;

import inetsoft.report.TableLens;

import java.util.Arrays;

/**
 * A table whose size and cells are set by the caller, with the layout attributes of
 * {@link AttributeTableLens}. Resizing keeps the cells that still fit.
 */
public class DefaultTableLens extends AttributeTableLens {

    private final Grid grid;

    public DefaultTableLens() {
        this(new Grid());
    }

    private DefaultTableLens(Grid grid) {
        super(grid);
        this.grid = grid;
    }

    public void setRowCount(int rows) {
        grid.resize(rows, grid.cols);
    }

    public void setColCount(int cols) {
        grid.resize(grid.rows, cols);
    }

    public void setObject(int row, int col, Object value) {
        grid.cells[row][col] = value;
    }

    /**
     * The cells, kept as rows of values.
     */
    private static final class Grid implements TableLens {
        private int rows;
        private int cols;
        private Object[][] cells = new Object[0][0];

        void resize(int newRows, int newCols) {
            Object[][] resized = new Object[newRows][];
            for (int r = 0; r < newRows; r++) {
                resized[r] = r < cells.length ? Arrays.copyOf(cells[r], newCols) : new Object[newCols];
            }
            cells = resized;
            rows = newRows;
            cols = newCols;
        }

        @Override
        public int getRowCount() {
            return rows;
        }

        @Override
        public int getColCount() {
            return cols;
        }

        @Override
        public int getHeaderRowCount() {
            return 0;
        }

        @Override
        public Object getObject(int row, int col) {
            return cells[row][col];
        }
    }
}
