/*
 * Holds the isolate-level values of the extract and the AST cards built for it, and writes the
 * isolate as XML in two parts. DataExtractIsolatesProcessor.processIsolate fills the identity
 * fields, and DataExtractAssayProcessor.processAssay adds bcb and productLine while it builds each
 * card. toXmlBegin writes only the isolate's own fields, so the cards' XML goes between it and
 * toXmlEnd.
 */
package com.melvetor.ren.ds.remoteextract;

import java.io.Serializable;
import java.util.List;

public class DataExtractIsolate implements Serializable {
	/**
	 * Instrument serial number, with productLine taken from the instrument's classification type
	 * code; each card that processAssay builds overwrites both, so the last AST assay processed
	 * wins, and with none they stay null.
	 */
	private String bcb;
	private String productLine;
	private String accessionId;
	private String isolateStatus;
	/**
	 * Empty when the isolate has no bench, otherwise at most the first two characters of its name,
	 * so "A" stays "A" and "ABC" becomes "AB".
	 */
	private String bench;
	private String sampleId;
	private String organismCode;
	/**
	 * The list processAssays returned, cast to this type; the processor creates only
	 * DataExtractAstCard instances.
	 */
	private List<DataExtractAstCard> cards;
	private String isolateNumber;

	
	public String getIsolateNumber() {
		return isolateNumber;
	}

	public void setIsolateNumber(String isolateNumber) {
		this.isolateNumber = isolateNumber;
	}

	public String getAccessionId() {
		return accessionId;
	}

	public void setAccessionId(String accessionId) {
		this.accessionId = accessionId;
	}

	public String getBcb() {
		return bcb;
	}

	public void setBcb(String bcb) {
		this.bcb = bcb;
	}

	public String getBench() {
		return bench;
	}

	public void setBench(String bench) {
		this.bench = bench;
	}

	public List<DataExtractAstCard> getCards() {
		return cards;
	}

	public void setCards(List<DataExtractAstCard> cards) {
		this.cards = cards;
	}

	public String getIsolateStatus() {
		return isolateStatus;
	}

	public void setIsolateStatus(String isolateStatus) {
		this.isolateStatus = isolateStatus;
	}

	public String getOrganismCode() {
		return organismCode;
	}

	public void setOrganismCode(String organismCode) {
		this.organismCode = organismCode;
	}

	public String getProductLine() {
		return productLine;
	}

	public void setProductLine(String productLine) {
		this.productLine = productLine;
	}

	public String getSampleId() {
		return sampleId;
	}

	public void setSampleId(String sampleId) {
		this.sampleId = sampleId;
	}

	/**
	 * Only return the root data for the isolate, not the cards.
	 * 
	 * @return the opening XML of the isolate
	 */
	public String toXmlBegin() {
		// The attribute is single-quoted, so escapeXml must turn ' into &apos;. A null accession
		// id gives accessionId='null'.
		StringBuffer sb = new StringBuffer();
		sb.append("<isolate accessionId='" + escapeXml(accessionId) + "'>\n");

		sb.append("   <isolateNumber>" + escapeXml(isolateNumber) + "</isolateNumber>\n");
		sb.append("   <bcb>" + escapeXml(bcb) + "</bcb>\n");
		sb.append("   <productLine>" + escapeXml(productLine) + "</productLine>\n");
		sb.append("   <isolateStatus>" + escapeXml(isolateStatus) + "</isolateStatus>\n");
		sb.append("   <bench>" + escapeXml(bench) + "</bench>\n");
		sb.append("   <sampleId>" + escapeXml(sampleId) + "</sampleId>\n");
		sb.append("   <organismCode>" + escapeXml(organismCode) + "</organismCode>\n");

		return sb.toString();
	}

	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Same replacement order as DataExtractCard.escapeXml, with & first; null stays null and
		// then prints as "null".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
		        .replace("'", "&apos;");
	}

	public String toXmlEnd() {
		StringBuffer sb = new StringBuffer();
		sb.append("</isolate>\n");

		return sb.toString();
	}
}
