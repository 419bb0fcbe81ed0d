/*
 * Builds the header info string for a virtual isolate as serialised XML. The root virtualCard
 * element holds the card type, origin and batch, with one GeneralCardInfo child per given assay.
 * The card type is the card name of the isolate's single assay. Card details come from the
 * GeneralCardInfoPopulator, and dates are formatted by ResultReportExtractorUtil. The header info
 * extractor reads back these same element and attribute names, so the two must change together.
 */
package com.melvetor.ren.misc;

import com.melvetor.common.reporting.renderer.XMLUtil;
import com.melvetor.ren.bs.assay.GeneralCardInfoPopulator;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.value.isolate.GeneralCardInfo;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.reporting.extractor.ResultReportExtractorUtil;

import java.util.List;

import org.dom4j.DocumentException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VirtualIsolateReportHeaderInfoBuilder implements VirtualIsolateReportHeaderInfoBuilderIF {

	/**
	 * Formats the expiration and final-call dates as attribute strings.
	 */
	private ResultReportExtractorUtil resultReportUtil;

	private GeneralCardInfoPopulator generalCardInfoPopulator;
	
	public VirtualIsolateReportHeaderInfoBuilder(ResultReportExtractorUtil resultReportUtil,
			GeneralCardInfoPopulator generalCardInfoPopulator) {
		this.resultReportUtil = resultReportUtil;
		this.generalCardInfoPopulator = generalCardInfoPopulator;
	}

	public String createHeaderInfo( Isolate isolate, String origin, String batchName, List<Assay> assays) {
		Document document = createHeaderInfoDocument( isolate, origin, batchName, assays);
		return XMLUtil.writeDocument(document);
	}
	
	private Document createHeaderInfoDocument( Isolate isolate, String origin, String batchName, List<Assay> assays) {
		Document document = XMLUtil.createEmptyDocument();
		Element virtualCardElement = document.createElement( "virtualCard");
		document.appendChild( virtualCardElement );
		
		// Throws IllegalStateException unless the isolate has exactly one assay.
		String cardType = new VirtualIsolateReportHelper().getCardType(isolate);
		virtualCardElement.setAttribute( "type", cardType );
		virtualCardElement.setAttribute( "origin", origin );
		virtualCardElement.setAttribute( "batch", batchName );

		// Children follow the order of the given assays, which need not be the isolate's own assay
		// list.
		for( Assay assay : assays) {
			try {
				Element genCardElement = createGeneralCardElement( document, assay );
				virtualCardElement.appendChild( genCardElement );
			} catch (Exception e) {
				// Checked barcode and document exceptions are wrapped unchecked, so
				// createHeaderInfo needs no throws clause; the first failing assay aborts the
				// whole header.
				throw new RuntimeException(e);
			}
		}
		return document;
	}

	private Element createGeneralCardElement(Document doc, Assay assay) throws InvalidCardBarcodeException, DocumentException {
		GeneralCardInfo generalCardInfo = generalCardInfoPopulator.getGeneralCardInfo(assay);

		Element cardInfoElem = doc.createElement( "GeneralCardInfo" );
		cardInfoElem.setAttribute( "type", generalCardInfo.getCardName() );
		cardInfoElem.setAttribute( "instrumentSerialNum", generalCardInfo.getInstSerialNumber() );
		cardInfoElem.setAttribute( "instrumentName", generalCardInfo.getInstName() );
		cardInfoElem.setAttribute( "expirationDate", resultReportUtil
				.getDateString( generalCardInfo.getExpirationDate() ) );
		cardInfoElem.setAttribute( "cardLotNumber", generalCardInfo.getCardLotNumber() );
		cardInfoElem.setAttribute( "barCode", generalCardInfo.getBarCode() );
		cardInfoElem.setAttribute( "finalCall", resultReportUtil
				.getDateString( generalCardInfo.getFinalCall() ) );
		// Float formatting gives, for example, 12.5 as "12.5" and 3 as "3.0".
		cardInfoElem.setAttribute( "totalAnalysisTime", new Float( generalCardInfo
				.getTotalAnalysisTime() ).toString() );
		return cardInfoElem;
	}

}
