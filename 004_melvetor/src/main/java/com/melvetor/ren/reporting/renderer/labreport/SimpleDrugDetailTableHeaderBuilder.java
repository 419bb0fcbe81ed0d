/*
 * Writes the header of the AST drug table into a supplied table lens. Each AST test element gets
 * one row carrying an analysis time and that test's localized status, with the section title in
 * row 0, column 0. The drug column names from the base class follow. getHeaderRowCount reports
 * that row count plus one and must stay in step with createHeader.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.ren.reporting.renderer.AbstractResultReportRenderer;
import com.melvetor.ren.reporting.renderer.AbstractResultReportTableLens;

import org.dom4j.Element;

/** Builds the AST drug table header: Susceptibility Information ... test status, drug column headers */
public class SimpleDrugDetailTableHeaderBuilder extends AbstractDrugDetailTableHeaderBuilder
{
    public SimpleDrugDetailTableHeaderBuilder(Element isolateElement, AbstractResultReportRenderer context)
    {
        super(isolateElement, context);
    }

    @Override
    public void createHeader(AbstractResultReportTableLens table)
    {
        int astCount = astElems.size();
        
        String[] statuses = new String[astCount];

        // Statuses are read in list order so that status i lands on header row i.
        for (int i = 0; i < astCount; i++)
        {   
            Element astElem = (Element) astElems.get(i);
            statuses[i] = table.getAttributeValue(astElem, "status");
        }

        String value;
        
        // Header row column 1 "Susceptibility information..."
        int row = 0;
        int col = 0;
        value = context.getLocalizedStaticString(".susceptibilityInformation");
        table.setValue(row, col, value, RendererUtil.getLargeFont(), 2, astCount);
        table.setBackground(row, col, table.getSectionTitleBackground());
        
        for (int i = 0; i < astCount; i++)
        {
            // Analysis time labels
            col = 2;
            value = context.getLocalizedStaticString(".analysisTime");
            table.setValue(row, col, value, RendererUtil.getBoldFont(), 1, 1, 4097, 0);          
    
            // Analysis time value
            col = 3;
            // getNextAnalysisTime is called once per AST element, in order, to pick that test's
            // entry in the localized .analysisTimeValue array.
            value = context.getLocalizedString(".analysisTimeValue")[context.getNextAnalysisTime()];    
            table.setValue(row, col, value, RendererUtil.getDefaultFont(), 3, 1);
    
            // Test status labels
            col = 6;
            value = context.getLocalizedStaticString(".testStatus");
            table.setValue(row, col, value, RendererUtil.getBoldFont(), 1, 1, 4097, 0);          
    
            // Test status value
            col = 7;
            value = table.getLocalizedTestStatus(statuses[i]);
            table.setValue(row, col, value, RendererUtil.getDefaultFont(), 1, 1);          
            
            row++;
        }
        
        int cardCount = astElems.size();
        createColumnNames(table, cardCount);
    }

    @Override
    public int getHeaderRowCount()
    {
        // Example: two AST elements give time/status rows 0 and 1 and a count of 3; with none the
        // count is 1.
        return astElems.size() + 1;
    }


}
