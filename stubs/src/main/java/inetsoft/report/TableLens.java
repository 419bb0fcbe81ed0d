// Stand-in for the report engine (inetsoft.report): the table a report lays out.
package inetsoft.report;

/**
 * A table given to a report: its size, its header rows and the value of each cell.
 */
public interface TableLens {

    int getRowCount();

    int getColCount();

    /**
     * Number of leading rows that form the table header.
     */
    int getHeaderRowCount();

    Object getObject(int row, int col);
}
