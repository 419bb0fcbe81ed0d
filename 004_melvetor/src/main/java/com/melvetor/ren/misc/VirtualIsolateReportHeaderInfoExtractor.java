/*
 * Parses a header info XML string once, in the constructor, and reads back the values written by
 * the header builder. Type, origin and batch come from root attributes, and each card is returned
 * as its GeneralCardInfo element. Card type and barcode are read from those elements.
 */
package com.melvetor.ren.misc;

import com.melvetor.common.reporting.renderer.XMLUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VirtualIsolateReportHeaderInfoExtractor implements
		VirtualIsolateReportHeaderInfoExtractorIF {

	/**
	 * The document is parsed once, and every getter reads from it.
	 */
	private Document document;
	
	public VirtualIsolateReportHeaderInfoExtractor( String headerInfo) {
		StringReader reader = new StringReader( headerInfo );
		InputSource inputSource = new InputSource( reader );		
		document = XMLUtil.createDocument( inputSource );
	}

	public String getType() {
		return getAttributeValue( "type");
	}

	public String getOrigin() {
		return getAttributeValue( "origin");
	}

	public String getBatchName() {
		return getAttributeValue( "batch");
	}

	/**
	 * getElementsByTagName finds every GeneralCardInfo descendant, in document order.
	 */
	public List<Element> getCards() {
		Element root = document.getDocumentElement();
		NodeList nodeList = root.getElementsByTagName( "GeneralCardInfo" );
		List<Element> cards = new ArrayList<Element>();
		for( int i=0; i < nodeList.getLength(); ++i) {
			cards.add( (Element) nodeList.item(i) );
		}
		return cards;
	}

	public String getCardType(Element generalCardInfo) {
		return getAttributeDefaultToEmpty( generalCardInfo, "type");
	}

	public String getBarCode(Element generalCardInfo) {
		return getAttributeDefaultToEmpty( generalCardInfo, "barCode" );
	}

	/**
	 * Returns "" instead of null; standard DOM getAttribute already gives "" for an absent
	 * attribute.
	 */
	private String getAttributeDefaultToEmpty(Element parent, String name) {
		String val = parent.getAttribute( name );
		if( val == null ) {
			return ""; 
		}
		return val;
	}
	
	/**
	 * Reads root-level attributes only, as written on virtualCard by the builder.
	 */
	private String getAttributeValue( String attributeName) {
		Element vcElement = document.getDocumentElement();
		return vcElement.getAttribute( attributeName );
	}
}
