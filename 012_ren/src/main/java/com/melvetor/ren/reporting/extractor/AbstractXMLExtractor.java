package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.reporting.extractor.XMLExtractor;
import com.melvetor.ren.bs.BSLookupUtil;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Abstract base class for all REN Reporting extractors.
 */
public abstract class AbstractXMLExtractor extends XMLExtractor {

    /**
     * Builds the CustomerInfo element from the facility name and customer number in the general
     * configuration.
     */
    protected Element buildHeader()
    {
        String facilityName = BSLookupUtil.getGeneralConfigBS().getFacilityName();
        String customerNumber = BSLookupUtil.getGeneralConfigBS().getCustomerNumber();
        Element element = DocumentHelper.createElement("CustomerInfo");
        element.addAttribute("customerName", facilityName);
        element.addAttribute("customerNumber", customerNumber);
        return element;
    }

	// returns the text after the first occurrence of name plus one character, up to the next quote
	public  String getValueOfAttribute(String xml, String name){
		String value = null;
		if(xml==null||name==null) return value;
		// Points just past the name plus one more character. For example, with name "id=" in <a
		// id="42"/>, 3+3+1 gives 7, so the value read is "42".
		int ind = xml.indexOf(name) + name.length() +1;
		// If the name is absent, indexOf gives -1, so ind equals name.length() and null is
		// returned.
		if(ind > name.length()){
			int end = xml.indexOf("\"",ind);
			if(end > 0 )
				value = xml.substring(ind,end);
		}
		return value;
	}

}
