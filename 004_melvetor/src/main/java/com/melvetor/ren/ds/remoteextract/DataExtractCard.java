/*
 * Holds the values every extract card shares and writes the card as XML in two parts.
 * DataExtractAssayProcessor.processAssay fills the fields from one assay, and DataExtractAstCard
 * adds its own fields and wraps toXmlBegin and toXmlEnd. toXmlBegin leaves the card element open
 * and writes neither instrumentReadings nor subclass data, so any nested XML goes between the two
 * calls.
 */
package com.melvetor.ren.ds.remoteextract;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Base class for all data extract cards.
 */

abstract public class DataExtractCard implements Serializable {

	private String barcode;
	private String cardName;
	private String testStatus;
	private String dilutionMethod;
	/**
	 * Set by processAssay with dashes removed, then trimmed and upper-cased, so "gn-01 " becomes
	 * "GN01".
	 */
	private String cardProduct;
	/**
	 * Empty string when the assay has no cassette; in that case runDate falls back to the
	 * isolate's creation date instead of the cassette's.
	 */
	private String cassetteName;
	private int cassetteSlot;
	private int carouselSlot;
	/**
	 * Null when CardBarCodeUtility cannot parse the barcode; the XML then shows <lot>null</lot>,
	 * since escapeXml passes null through and string concatenation prints it.
	 */
	private String lot;
	private Date ejectionDate;
	private Date runDate;
	/**
	 * One entry per reading and kept wavelength, built by processInstrumentReadings; for an AST
	 * assay only entries at wavelength 660 are kept.
	 */
	private List<DataExtractInstrumentReading> instrumentReadings;

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardProduct() {
		return cardProduct;
	}

	public void setCardProduct(String cardProduct) {
		this.cardProduct = cardProduct;
	}

	public int getCarouselSlot() {
		return carouselSlot;
	}

	public void setCarouselSlot(int carouselSlot) {
		this.carouselSlot = carouselSlot;
	}

	public String getCassetteName() {
		return cassetteName;
	}

	public void setCassetteName(String cassetteName) {
		this.cassetteName = cassetteName;
	}

	public int getCassetteSlot() {
		return cassetteSlot;
	}

	public void setCassetteSlot(int cassetteSlot) {
		this.cassetteSlot = cassetteSlot;
	}

	public String getDilutionMethod() {
		return dilutionMethod;
	}

	public void setDilutionMethod(String dilutionMethod) {
		this.dilutionMethod = dilutionMethod;
	}

	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public String getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(String testStatus) {
		this.testStatus = testStatus;
	}

	public void setEjectionDate(Date ejectionDate) {
		this.ejectionDate = ejectionDate;
	}

	public Date getEjectionDate() {
		return ejectionDate;
	}

	public Date getRuneDate() {
		return runDate;
	}

	/**
	 * @param runDate the runDate to set
	 */
	public void setRunDate(Date runDate) {
		this.runDate = runDate;
	}

	public List<DataExtractInstrumentReading> getInstrumentReadings() {
		return instrumentReadings;
	}

	public void setInstrumentReadings(List<DataExtractInstrumentReading> instrumentReadings) {
		this.instrumentReadings = instrumentReadings;
	}

	/**
	 * Returns only the XML for the card, it does NOT return the XML for the readings attached to the card.
	 * 
	 * @return the opening XML of the card
	 */
	public String toXmlBegin() {
		StringBuffer sb = new StringBuffer();
		sb.append("<card>\n");

		sb.append("   <barcode>" + escapeXml(barcode) + "</barcode>\n");
		sb.append("   <cardName>" + escapeXml(cardName) + "</cardName>\n");
		sb.append("   <dilutionMethod>" + escapeXml(dilutionMethod) + "</dilutionMethod>\n");
		sb.append("   <testStatus>" + escapeXml(testStatus) + "</testStatus>\n");
		sb.append("   <cassetteName>" + escapeXml(cassetteName) + "</cassetteName>\n");
		sb.append("   <cassetteSlot>" + cassetteSlot + "</cassetteSlot>\n");
		sb.append("   <carouselSlot>" + carouselSlot + "</carouselSlot>\n");
		sb.append("   <lot>" + escapeXml(lot) + "</lot>\n");
		sb.append("   <cardProduct>" + escapeXml(cardProduct) + "</cardProduct>\n");
		// Dates go through DataExtractXmlUtil instead of escapeXml, and the two slots are ints
		// that need no escaping.
		sb.append("   <runDate>" + DataExtractXmlUtil.convertDateToJAXBFormat(runDate) + "</runDate>\n");
		sb.append("   <ejectedDate>" + DataExtractXmlUtil.convertDateToJAXBFormat(ejectionDate) + "</ejectedDate>\n");

		return sb.toString();
	}

	public String toXmlEnd() {
		StringBuffer sb = new StringBuffer();
		sb.append("</card>\n");

		return sb.toString();
	}

	/**
	 * The & must be replaced first, or the entities added by the later replacements would be
	 * escaped again. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Null stays null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
		        .replace("'", "&apos;");
	}
	
}
