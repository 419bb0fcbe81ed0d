/*
 * Base for drug detail table header builders. The constructor keeps the isolate's AstTestInfo
 * children and the renderer that supplies localized strings. createColumnNames fills one header
 * row with two identical groups of four columns, 0 to 3 and 4 to 7. Each group is an antimicrobial
 * header spanning two columns, then MIC and interpretation, so the table needs at least eight
 * columns.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.ResultReportConstants;
import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.ren.reporting.renderer.AbstractResultReportRenderer;
import com.melvetor.ren.reporting.renderer.AbstractResultReportTableLens;
import com.melvetor.ren.reporting.renderer.LabReportRendererConstants;

import inetsoft.report.lens.DefaultTableLens;

import java.awt.Dimension;
import java.util.List;

import org.dom4j.Element;

public abstract class AbstractDrugDetailTableHeaderBuilder implements DrugDetailTableHeaderBuilderIF, ResultReportConstants, LabReportRendererConstants {

    /**
     * Raw list of the isolate's AstTestInfo child elements in document order, kept for subclasses.
     */
    protected List astElems;
    protected AbstractResultReportRenderer context;

    public AbstractDrugDetailTableHeaderBuilder(Element isolateElement, AbstractResultReportRenderer context) {
        this.astElems = isolateElement.elements("AstTestInfo"); //$NON-NLS-1$
        this.context = context;                
    }

    /**
     * Writes the two side-by-side sets of antimicrobial, MIC and interpretation headers into the given row.
     */
    protected void createColumnNames(AbstractResultReportTableLens table, int row) {

        String antimicrobialColName = context.getLocalizedStaticString(".antimicrobial"); //$NON-NLS-1$
        String micColName = context.getLocalizedStaticString(".mic"); //$NON-NLS-1$
        String interpColName = context.getLocalizedStaticString(".interpretation"); //$NON-NLS-1$

        setColumnHeader(table, row, 0, antimicrobialColName);
        // The antimicrobial header covers columns 0 and 1, so column 1 gets no value of its own.
        table.setSpan(row, 0, new Dimension(2, 1));

        setColumnHeader(table, row, 2, micColName);
        setColumnHeader(table, row, 3, interpColName);

        setColumnHeader(table, row, 4, antimicrobialColName);
        table.setSpan(row, 4, new Dimension(2, 1));

        setColumnHeader(table, row, 6, micColName);
        setColumnHeader(table, row, 7, interpColName);
    }
    
    /**
     * Every header cell gets the same alignment code and the bold report font.
     */
    private void setColumnHeader(DefaultTableLens table, int row, int col, String value) {
        table.setObject(row, col, value);
        table.setAlignment(row, col, 2);
        table.setFont(row, col, RendererUtil.getBoldFont());
    }

}
