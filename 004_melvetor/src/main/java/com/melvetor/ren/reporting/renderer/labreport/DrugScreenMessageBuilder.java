/*
 * Collects drug screen messages for one isolate. It walks every AST card's drug results, maps each
 * drugScreen code to its enum, and joins those other than DRUG_SCREEN_NONE into one text block.
 * Messages are separated by LINE_SEPARATOR, and a non-empty block ends with one more separator.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.ResultReportConstants;
import com.melvetor.ren.common.enums.ast.DrugScreenAnalysisMessageEnum;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * This builds the DrugScreen messages.
 * 
 */
public class DrugScreenMessageBuilder implements AnalysisMessageBuilderIF, ResultReportConstants
{
    public String getAnaysisMessages(Element isolateElem)
    {
        // Checks only that at least one AstTestInfo child exists; with none, an empty string is
        // returned before any scan.
        Element astElem = isolateElem.element("AstTestInfo");
        if (astElem == null)
        {
            return ""; //$NON-NLS-1$
        }
        return extractAnalysisMessages(isolateElem);
    }

    private String extractAnalysisMessages(Element isolateElem)
    {
        StringBuffer msgBuf = new StringBuffer();
        List astElems = isolateElem.elements("AstTestInfo");
        for (Iterator it = astElems.iterator(); it.hasNext();)
        {
            Element astElem = (Element) it.next();
            List drugResultList = astElem.elements("AstDrugResultInfo");
            if (drugResultList != null)
            {
                for (Iterator drugResultIterator = drugResultList.iterator(); drugResultIterator.hasNext();)
                {
                    Element resultElem = (Element) drugResultIterator.next();                    
                    Attribute drugScreenAttribute = resultElem.attribute("drugScreen");
                    // Results without the attribute are skipped. Duplicates are not merged, so the
                    // same screen on two drugs is listed twice.
                    if (drugScreenAttribute != null)
                    {                        
                        checkAndAddDrugScreen(msgBuf, drugScreenAttribute.getValue());
                    }                    
                }
            }
        }
        // Trailing separator: codes A and B give "A", separator, "B", separator, while no messages
        // give an empty string.
        if (msgBuf.length() > 0)
        {
            msgBuf.append(LINE_SEPARATOR);
        }
        return msgBuf.toString();
    }

    // Appends the drug screen message unless it is DRUG_SCREEN_NONE
    protected void checkAndAddDrugScreen(StringBuffer msgBuf, String drugScreenCode)
    {
        // The text appended is the enum's string form, through StringBuffer.append(Object).
        DrugScreenAnalysisMessageEnum drugScreenEnum = (DrugScreenAnalysisMessageEnum) DrugScreenAnalysisMessageEnum.getEnum(DrugScreenAnalysisMessageEnum.class, drugScreenCode);
        if (!DrugScreenAnalysisMessageEnum.DRUG_SCREEN_NONE.equals(drugScreenEnum))
        {
            // A separator goes in only between messages, never before the first one.
            if (msgBuf.length() > 0)
            {
                msgBuf.append(LINE_SEPARATOR);
            }
            msgBuf.append(drugScreenEnum);
        }
    }
    
}
