/*
 * Builds the identification analysis-message text for an isolate element of the report XML. The
 * public entry point returns an empty string when the isolate has no IdTestInfo child. Otherwise
 * it joins the ID-card status message with the text of every AnalysisMessage under the organism
 * result that matches the isolate's SelectedOrg. Each appended message, including the ID-card one,
 * is followed by LINE_SEPARATOR, so non-empty output ends with a separator.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.ResultReportConstants;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.ren.common.enums.id.IDTestAnalysisMessageEnum;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class IDAnalysisMessageBuilder implements AnalysisMessageBuilderIF, ResultReportConstants
{
    @Override
    public String getAnaysisMessages(Element isolateElem)
    {
        Element idElem = isolateElem.element("IdTestInfo");
        // The private helpers dereference IdTestInfo without checking it, so this guard keeps an
        // isolate without an ID test from failing.
        if (idElem == null)
        {
            return "";
        }
        return extractAnalysisMessages(isolateElem);
    }
    
    private String extractAnalysisMessages(Element isolateElem)
    {
        StringBuffer msgBuf = new StringBuffer();
        msgBuf.append(getIDCardAnalysisMessage(isolateElem)); 
        // The separator is added only after a non-empty ID-card message, so an empty status adds
        // no leading separator.
        if ( msgBuf.length() > 0)
        {
            msgBuf.append(LINE_SEPARATOR);
        }
        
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
                    msgBuf.append(LINE_SEPARATOR);
                }
            }
        }
        return msgBuf.toString();                   
    }

    /**
     * Maps the IdTestInfo testStatusInfo code to IDTestAnalysisMessageEnum through
     * AbstractEnum.getEnum and returns its toString(); a missing attribute, an empty code or
     * ID_TEST_NONE each give an empty string.
     */
    private String getIDCardAnalysisMessage(Element isolateElem)
    {
        Element idElem = isolateElem.element("IdTestInfo");
        Attribute statusAtt = idElem.attribute("testStatusInfo");
        if (statusAtt == null)
        {
            return "";
        }
        String messageEnumCode = statusAtt.getValue();
        if (messageEnumCode == null || messageEnumCode.length() == 0)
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
    
    /**
     * Scans the OrganismResult elements under IdTestInfo/IdResult in document order and returns
     * the first that matches the selected organism, or null when none does or orgFullName has no
     * value. SelectedOrg and its orgFullName attribute must exist, as must orgFullName on each
     * result and slash-line child.
     */
    private Element getSelectedOrgElem(Element isolateElem)
    {
        Element orgResultElem = null;
        Element selectedOrgElem = isolateElem.element("SelectedOrg");
        Attribute orgNameAtt = selectedOrgElem.attribute("orgFullName");
        boolean isSlashline = isSlashline(selectedOrgElem);
        String selectedOrg = orgNameAtt.getValue();
        if (selectedOrg != null)
        {
            Element idResultElem = isolateElem.element("IdTestInfo").element("IdResult");
            List orgResultElems = idResultElem.elements("OrganismResult");
            Iterator it = orgResultElems.iterator();
            while (it.hasNext())
            {
                Element elem = (Element) it.next();
                String orgName = elem.attribute("orgFullName").getValue();
                if (selectedOrg.equals(orgName)) 
                {
                    return elem;
                }
                List slashlineElems = elem.elements("SlashLineOrg");
                // This check follows the name check for the same result, so a slash-line selection
                // (orgCode SLSH) takes the first result that has any SlashLineOrg child, even if a
                // later result matches the name exactly.
                if ( isSlashline && slashlineElems.size() > 0)
                {
                    return elem;
                }
                Iterator iterator = slashlineElems.iterator();
                while (iterator.hasNext())
                {
                    Element slashline = (Element) iterator.next();
                    String slashlineName = slashline.attribute("orgFullName").getValue();
                    if (selectedOrg.equals(slashlineName)) 
                    {
                        return elem;                  
                    }
                }
            }
        }
        return orgResultElem;
    }
    
    private boolean isSlashline(Element e)
    {
        boolean retval = false;
        Attribute orgAttr = e.attribute("orgCode");
        if (orgAttr != null)
        {
            String orgCode = orgAttr.getValue();
            retval = "SLSH".equals(orgCode);
        }
        
        return retval;
    }
}
