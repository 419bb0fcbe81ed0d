/*
 * Gives read access to header info: root type, origin and batch, the card elements, and each
 * card's type and barcode.
 */
package com.melvetor.ren.misc;

import java.util.List;

import org.w3c.dom.Element;

public interface VirtualIsolateReportHeaderInfoExtractorIF {

	public String getType();
	
	public String getOrigin();
	
	public String getBatchName();
	
	public List<Element> getCards();
	
	public String getCardType(Element generalCardInfo);
	
	public String getBarCode(Element generalCardInfo);
	
}
