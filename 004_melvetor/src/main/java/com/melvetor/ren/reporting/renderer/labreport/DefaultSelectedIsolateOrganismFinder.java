/*
 * Finds the OrganismResult under IdTestInfo/IdResult that matches the isolate's SelectedOrg
 * orgCode. A match is either the result's own orgCode or the orgCode of one of its SlashLineOrg
 * children. The method returns null when no such element exists.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.ResultReportConstants;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class DefaultSelectedIsolateOrganismFinder implements SelectedIsolateOrganismFinderIF, ResultReportConstants
{
	/**
	 * Priority of OrganismResult - SelectedOrg - IdTestInfo - OrganismResult - SlashLineOrganism
	 */
	@Override
	public Element findSelectedOrgElem(Element isolateElem)
	{
		Element orgResultElem = null;
		Element selectedOrgElem = isolateElem.element("SelectedOrg");
		
		String selectedOrgCode = getAttributeValue(selectedOrgElem, "orgCode");
		
		if( null == selectedOrgCode )
		{
			return orgResultElem;
		}
		
		Element idTestInfoElem = isolateElem.element("IdTestInfo");
		if( null == idTestInfoElem )
		{
			return orgResultElem;
		}
		
		
		Element idResultElem = idTestInfoElem.element("IdResult");
		
		List orgResultElems = idResultElem.elements("OrganismResult");
		Iterator it = orgResultElems.iterator();
		while( it.hasNext() )
		{
			Element elem = (Element) it.next();
			
			String orgCode = getAttributeValue(elem, "orgCode");
			// Results are scanned in document order and the first one that matches, directly or
			// through a slash-line child, is returned.
			if( selectedOrgCode.equals(orgCode) )
			{
				return elem;
			}
			
			
			
			List slashlineElems = elem.elements("SlashLineOrg");
			Iterator iterator = slashlineElems.iterator();
			while( iterator.hasNext() )
			{
				Element slashline = (Element) iterator.next();
				String slashlineOrgCode = getAttributeValue(slashline, "orgCode");
				if( selectedOrgCode.equals(slashlineOrgCode) )
				{
					// A slash-line match returns the parent OrganismResult, not the SlashLineOrg
					// element itself.
					return elem;
				}
			}
		}
		
		return orgResultElem;
	}
	
	
	/**
	 * Returns an empty string, never null, when the element is null or lacks the attribute.
	 */
	private String getAttributeValue(Element elem, String attributeName)
	{
		String value = "";
		if( null != elem )
		{
			Attribute attribute = elem.attribute(attributeName);
			if( null != attribute )
			{
				value = attribute.getValue();
			}
			
		}

		return value;
	}
	

}
