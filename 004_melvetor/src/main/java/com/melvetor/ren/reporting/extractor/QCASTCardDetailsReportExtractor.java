/*
 * Gathers the header and card-processing details for one QC isolate's AST assay into a
 * QCASTCardDetails value. The QC isolate info supplies the QC reference id. The AST detailed info
 * supplies the card, lot, barcode, instrument, cassette and timing fields. The general
 * configuration supplies the version, facility name and customer number through inherited helpers.
 * The dilution mode from the assay is turned into translated display text before it is stored.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.isolate.ASTDetailedInfo;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.common.value.reporting.QCASTCardDetails;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.reporting.extractor.query.CardDetailsReportQuery;

import java.io.Serializable;
import java.util.Date;

public class QCASTCardDetailsReportExtractor extends AbstractCardDetailsReportExtractor {

	@Override
	public Serializable doExtraction(ExtractionQuery query) throws Exception {
		CardDetailsReportQuery reportQuery = (CardDetailsReportQuery)query;

		// Unlike the ID card extractor, the isolate handle here is built from the isolate id
		// alone.
		QCIsolateInfo isolateInfo = DSLookupUtil.getIsolateDS().getQCIsolateInfo(new IDHandle(reportQuery.getIsolate().getId()));
		String qcRefID = isolateInfo.getQcRefID();

		ASTDetailedInfo detailInfo = DSLookupUtil.getTestDS().getASTDetailedInfo(new IDHandle(reportQuery.getAssay().getId()));

		GeneralConfigBS generalConfig = BSLookupUtil.getGeneralConfigBS();

		ComponentInfo root = getComponentInfo(generalConfig);

		// The version is read from the root component info that the inherited getComponentInfo
		// returns for this configuration.
		String renaissanceVersion = root.getVersion();
		String facilityName = getFacilityName(generalConfig);
		String customerNumber = getCustomerNumber(generalConfig);

		// Here the system number is the instrument serial number taken from the test details, not
		// a configuration value.
		String systemNumber = detailInfo.getInstSerialNumber();
		String cardType = detailInfo.getCardName();
		String cardLotNumber = detailInfo.getCardLotNumber();
		String instrumentName = detailInfo.getInstName();
		Date cassetteCreationTime = detailInfo.getCassetteCreationTime();
		Date expirationDate = detailInfo.getExpirationDate();
		Date initialRead = detailInfo.getFirstRead();
		Date finalAnalysisCall = detailInfo.getFinalCall();
		Date cardEjected = detailInfo.getCardEjected();
		Date lastPrinted = detailInfo.getLastPrinted();
		Date lastUploaded = detailInfo.getLastUploaded();
		// Stored as read; it is shown plus one when the value is built, so a slot number of 0
		// appears as "1".
		int cassetteSlotNumber = detailInfo.getCassetteSlotNumber();
		String barCode = detailInfo.getBarCode();

		String cassetteID = detailInfo.getCassetteID();
		
		String dilutionMode = getDilutionMode(reportQuery.getAssay());
		
		// For a dilution mode string m, the text looked up under this context uses the key m
		// followed by ".text".
		ManualResourceContext TRANSLATOR_CONTEXT = new
				ManualResourceContext("enum.DilutionTypeEnum", "DilutionTypeEnum");
		dilutionMode = TranslatorFactory.getInstance().getTranslator().getText(TRANSLATOR_CONTEXT, dilutionMode + ".text");

		// Arguments are positional and several share the types String or Date, so their order must
		// match the constructor exactly.
		QCASTCardDetails retVal = new QCASTCardDetails(facilityName, customerNumber, qcRefID, 
			cardType, cardLotNumber, expirationDate, barCode, systemNumber, instrumentName,
			initialRead, finalAnalysisCall, cardEjected, lastPrinted, lastUploaded, 
			renaissanceVersion, cassetteID, Integer.toString(cassetteSlotNumber + 1), cassetteCreationTime, dilutionMode);
		
		return retVal;
	}
}
