package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import java.util.List;

import org.dom4j.Element;

/** Table containing signature information for an isolate.
 * 
 * Example:
 *  Action                  User                Date Time              Action Comment
 *  Susceptibility Reviewed Admin System        15/09/2008 10H07
 *  Susceptibility Approved Lab Technician      22/10/2008 10H07
 *
 */
public class SignatureTableLens extends AbstractLabReportTableLens
{
    /**
     * Each list entry must be a signature Element. The table has one header row plus one row per
     * signature, in four columns.
     */
    public SignatureTableLens(List signatures, ReportTranslationContextIF context)
    {
        super(context);
        int size = signatures.size();
        setRowCount(size + 1); // plus a header row
        setColCount(4);
        setFont(RendererUtil.getBoldFont());
        setHeaderRowCount(1);
        setRowBorder(0);
        setColBorder(0);
        
        setObject(0,0,context.getLocalizedStaticString(".action"));
        setObject(0,1,context.getLocalizedStaticString(".user"));
        setObject(0,2,context.getLocalizedStaticString(".dateTime"));
        setObject(0,3,context.getLocalizedStaticString(".actionComment"));
        
        // Data rows are offset by one because row 0 holds the localized column titles.
        for (int i = 0;  i < size; i++)
        {   
            Element elem = (Element) signatures.get(i);
            int col = 0;
            String actionName = context.getLocalizedStaticString(getActionKey(elem));
            setObject(i + 1, col, actionName);
            col = 1;
            // The user cell is the localized ".userPattern" formatted with the signer of this
            // signature (its user ID and name): the i-th set of arguments added under that key.
            context.addArguments(".userPattern", new Object[] { getAttributeValue(elem, "userID"), getAttributeValue(elem, "userName") });
            String name = context.getLocalizedString(".userPattern")[i];
            setObject(i + 1, col, name);
            col = 2;
            setObject(i + 1, col, getAttributeValue(elem, "signTime"));
            col = 3;
            setObject(i + 1, col, getAttributeValue(elem, "comment"));
            setColWidth(col, 0);
        }
    }

    /**
     * Only approve, review and change are accepted. Any other action value, or none, throws
     * IllegalStateException and stops the table from being built.
     */
    private String getActionKey(Element elem)
    {   String retval;
        if ("approve".equals(getAttributeValue(elem, "action")))
        {
            retval = ".approved";
        }
        else if ("review".equals(getAttributeValue(elem, "action")))
        {
            retval = ".reviewed";
        }
        else if ("change".equals(getAttributeValue(elem, "action")))
        {
            retval = ".changed";
        }
        else
        {
            throw new IllegalStateException("Unknown action" + getAttributeValue(elem, "action"));
        }
        return retval;
    }
}
