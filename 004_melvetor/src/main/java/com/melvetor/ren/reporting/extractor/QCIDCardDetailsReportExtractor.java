/*
 * Builds the report value for one QC ID card. It loads the QC isolate info for the query's isolate
 * and the detailed ID test info for the query's assay, then adds the product version, facility
 * name and customer number from the general configuration. All of these values are passed to a
 * single QCIDCardDetails object. getQueryClass returns the query type that doExtraction assumes
 * when it casts its argument.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.reporting.extractor.ValueObjectExtractor;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.isolate.IDDetailedInfo;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.common.value.reporting.QCIDCardDetails;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.reporting.extractor.query.CardDetailsReportQuery;

import java.io.Serializable;
import java.util.Date;

/**
 * Extractor for Card Details report
 * 
 * @see com.melvetor.ren.reporting.extractor.query.CardDetailsReportQuery
 */
public class QCIDCardDetailsReportExtractor extends ValueObjectExtractor
{

    @Override
    public Serializable doExtraction(ExtractionQuery query) throws Exception
    {
        // The cast is unchecked, so a query of any other type throws ClassCastException. The
        // isolate and assay ids read from the query are used as the two lookup handles.
        CardDetailsReportQuery cardDetailsQuery = (CardDetailsReportQuery) query;
        QCIsolateInfo isolateInfo = DSLookupUtil.getIsolateDS().getQCIsolateInfo(new IDHandle(cardDetailsQuery
                .getIsolate().getId()));

        // The QC reference id is the only value this extractor takes from the isolate info. All
        // other fields come from the test detail or from the general configuration.
        String qcRefID = isolateInfo.getQcRefID();

        IDDetailedInfo detailInfo = DSLookupUtil.getTestDS().getIDDetailedInfo(
                new IDHandle(cardDetailsQuery.getAssay().getId()));

        // header of the report
        ComponentInfo root = BSLookupUtil.getGeneralConfigBS().getProductVersionData();
        String renaissanceVersion = root.getVersion();
        String facilityName = BSLookupUtil.getGeneralConfigBS().getFacilityName();
        String customerNumber = BSLookupUtil.getGeneralConfigBS().getCustomerNumber();

        // The system number comes from the instrument serial number on the test detail, not from
        // the general configuration.
        String systemNumber = detailInfo.getInstSerialNumber();

        // next section of report
        String cardType = detailInfo.getCardName();

        String cardLotNumber = detailInfo.getCardLotNumber();

        String instrumentName = detailInfo.getInstName();

        Date cassetteCreationTime = detailInfo.getCassetteCreationTime();

        Date expirationDate = detailInfo.getExpirationDate();

        // last section of report
        Date initialRead = detailInfo.getFirstRead();

        Date finalAnalysisCall = detailInfo.getFinalCall();

        Date cardEjected = detailInfo.getCardEjected();

        Date lastPrinted = detailInfo.getLastPrinted();

        Date lastUploaded = detailInfo.getLastUploaded();

        // cassette slot number (zero-based, reported one-based)
        int cassetteSlotNumber = detailInfo.getCassetteSlotNumber();

        // bar code and cassette id
        String barCode = detailInfo.getBarCode();

        String cassetteID = detailInfo.getCassetteID();

        // create the ResultData
        QCIDCardDetails cardInfo = new QCIDCardDetails(facilityName, customerNumber, renaissanceVersion, qcRefID,
                cardType, cardLotNumber, barCode, systemNumber, instrumentName, expirationDate, initialRead,
                finalAnalysisCall, cardEjected, lastPrinted, lastUploaded, cassetteID,
                Integer.toString(cassetteSlotNumber + 1), cassetteCreationTime);

        return cardInfo;
    }

    /**
     * Names the query type this extractor accepts, which must match the cast in doExtraction.
     */
    public Class<?> getQueryClass()
    {
        return CardDetailsReportQuery.class;
    }

}
