// Stand-in for the report engine (inetsoft.report.lens): a table with layout attributes over another table.
package inetsoft.report.lens;

import inetsoft.report.TableLens;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a table and adds layout attributes (fonts, colours, alignment, borders, spans, widths,
 * wrapping). Cells and size come from the wrapped table.
 */
public class AttributeTableLens extends AbstractTableLens {

    private final TableLens table;

    /**
     * In this stub only the cell, column and table alignments, the spans and the header row count
     * are read back, by the report's plain-text layout. Fonts, colours, borders, column widths,
     * line wrapping and auto sizing are stored and never used, whereas the report engine applies
     * them when drawing the table.
     */
    private final Map<Long, Font> cellFonts = new HashMap<Long, Font>();
    private final Map<Long, Integer> cellAlignments = new HashMap<Long, Integer>();
    private final Map<Long, Color> cellBackgrounds = new HashMap<Long, Color>();
    private final Map<Long, Color> cellForegrounds = new HashMap<Long, Color>();
    private final Map<Long, Dimension> cellSpans = new HashMap<Long, Dimension>();
    private final Map<Long, Integer> cellColBorders = new HashMap<Long, Integer>();
    private final Map<Long, Integer> cellRowBorders = new HashMap<Long, Integer>();
    private final Map<Integer, Integer> colWidths = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> colAlignments = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> colBorders = new HashMap<Integer, Integer>();
    private final Map<Integer, Boolean> colLineWraps = new HashMap<Integer, Boolean>();
    private final Map<Integer, Integer> rowBorders = new HashMap<Integer, Integer>();
    private final Map<Integer, Boolean> rowLineWraps = new HashMap<Integer, Boolean>();

    private Font font;
    private Integer alignment;
    private Integer colBorder;
    private Integer rowBorder;
    private Integer headerRowCount;
    private boolean lineWrap;
    private boolean colAutoSize;
    private boolean rowAutoSize;

    public AttributeTableLens(TableLens table) {
        this.table = table;
    }

    @Override
    public int getRowCount() {
        return table.getRowCount();
    }

    @Override
    public int getColCount() {
        return table.getColCount();
    }

    @Override
    public Object getObject(int row, int col) {
        return table.getObject(row, col);
    }

    @Override
    public int getHeaderRowCount() {
        return headerRowCount != null ? headerRowCount.intValue() : table.getHeaderRowCount();
    }

    public void setHeaderRowCount(int count) {
        this.headerRowCount = Integer.valueOf(count);
    }

    private static long key(int row, int col) {
        return (((long) row) << 32) | (col & 0xffffffffL);
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setFont(int row, int col, Font font) {
        cellFonts.put(key(row, col), font);
    }

    public void setAlignment(int alignment) {
        this.alignment = Integer.valueOf(alignment);
    }

    public void setAlignment(int row, int col, int alignment) {
        cellAlignments.put(key(row, col), Integer.valueOf(alignment));
    }

    public void setColAlignment(int col, int alignment) {
        colAlignments.put(Integer.valueOf(col), Integer.valueOf(alignment));
    }

    /**
     * The alignment of a cell: its own, else its column's, else the table's, else left (1).
     */
    public int getAlignment(int row, int col) {
        Integer value = cellAlignments.get(key(row, col));
        if (value == null) {
            value = colAlignments.get(Integer.valueOf(col));
        }
        if (value == null) {
            value = alignment;
        }
        return value != null ? value.intValue() : 1;
    }

    public void setBackground(int row, int col, Color color) {
        cellBackgrounds.put(key(row, col), color);
    }

    public void setForeground(int row, int col, Color color) {
        cellForegrounds.put(key(row, col), color);
    }

    /**
     * A cell that covers span.width columns and span.height rows from (row, col).
     */
    public void setSpan(int row, int col, Dimension span) {
        cellSpans.put(key(row, col), span);
    }

    /**
     * The span set on the cell, or null when it covers only itself.
     */
    public Dimension getSpan(int row, int col) {
        return cellSpans.get(key(row, col));
    }

    public void setColBorder(int style) {
        this.colBorder = Integer.valueOf(style);
    }

    public void setColBorder(int col, int style) {
        colBorders.put(Integer.valueOf(col), Integer.valueOf(style));
    }

    public void setColBorder(int row, int col, int style) {
        cellColBorders.put(key(row, col), Integer.valueOf(style));
    }

    public void setRowBorder(int style) {
        this.rowBorder = Integer.valueOf(style);
    }

    public void setRowBorder(int row, int style) {
        rowBorders.put(Integer.valueOf(row), Integer.valueOf(style));
    }

    public void setRowBorder(int row, int col, int style) {
        cellRowBorders.put(key(row, col), Integer.valueOf(style));
    }

    /**
     * Width of a column; 0 lets the column take the space left over.
     */
    public void setColWidth(int col, int width) {
        // Column widths have no effect here; the text layout sizes each column from its longest
        // single-column cell text.
        colWidths.put(Integer.valueOf(col), Integer.valueOf(width));
    }

    public void setLineWrap(boolean wrap) {
        this.lineWrap = wrap;
    }

    public void setColLineWrap(int col, boolean wrap) {
        colLineWraps.put(Integer.valueOf(col), Boolean.valueOf(wrap));
    }

    public void setRowLineWrap(int row, boolean wrap) {
        rowLineWraps.put(Integer.valueOf(row), Boolean.valueOf(wrap));
    }

    public void setColAutoSize(boolean autoSize) {
        this.colAutoSize = autoSize;
    }

    public void setRowAutoSize(boolean autoSize) {
        this.rowAutoSize = autoSize;
    }
}
