/*
 * Base for report sections that write to two outputs at once: the style sheet page and an XML
 * element created under the parent at construction. Subclasses call addEmptySection for a title
 * with a message, or addTable for a title with a table model. Both set the bold font for the title
 * and switch back to the default font afterward.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import inetsoft.report.StyleSheet;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public abstract class AbstractAESReportSectionBuilder implements AESDetailReportSectionBuilderIF, AESDetailReportConstants {

    private static final String TEXT_TAG = "Text";

    private static final String HEADER_TAG = "Header";

    private static final String TABLE_TAG = "Table";

    private static final String ROW_TAG = "Row";

    private Element element;

    protected AbstractAESReportSectionBuilder(Element parent, String name) {
        element = DocumentHelper.createElement(name);
        parent.add(element);
    }

    /**
     * Title and message are static localized strings. The page gets the title, one newline, the
     * message and two newlines; the XML gets a Text element carrying both as attributes.
     */
    protected void addEmptySection(StyleSheet report, String titleKey, String messageKey,
                                   ReportTranslationContextIF context) {
        String title = context.getLocalizedStaticString(titleKey);
        String msg = context.getLocalizedStaticString(messageKey);

        report.setCurrentAlignment(1);
        report.setCurrentFont(RendererUtil.getBoldFont());
        report.addText(title);
        report.addNewline(1);
        report.setCurrentFont(RendererUtil.getDefaultFont());
        report.addText(msg);
        report.addNewline(2);
        Element emptySection = DocumentHelper.createElement(TEXT_TAG);
        element.add(emptySection);
        emptySection.addAttribute("title", title);
        emptySection.addAttribute("msg", msg);

    }

    protected void addTable(StyleSheet report, String titleKey, AESTableModelIF tableModel,
                            ReportTranslationContextIF context) {
        String title = context.getLocalizedStaticString(titleKey);

        report.setCurrentAlignment(1);
        report.setCurrentFont(RendererUtil.getBoldFont());
        report.addText(title);
        report.setCurrentFont(RendererUtil.getDefaultFont());
        // The page table wraps the model in a table lens, while the loop below builds the XML from
        // the same model.
        report.addTable(new AESAttributeTableLen(tableModel));
        report.addNewline(1);

        Element tableElem = DocumentHelper.createElement(TABLE_TAG);
        element.add(tableElem);
        tableElem.addAttribute("title", title).addAttribute("rowCnt", tableModel.getRowCount() + "").addAttribute(
                "colCnt", tableModel.getColCount() + "");

        // The first row of the model is written as the header
        for (int j = 0; j < tableModel.getRowCount(); j++) {
            // Cells are cast to String, so each cell must be a String or null or the cast fails.
            // For example, a model with 3 rows and 2 columns gives one Header element and two Row
            // elements, each with attributes c1 and c2.
            Element rowElem = DocumentHelper.createElement(j == 0 ? HEADER_TAG : ROW_TAG);
            tableElem.add(rowElem);
            for (int i = 0; i < tableModel.getColCount(); i++) {
                rowElem.addAttribute("c" + (i + 1), (String)tableModel.getObject(j, i));
            }
        }
    }
}
