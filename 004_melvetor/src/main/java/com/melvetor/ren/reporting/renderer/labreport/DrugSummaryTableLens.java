/*
 * Lays out the report's identification section as a 6-row by 7-column table. The rows hold a
 * title, organism origin, selected organism, entry time and technician, and a labeled
 * analysis-message block. Values come from the isolate's SelectedOrg child and from labels
 * localized through the translation context. The message text joins the output of three message
 * builders in a fixed order.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import org.dom4j.Element;

/**
 * This builds up the information section of the report.
 * 
 */
public class DrugSummaryTableLens extends AbstractLabReportTableLens
{

    /**
     * Each lens creates its own builders, and the constructor calls each one once.
     */
    private AnalysisMessageBuilderIF astOrganismMessageBuilder = new ASTOrganismMessageBuilder();

    private AnalysisMessageBuilderIF astAnalysisMessageBuilder = new ASTAnalysisMessageBuilder();

    private AnalysisMessageBuilderIF bioartMessageBuilder = new BioartMessageBuilder();

    public DrugSummaryTableLens(Element isolateElem, Element configElem, OrganismSourceEnum orgOriginEn, ReportTranslationContextIF context)
    {
        super(context);
        // Counts must cover the highest row, 5, and column, 6, written below.
        setRowCount(6);
        setColCount(7);
        setFont(RendererUtil.getDefaultFont());
        setHeaderRowCount(1);
        setAlignment(1);
        setColWidth(6, 0);

        // A null origin enum is shown as an empty cell.
        String orgOrigin = orgOriginEn == null ? "" : orgOriginEn.toString();

        Element selectedOrgElem = isolateElem.element("SelectedOrg");
        String selectedOrg = getAttributeValue(selectedOrgElem, "orgFullName");
        String techName = getAttributeValue(selectedOrgElem, "techName");
        @SuppressWarnings("unused")
        String userId = getAttributeValue(selectedOrgElem, "userID");
        String timeEntered = getAttributeValue(selectedOrgElem, "timeEntered");

        int row = 0;
        int col = 0;
        String value = context.getLocalizedStaticString(".identificationInformation"); //$NON-NLS-1$
        setValue(row, col, value, RendererUtil.getBoldFont());
        setBackground(row, col, getSectionTitleBackground());

        col = 1;
        // Empty filler cell that spans columns 1 to 6, so the title row has no gaps.
        setValue(row, col, "", RendererUtil.getDefaultFont(), 6, 1, 4097, 0); //$NON-NLS-1$

        row = 1;
        col = 0;
        value = context.getLocalizedStaticString(".organismOrigin"); //$NON-NLS-1$
        setValue(row, col, value, RendererUtil.getBoldFont(), 1, 1);
        col = 1;
        // Span 6 by 1 from column 1 reaches the last column, matching the 7-column count.
        setValue(row, col, orgOrigin, RendererUtil.getDefaultFont(), 6, 1);

        row = 2;
        col = 0;
        value = context.getLocalizedStaticString(".selectedOrganism"); //$NON-NLS-1$
        // Given span 1 by 2 where other labels use 1 by 1. Row 3 starts at column 1, so this label
        // also covers column 0 of that row.
        setValue(row, col, value, RendererUtil.getBoldFont(), 1, 2);
        col = 1;
        setValue(row, col, selectedOrg, RendererUtil.getDefaultFont(), 6, 1);

        row = 3;
        col = 1;
        value = context.getLocalizedStaticString(".organismEnteredDate"); //$NON-NLS-1$
        setValue(row, col, value, RendererUtil.getBoldFont(), 1, 1, 4097, 0);
        col = 2;
        // Entry time spans columns 2 to 3, leaving column 4 free for the "entered by" label.
        setValue(row, col, timeEntered, RendererUtil.getDefaultFont(), 2, 1, 4097, 0);

        col = 4;
        value = context.getLocalizedStaticString(".organismEnteredBy"); //$NON-NLS-1$
        setValue(row, col, value, RendererUtil.getBoldFont(), 1, 1, 4097, 0);
        col = 5;
        // Technician name spans columns 5 to 6, which closes the row at the last column.
        setValue(row, col, techName, RendererUtil.getDefaultFont(), 2, 1);

        row = 4;
        col = 0;
        value = context.getLocalizedStaticString(".analysisMessages"); //$NON-NLS-1$
        // Full-width label for the message block, with the message text itself placed on the next
        // row.
        setValue(row, col, value, RendererUtil.getBoldFont(), 7, 1);
        setRowBorder(row, col, 0);

        row = 5;
        // The combined message text takes all seven columns of the final row.
        setValue(row, col, getASTAnalysisMessage(isolateElem), RendererUtil.getDefaultFont(), 7, 1);

    }

    /**
     * Builds the text in the fixed order organism, AST analysis, then bioart, passing each part to
     * the inherited appendMessage.
     */
    private String getASTAnalysisMessage(Element isolateElem)
    {
        StringBuffer message = new StringBuffer();
        String astOrganismMessage = astOrganismMessageBuilder.getAnaysisMessages(isolateElem);
        appendMessage(message, astOrganismMessage);

        String astMessage = astAnalysisMessageBuilder.getAnaysisMessages(isolateElem);
        appendMessage(message, astMessage);

        String bioartMessage = bioartMessageBuilder.getAnaysisMessages(isolateElem);
        appendMessage(message, bioartMessage);
        return message.toString();
    }

}
