/*
 * Builds a current-status report for one instrument. The instrument is resolved from the handle in
 * the query's InstrumentInfo. Its name, serial number, address, classification limits, firmware
 * data, sub-component status, waste container usage for both carousels, straws, diluent and
 * cassette memory mode are gathered into an InstrumentStatusDetail. That detail is paired with the
 * InstrumentInfo and stamped with customer number and facility name. Any failure, including an
 * instrument that cannot be resolved, reaches the caller as DSInternalException.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.reporting.extractor.ValueObjectExtractor;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.bs.instrument.InstrumentReportHelper;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import com.melvetor.ren.common.value.instrument.InstrumentStatusDetail;
import com.melvetor.ren.common.value.reporting.InstrumentStatusReport;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.reporting.extractor.query.InstrumentStatusReportQuery;

import java.io.Serializable;

public class InstrumentStatusReportExtractor extends ValueObjectExtractor {

	public Serializable doExtraction(ExtractionQuery query) throws Exception {
		
		InstrumentStatusReportQuery reportQuery = (InstrumentStatusReportQuery)query;
		
		InstrumentInfo instrumentInfo = reportQuery.getInstrumentInfo();
		
		try {
			
			InstrumentBS instrumentBS = BSLookupUtil.getInstrumentBS();
			
			// Kept for the error message; the lookup below derives the same id again from the same
			// handle.
			long id = IDHandle.getId(instrumentInfo.getBOHandle());
			
			Instrument instrument = instrumentBS.getInstrumentById(IDHandle.getId(instrumentInfo.getBOHandle()));
			
			// A null lookup result is turned into an exception that names the id; the catch below
			// wraps it in turn.
			if (instrument == null) {
				throw new RuntimeSystemException("Unable to resolve instrument BOHandle " + id, RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
			}

			
			// A missing carousel A or B is reported as zero waste container usage.
			InstrumentStatusDetail detail = new InstrumentStatusDetail(instrument.getName(), instrument.getSerialNumber(),
					instrument.getLastUpdated(), instrument.getAddress(), instrument.getClassification().getType(),
					instrument.getClassification().getMinAcceptableCarouselTemperature(),
					instrument.getClassification().getMaxAcceptableCarouselTemperature(),
					instrument.getFirmwareVersion(), instrument.getSubComponentStatus(), 
					instrument.getFirmwareMap(),
					instrument.getClassification().getWasteContainerSize(),
					instrument.getCarouselA() == null ? 0: instrument.getCarouselA().getWasteContainerUsage(),
					instrument.getCarouselB() == null ? 0: instrument.getCarouselB().getWasteContainerUsage(),
					InstrumentReportHelper.getCarouselStatus(instrument),
					instrument.getCarouselSize(),
					instrument.getStraws(),
					instrument.getDiluent(),
					InstrumentReportHelper.getCassetteMemoryMode(instrument.getCassetteMemoryAvailability()));
			
			// The report keeps the InstrumentInfo the caller sent, alongside the freshly built
			// detail.
			InstrumentStatusReport report = new InstrumentStatusReport(instrumentInfo, detail);
			
			// Header fields come from the general configuration at extraction time.
			GeneralConfigBS gcBs = BSLookupUtil.getGeneralConfigBS();
			report.setCustomerNumber(gcBs.getCustomerNumber());
			report.setFacilityName(gcBs.getFacilityName());
			
			return report;
		} catch (Throwable e) {
			// Catching Throwable makes DSInternalException the only type that leaves this method,
			// whatever failed inside the try.
			throw new DSInternalException(e);
		}
	}

	public Class getQueryClass() {
		return InstrumentStatusReportQuery.class;
	}

}
