package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Displays comments in the Id Rawdata element
 *
 */
public class CommentsTableLens extends AbstractLabReportTableLens {

    /**
     * The layout is fixed. Column 0 holds the title, spanning all rows. Column 1 holds, in rows 0
     * to 3, the bioART comment, the external bioART comment, the ID card comment and the joined
     * AST comments.
     */
    public CommentsTableLens(Element isolateElem, ReportTranslationContextIF context) {
        super(context);

        int rowCount = getRowCount();
        setRowCount(rowCount);
        setColCount(2);

        setColWidth(1, 0);

        setFont(RendererUtil.getDefaultFont());

        int row = 0;
        int col = 0;
        setObject(row, col, context.getLocalizedStaticString(".comments"));
        setFont(row, col, RendererUtil.getBoldFont());
        setSpan(row, col, new Dimension(1, rowCount));
        setBackground(row, col, getSectionTitleBackground());

        col = 1;
        // Method returns the row index of last row rendered
        // so get next row
        row = renderBioARTComment(isolateElem);
        row++;
        setObject(row, col, getIDCardComment(isolateElem));
        row++;
        setObject(row, col, getASTComments(isolateElem));

    }

    // Can't rely on RowCount field since it may not be initialized yet.
    @Override
    public int getRowCount() {
        return 4;
    }

    protected int renderBioARTComment(Element isolateElem) {
        // Color for bioART comments
        int row = 0;
        int col = 1;
        // Only the bioART comment cell in row 0 is red. The external comment below keeps the
        // default color.
        setForeground(row, col, Color.RED);
        setObject(row, col, getAttributeValue(isolateElem, "bioARTComment"));
        // Get next row and write bioARTExternalComment
        row++;
        setObject(row, col, getAttributeValue(isolateElem, "bioARTExternalComment"));

        return row;
    }

    private String getIDCardComment(Element isolateElem) {
        // Get the comment of the ID test
        String idComment = "";
        Element idElem = isolateElem.element("IdTestInfo");
        if (idElem != null) {
            idComment = getAttributeValue(idElem, "comment");
        }
        return idComment;
    }

    /**
     * Each AST comment is followed by a line separator. The final trim drops the last one. With no
     * AST tests or no comments, the result is an empty string.
     */
    private String getASTComments(Element isolateElem) {
        // Collect the comments of all AST test elements
        List astList = isolateElem.elements("AstTestInfo");
        StringBuffer commentBuf = new StringBuffer();
        if (astList != null) {
            int size = astList.size();
            for (int i = 0; i < size; i++) {
                Element astElem = (Element) astList.get(i);
                if (astElem != null) {
                    Attribute commentAtt = astElem.attribute("comment");
                    if (commentAtt != null) {
                        commentBuf.append(commentAtt.getValue());
                        commentBuf.append(getLineSeparator());
                    }
                }
            }
        }
        return commentBuf.toString().trim();
    }

}
