/*
 * Adds a bold, localized vet-card notice to a report stylesheet when any AstTestInfo child of the
 * isolate has a VetCard attribute equal to true (case ignored), and a single newline otherwise.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.ResultReportConstants;
import com.melvetor.common.reporting.renderer.RendererUtil;

import inetsoft.report.StyleSheet;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class VetCardDetail implements ResultReportConstants
{
    private Element isolateElem;

    public VetCardDetail(Element isolateElem)
    {
        this.isolateElem = isolateElem;
    }

    public void addVetCardMessage(StyleSheet report, String hasVetCardLocalizedString)
    {
        if (hasVetCard(isolateElem))
        {
            report.setCurrentAlignment(2);
            report.setCurrentFont(RendererUtil.getBoldFont());
            report.addText(hasVetCardLocalizedString);
            // The default font is restored after the notice so later text is not bold; the
            // alignment set above is not reset.
            report.setCurrentFont(RendererUtil.getDefaultFont());
        }
        else
        {
            report.addNewline(1);
        }
    }

    private boolean hasVetCard(Element isolateElem)
    {
        boolean hasVetCard = false;
        List<Element> elements = isolateElem.elements("AstTestInfo");
        // The loop keeps going after a match; the result depends only on whether at least one
        // element matched.
        for (Element astTestInfoElem : elements) 
        {
            Attribute attribute = astTestInfoElem.attribute("VetCard");
            if (attribute != null && "true".equalsIgnoreCase(attribute.getValue()))
            {
                hasVetCard = true;
            }
        }
        return hasVetCard;
    }
}
