/*
 * Builds a table lens listing the biochemical well results found under the isolate's
 * IdTestInfo/IdResult element. A title row spanning all 18 columns comes first. Each
 * IdWellResultInfo element then adds three cells in order: the formatted well number, its
 * biochemCode and its localized wellReaction.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.ren.reporting.renderer.BiochemWellNumberFormatter;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class BiochemDetailTableLens extends AbstractLabReportTableLens {

    public BiochemDetailTableLens(Element isolateElem, ReportTranslationContextIF context) {
        super(context);

        Element idTestInfoElem = isolateElem.element("IdTestInfo"); //$NON-NLS-1$
        // The isolate must have IdTestInfo with an IdResult child, since both are used without
        // null checks.
        Element idResultElem = idTestInfoElem.element("IdResult"); //$NON-NLS-1$

        List wellList = idResultElem.elements("IdWellResultInfo"); //$NON-NLS-1$
        // With no wells, no row or column counts are set and nothing is written.
        if (wellList != null && wellList.size() > 0) {

            // Each well takes three columns, so six wells fit in one row of 18 columns.
            int size = wellList.size();
            int tableCol = 18;
            // Rounds up: 13 wells give 13/6 = 2, plus one for the remainder, so 3 data rows.
            int tableRow = size / 6;
            if (size % 6 != 0) {
                tableRow += 1;
            }

            // One extra row for the title.
            setRowCount(tableRow + 1);
            setColCount(tableCol);

            int row = 0;
            setObject(row, 0, context.getLocalizedStaticString(".biochemicalDetail")); //$NON-NLS-1$
            setSpan(row, 0, new Dimension(18, 1));
            setFont(row, 0, RendererUtil.getLargeFont()); 
            setAlignment(row, 0, 1);
     
            List dataList = new ArrayList();
            String wellNumber;
            for (int i = 0; i < size; i++) {
                Element elem = (Element) wellList.get(i);
                wellNumber = BiochemWellNumberFormatter.formatBiochemWellNumberForReport(elem);
                dataList.add(wellNumber);
                String bioCode = getAttributeValue(elem, "biochemCode"); //$NON-NLS-1$
                dataList.add(bioCode);
                String reactionString = getLocalizedReaction(getAttributeValue(elem, "wellReaction")); //$NON-NLS-1$
                dataList.add(reactionString);
            }
            
            for(int j=0 ; j<dataList.size() ; j++ ) {
                // Data cells start at row 1; for j = 20, row = 20/18+1 = 2 and col = 2, which
                // holds the reaction of the seventh well.
                row = j/tableCol+1;
                int col = j%tableCol;
                setObject(row, col, dataList.get(j));
                setFont(row, col, RendererUtil.getDefaultFont());
                setAlignment(row, col, 1);
            }
    
            setColAutoSize(true);
            setLineWrap(true);
            setRowAutoSize(true);
            
            
        }
    }
}
