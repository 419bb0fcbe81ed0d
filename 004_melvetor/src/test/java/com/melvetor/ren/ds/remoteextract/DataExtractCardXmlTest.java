/*
 * Builds an AST card's extract XML by joining the card's opening fragment, one result's fragment
 * and the card's closing fragment. The JDK DOM parser must accept the joined string as well
 * formed. Markup characters in the barcode and the MIC relation must come back as written, and
 * both dates must parse back as xsd:dateTime to the same millisecond.
 */
package com.melvetor.ren.ds.remoteextract;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The data extract XML of an AST card with one MIC result: well formed, its dates readable back as XML
 * Schema dateTimes, its MIC relation escaped.
 */
public class DataExtractCardXmlTest {

	@Test
	public void cardWithMicResultReadsBack() throws Exception {
		// Both instants carry non-zero milliseconds (123 and 456), so the equality checks fail if
		// the written dateTime drops fractional seconds.
		Date run = new Date(1700000000123L);
		Date ejected = new Date(1700003600456L);
		DataExtractAstCard card = new DataExtractAstCard();
		// The angle brackets make the parse fail unless the card escapes the barcode text.
		card.setBarcode("A1B<2>");
		card.setCardName("AST-N222");
		card.setRunDate(run);
		card.setEjectionDate(ejected);

		DataExtractInstrumentResult result = new DataExtractInstrumentResult();
		result.setWhoCode("AM");
		result.setDrugCode("am");
		result.setMicResult("2");
		result.setMicRelation("<=");
		result.setInterpretation("S");

		// The fragments only make one document in this order: the card's begin, its results, then
		// the card's end.
		String xml = card.toXmlBegin() + result.toXml() + card.toXmlEnd();
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

		assertEquals("A1B<2>", text(doc, "barcode"));
		assertEquals("<=", text(doc, "relation"));
		DatatypeFactory types = DatatypeFactory.newInstance();
		assertEquals(run, types.newXMLGregorianCalendar(text(doc, "runDate")).toGregorianCalendar().getTime());
		assertEquals(ejected, types.newXMLGregorianCalendar(text(doc, "ejectedDate")).toGregorianCalendar().getTime());
	}

	private static String text(Document doc, String element) {
		// Takes the first element with that tag; item(0) is null when none exists, so a missing
		// element ends in a NullPointerException rather than a failed assertion.
		return doc.getElementsByTagName(element).item(0).getTextContent();
	}
}
