// Stand-in for the report engine (inetsoft.report): a report built from text, tables and images,
// laid out as plain text (no PDF library is on the classpath).
package inetsoft.report;

import inetsoft.report.lens.AttributeTableLens;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A report: a page header, a body and a page footer, each a sequence of text, line breaks,
 * separator lines, tables and images added at the current alignment and font. Alignment 1 is left,
 * 2 centred and 4 right. {@link #write(Writer)} lays the report out as plain text on one page,
 * with the page tokens {P} and {N} both read as 1.
 */
public class StyleSheet {

    private static final double PAGE_WIDTH_INCHES = 8.5;
    private static final int CHARACTERS_PER_INCH = 10;

    private Margin margin = new Margin(1, 1, 1, 1);
    private int currentAlignment = 1;
    private Font currentFont;
    private double headerFromEdge = 0.5;
    private double footerFromEdge = 0.75;
    private final List<Element> header = new ArrayList<Element>();
    private final List<Element> body = new ArrayList<Element>();
    private final List<Element> footer = new ArrayList<Element>();
    private final Map<Class, Presenter> presenters = new LinkedHashMap<Class, Presenter>();

    public static StyleSheet createStyleSheet() {
        return new StyleSheet();
    }

    public Margin getMargin() {
        return margin;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public void setCurrentAlignment(int alignment) {
        this.currentAlignment = alignment;
    }

    /**
     * The font is kept on each element, but the plain-text layout never reads it, so every font
     * gives the same text; the report engine draws text in the font set here.
     */
    public void setCurrentFont(Font font) {
        this.currentFont = font;
    }

    /**
     * Distance in inches from the top edge of the page to the header.
     */
    public void setHeaderFromEdge(double inches) {
        // Neither this distance nor the footer distance is read by the layout: the header and
        // footer are plain lines before and after the body, one blank line apart.
        this.headerFromEdge = inches;
    }

    /**
     * Distance in inches from the bottom edge of the page to the footer.
     */
    public void setFooterFromEdge(double inches) {
        this.footerFromEdge = inches;
    }

    /**
     * Cells whose value is of the given class are drawn by the presenter.
     */
    public void addPresenter(Class type, Presenter presenter) {
        // The presenters are stored, but the table layout never looks them up, and every cell is
        // written as its String.valueOf text; the report engine paints cells of a registered class
        // with the presenter.
        presenters.put(type, presenter);
    }

    public void addText(String text) {
        body.add(new Element(Kind.TEXT, text, currentAlignment, currentFont));
    }

    public void addNewline(int count) {
        body.add(new Element(Kind.NEWLINE, Integer.valueOf(count), currentAlignment, currentFont));
    }

    public void addTable(TableLens table) {
        body.add(new Element(Kind.TABLE, table, currentAlignment, currentFont));
    }

    public void addHeaderText(String text) {
        header.add(new Element(Kind.TEXT, text, currentAlignment, currentFont));
    }

    public void addHeaderNewline(int count) {
        header.add(new Element(Kind.NEWLINE, Integer.valueOf(count), currentAlignment, currentFont));
    }

    /**
     * The style is ignored; every separator is a full line of dashes as wide as the text line.
     */
    public void addHeaderSeparator(int style) {
        header.add(new Element(Kind.SEPARATOR, Integer.valueOf(style), currentAlignment, currentFont));
    }

    /**
     * The width and height are ignored, and the image shows as the text [image]; the report engine
     * draws the image itself in the header.
     */
    public void addHeaderImage(Image image, double widthInches, double heightInches) {
        header.add(new Element(Kind.IMAGE, image, currentAlignment, currentFont));
    }

    public void addFooterText(String text) {
        footer.add(new Element(Kind.TEXT, text, currentAlignment, currentFont));
    }

    public void addFooterNewline(int count) {
        footer.add(new Element(Kind.NEWLINE, Integer.valueOf(count), currentAlignment, currentFont));
    }

    public void addFooterSeparator(int style) {
        footer.add(new Element(Kind.SEPARATOR, Integer.valueOf(style), currentAlignment, currentFont));
    }

    /**
     * Writes the report as plain text: the header, a blank line, the body, a blank line, the
     * footer.
     */
    public void write(Writer out) throws IOException {
        // The whole report goes out as one page with no page breaks, and its width in characters
        // counts only the left and right margins: with the default 1-inch margins it is (8.5 - 1 -
        // 1) * 10 = 65 characters, never under 20.
        int width = getLineWidth();
        List<String> lines = new ArrayList<String>();
        layout(header, width, lines);
        lines.add("");
        layout(body, width, lines);
        lines.add("");
        layout(footer, width, lines);
        for (String line : lines) {
            out.write(line.replace("{P}", "1").replace("{N}", "1"));
            out.write(System.lineSeparator());
        }
        out.flush();
    }

    /**
     * The report laid out as plain text, as {@link #write(Writer)} writes it.
     */
    @Override
    public String toString() {
        StringWriter out = new StringWriter();
        try {
            write(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    private int getLineWidth() {
        int width = (int) Math.round((PAGE_WIDTH_INCHES - margin.left - margin.right) * CHARACTERS_PER_INCH);
        return Math.max(width, 20);
    }

    private void layout(List<Element> elements, int width, List<String> lines) {
        Line line = new Line();
        for (Element element : elements) {
            switch (element.kind) {
            case TEXT:
                String[] parts = String.valueOf(element.content).split("\r?\n", -1);
                for (int i = 0; i < parts.length; i++) {
                    if (i > 0) {
                        lines.add(line.compose(width));
                        line = new Line();
                    }
                    line.append(element.alignment, parts[i]);
                }
                break;
            case IMAGE:
                line.append(element.alignment, "[image]");
                break;
            case NEWLINE:
                int count = ((Integer) element.content).intValue();
                for (int i = 0; i < count; i++) {
                    lines.add(line.compose(width));
                    line = new Line();
                }
                break;
            case SEPARATOR:
                if (!line.isEmpty()) {
                    lines.add(line.compose(width));
                    line = new Line();
                }
                lines.add(repeat('-', width));
                break;
            case TABLE:
                if (!line.isEmpty()) {
                    lines.add(line.compose(width));
                    line = new Line();
                }
                layoutTable((TableLens) element.content, lines);
                break;
            default:
                throw new IllegalStateException("Unknown element " + element.kind);
            }
        }
        if (!line.isEmpty()) {
            lines.add(line.compose(width));
        }
    }

    private void layoutTable(TableLens table, List<String> lines) {
        int rows = table.getRowCount();
        int cols = table.getColCount();
        if (rows == 0 || cols == 0) {
            return;
        }
        String[][] text = new String[rows][cols];
        int[][] spanWidth = new int[rows][cols];
        boolean[][] covered = new boolean[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (covered[r][c]) {
                    continue;
                }
                Object value = table.getObject(r, c);
                text[r][c] = value == null ? "" : String.valueOf(value).replaceAll("\\s*\r?\n\\s*", " ");
                Dimension span = table instanceof AttributeTableLens ? ((AttributeTableLens) table).getSpan(r, c) : null;
                int w = span == null ? 1 : Math.max(1, Math.min(span.width, cols - c));
                int h = span == null ? 1 : Math.max(1, Math.min(span.height, rows - r));
                spanWidth[r][c] = w;
                for (int rr = r; rr < r + h; rr++) {
                    for (int cc = c; cc < c + w; cc++) {
                        if (rr != r || cc != c) {
                            covered[rr][cc] = true;
                            text[rr][cc] = "";
                        }
                    }
                }
            }
        }
        int[] colWidth = new int[cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (!covered[r][c] && spanWidth[r][c] == 1) {
                    colWidth[c] = Math.max(colWidth[c], text[r][c].length());
                }
            }
        }
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int w = spanWidth[r][c];
                if (!covered[r][c] && w > 1) {
                    int available = 3 * (w - 1);
                    for (int cc = c; cc < c + w; cc++) {
                        available += colWidth[cc];
                    }
                    if (text[r][c].length() > available) {
                        colWidth[c + w - 1] += text[r][c].length() - available;
                    }
                }
            }
        }
        int headerRows = Math.min(table.getHeaderRowCount(), rows);
        for (int r = 0; r < rows; r++) {
            StringBuilder row = new StringBuilder();
            int c = 0;
            while (c < cols) {
                int w = covered[r][c] ? 1 : spanWidth[r][c];
                int cellWidth = 3 * (w - 1);
                for (int cc = c; cc < c + w; cc++) {
                    cellWidth += colWidth[cc];
                }
                if (c > 0) {
                    row.append(" | ");
                }
                String cell = covered[r][c] ? "" : text[r][c];
                int alignment = table instanceof AttributeTableLens ? ((AttributeTableLens) table).getAlignment(r, c) : 1;
                row.append(align(cell, cellWidth, alignment));
                c += w;
            }
            lines.add(trimEnd(row.toString()));
            if (r == headerRows - 1) {
                lines.add(repeat('-', row.length()));
            }
        }
    }

    private static String align(String text, int width, int alignment) {
        int pad = width - text.length();
        if (pad <= 0) {
            return text;
        }
        if ((alignment & 4) != 0) {
            return repeat(' ', pad) + text;
        }
        if ((alignment & 2) != 0) {
            return repeat(' ', pad / 2) + text + repeat(' ', pad - pad / 2);
        }
        return text + repeat(' ', pad);
    }

    private static String repeat(char c, int count) {
        char[] chars = new char[Math.max(count, 0)];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    private static String trimEnd(String text) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == ' ') {
            end--;
        }
        return text.substring(0, end);
    }

    private enum Kind {
        TEXT, NEWLINE, SEPARATOR, TABLE, IMAGE
    }

    /**
     * One thing added to a part of the report, with the alignment and font current when it was
     * added.
     */
    private static final class Element {
        private final Kind kind;
        private final Object content;
        private final int alignment;
        private final Font font;

        Element(Kind kind, Object content, int alignment, Font font) {
            this.kind = kind;
            this.content = content;
            this.alignment = alignment;
            this.font = font;
        }
    }

    /**
     * The line being laid out: text placed left, centred and right.
     */
    private static final class Line {
        private final StringBuilder left = new StringBuilder();
        private final StringBuilder center = new StringBuilder();
        private final StringBuilder right = new StringBuilder();

        void append(int alignment, String text) {
            StringBuilder slot = (alignment & 4) != 0 ? right : (alignment & 2) != 0 ? center : left;
            slot.append(text);
        }

        boolean isEmpty() {
            return left.length() == 0 && center.length() == 0 && right.length() == 0;
        }

        String compose(int width) {
            StringBuilder line = new StringBuilder(left);
            if (center.length() > 0) {
                int start = Math.max((width - center.length()) / 2, line.length() + (line.length() > 0 ? 1 : 0));
                line.append(repeat(' ', start - line.length())).append(center);
            }
            if (right.length() > 0) {
                int start = Math.max(width - right.length(), line.length() + (line.length() > 0 ? 1 : 0));
                line.append(repeat(' ', start - line.length())).append(right);
            }
            return trimEnd(line.toString());
        }
    }
}
