/*
 * Fills a five-row, eight-column report table summarizing an isolate's identification test from
 * its XML element. The constructor writes the header row with the title, analysis time and
 * localized test status. It then fills rows 1 and 2 with the selected organism, a probability
 * label and the bionumber, and row 3 with the combined ID analysis messages. Cell text is
 * localized through the inherited context, and the analysis-time entry is picked by an index the
 * renderer hands out, which is why the renderer is kept in a field. The probability lookup goes
 * through the pluggable organism finder, while the messages use a local exact-name lookup.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.ResultReportConstants;
import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.id.IDTestAnalysisMessageEnum;
import com.melvetor.ren.reporting.renderer.AbstractResultReportRenderer;
import com.melvetor.ren.reporting.renderer.AbstractResultReportTableLens;
import com.melvetor.ren.reporting.renderer.ChartReportRendererConstants;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class SimpleBiochemSummaryTableLens extends AbstractResultReportTableLens 
implements ResultReportConstants, ChartReportRendererConstants

{
    private AbstractResultReportRenderer renderer;
    /**
     * Used only to find the organism result whose pctProbability decides whether the probability
     * label is shown.
     */
    private SelectedIsolateOrganismFinderIF selectedOrgFinder = new DefaultSelectedIsolateOrganismFinder();


    public SimpleBiochemSummaryTableLens(Element isolateElem,
                                        AbstractResultReportRenderer renderer)
    {
        super(renderer);
        this.renderer = renderer;
        setRowCount(5);
        setColCount(8);
        setFont(RendererUtil.getDefaultFont());
        // The isolate must contain IdTestInfo with an IdResult child: the selected-organism and
        // message rows dereference both without a null check.
        setIDSummaryTableHeader(isolateElem);
        setIDSummarySelectedOrg(isolateElem);
        setIDSummaryAnalysisMessages(isolateElem);
        setAlignment(1);
    }

    /**
     * Matches on exact orgFullName only, with no slash-line handling, returning the first equal
     * OrganismResult or null.
     */
    private Element getSelectedOrgElem(Element isolateElem)
    {
        Element orgResultElem = null;
        Element selectedOrgElem = isolateElem.element("SelectedOrg");
        String selectedOrg = getAttributeValue(selectedOrgElem, "orgFullName");
        if (selectedOrg != null)
        {
            Element idResultElem = isolateElem.element("IdTestInfo").element("IdResult");
            List orgResultElems = idResultElem.elements("OrganismResult");
            Iterator it = orgResultElems.iterator();
            while (it.hasNext())
            {
                Element elem = (Element) it.next();
                String orgName = getAttributeValue(elem, "orgFullName");
                if (selectedOrg.equals(orgName))
                {
                    return elem;
                }
            }
        }
        return orgResultElem;
    }
    
    private void setIDSummaryAnalysisMessages(Element isolateElem)
    {
        int row = 3;
        int col = 0; 
        // Line wrap is turned on for this row because the message text can hold several lines
        // joined by the separator.
        setRowLineWrap(row, true);
        String value = context.getLocalizedStaticString(".idAnalysisMessages");
        setValue(row, col, value, RendererUtil.getBoldFont(), 1, 2);

        col = 1; 
        setValue(row, col, getAnalysisMessages(isolateElem), RendererUtil.getDefaultFont(), 7, 2);
    }

    private void setIDSummarySelectedOrg(Element isolateElem)
    {
        Element selectedOrgElem = isolateElem.element("SelectedOrg");
        String selectedOrg = getAttributeValue(selectedOrgElem, "orgFullName");
        
        Element idResultElem = isolateElem.element("IdTestInfo").element("IdResult");
        String bionumber = getAttributeValue(idResultElem, "bioPattern");
        
        int row = 1;
        int col = 0; 
        String orgTitle = context.getLocalizedStaticString(".selectedOrganism");
        setValue(row, col, orgTitle, RendererUtil.getBoldFont(), 1, 2, 0, 4097);
           
        col = 1;
        String displayProbability = "";
        Element orgResultElem = selectedOrgFinder.findSelectedOrgElem(isolateElem);
        // Only whether pctProbability is non-empty matters: the cell shows the first localized
        // .percentProbability string, not the attribute value itself.
        String probability = getAttributeValue(orgResultElem, "pctProbability");
        if (probability.length() > 0)
        {
            displayProbability = context.getLocalizedString(".percentProbability")[0];
        }
        setValue(row, col, displayProbability, RendererUtil.getDefaultFont(), 1, 1, 0, 0);

        col = 2;
        setValue(row, col, selectedOrg, RendererUtil.getBoldFont(), 6, 1, 0, 0);
        // Starting one past the organism-name cell and running to the last column, this sets the
        // row border of row 1 to 0 for columns 3 through 7.
        for (col = col + 1; col < getColCount(); col++)
        {
            setRowBorder(row, col, 0);
        }
        
        String bionumberTitle = "";
        // The bionumber label and value appear only when the isolate's OrgOrigin equals the ID
        // organism source code; otherwise both cells are still written, but with empty text.
        if (OrganismSourceEnum.ID.getCode().equals(getAttributeValue(isolateElem, "OrgOrigin")))
        {
            bionumberTitle = context.getLocalizedStaticString(".bionumber");
        }
        else
        {
            bionumber = "";
        }
                
        row =2;
        col = 1; 
        setValue(row, col, bionumberTitle, RendererUtil.getBoldFont(), 1, 1, 4097, 0);          

        col = 2;
        setValue(row, col, bionumber, RendererUtil.getDefaultFont(), 6, 1, 4097, 0);          
    }


    private void setIDSummaryTableHeader(Element isolateElem)
    {
        Element idElem = isolateElem.element("IdTestInfo");
        setHeaderRowCount(1);
        String testStatus = getAttributeValue(idElem, "status");
        
        // identification information 
        int row = 0;
        int col = 0;
        setValue(row, col, context.getLocalizedStaticString(".identificationInformation"), RendererUtil.getBoldFont(), 1, 1);
        setBackground(row, col, getSectionTitleBackground());
        
        // Analysis time
        col = 1;
        setValue(row, col, context.getLocalizedStaticString(".analysisTime"), RendererUtil.getBoldFont(), 1, 1, 4097, 0);          

        col = 2;
        // The index into .analysisTimeValue comes from the renderer, so which analysis time is
        // shown depends on the renderer's state when this table is built.
        setValue(row, col, context.getLocalizedString(".analysisTimeValue")[renderer.getNextAnalysisTime()], RendererUtil.getDefaultFont(), 3, 1);

        col = 5;
        setValue(row, col, context.getLocalizedStaticString(".testStatus"), RendererUtil.getBoldFont(), 1, 1, 4097, 0);          

        col = 6;
        setValue(row, col, getLocalizedTestStatus(testStatus), RendererUtil.getDefaultFont(), 2, 1);          
    }

    /**
     * Joins the ID-card message and the AnalysisMessage texts of the exact-name organism match,
     * with one separator after each.
     */
    private String getAnalysisMessages(Element isolateElem)
    {
        StringBuffer msgBuf = new StringBuffer();
        msgBuf.append(getIDCardAnalysisMessage(isolateElem)); 
        // The separator is added even after an empty ID-card message; the trim() at the end strips
        // leading and trailing whitespace from the joined text.
        msgBuf.append(getLineSeparator());
        
        Element orgResultElem = getSelectedOrgElem(isolateElem);
        if (orgResultElem != null)
        {
            List messages = orgResultElem.elements("AnalysisMessage");
            if (messages != null)
            {
                Iterator it = messages.iterator();
                while (it.hasNext())
                {
                    Element elem = (Element) it.next();
                    msgBuf.append(elem.getText());
                    msgBuf.append(getLineSeparator());
                }
            }
        }
        return msgBuf.toString().trim();                   
    }

    private String getIDCardAnalysisMessage(Element isolateElem)
    {
        Element idElem = isolateElem.element("IdTestInfo");
        // The code is checked only for length here, so getAttributeValue must return non-null; an
        // empty code and ID_TEST_NONE both yield empty text.
        String messageEnumCode = getAttributeValue(idElem, "testStatusInfo");
        if (messageEnumCode.length() == 0)
        {
            return "";
        }
        IDTestAnalysisMessageEnum messageEnum = (IDTestAnalysisMessageEnum) AbstractEnum.getEnum(IDTestAnalysisMessageEnum.class, messageEnumCode);
        if (IDTestAnalysisMessageEnum.ID_TEST_NONE.equals(messageEnum)) 
        {
            return "";
        }
        return messageEnum.toString();
    }
}
