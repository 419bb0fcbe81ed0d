/*
 * Reads the astOrgMessage attribute of the isolate's SelectedOrg child and looks its code up in
 * ASTOrganismMessageEnum. It returns that message followed by a line separator. It returns an
 * empty string when the child or attribute is missing or the code is ORG_MESSAGE_NONE.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.ResultReportConstants;
import com.melvetor.ren.common.enums.isolate.ASTOrganismMessageEnum;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class ASTOrganismMessageBuilder implements AnalysisMessageBuilderIF, ResultReportConstants {

    @Override
    public String getAnaysisMessages(Element isolateElem) {
        String message = ""; //$NON-NLS-1$
        
        Element organismElem = isolateElem.element("SelectedOrg"); //$NON-NLS-1$
        if(organismElem != null) {
            message = extractAnalysisMessages(organismElem);
        }
        
        return message;
    }
    
    private String extractAnalysisMessages(Element organismElem) {
        
        StringBuffer msgBuf = new StringBuffer();
        Attribute orgNameAtt = organismElem.attribute("astOrgMessage"); //$NON-NLS-1$
        if(orgNameAtt != null) {
            checkAndAddOrganismMessage(msgBuf, orgNameAtt.getValue());
        }
        
        // The trailing separator is added only when a message was written, so an isolate without
        // one adds no blank line.
        if(msgBuf.length() > 0) {
            msgBuf.append(LINE_SEPARATOR);
        }
        
        return msgBuf.toString();
    }
    
    protected void checkAndAddOrganismMessage(StringBuffer msgBuf, String orgMessageCode) {
        
        if(orgMessageCode == null) {
            return;
        }
        
        ASTOrganismMessageEnum orgMessageEnum = (ASTOrganismMessageEnum) ASTOrganismMessageEnum.getEnum(ASTOrganismMessageEnum.class, orgMessageCode);
        if(!ASTOrganismMessageEnum.ORG_MESSAGE_NONE.equals(orgMessageEnum)) {
            // When called from extractAnalysisMessages the buffer starts empty, so no leading
            // separator is added.
            if(msgBuf.length() > 0) {
                msgBuf.append(LINE_SEPARATOR);
            }
            msgBuf.append(orgMessageEnum);
        }
    }
    
}
