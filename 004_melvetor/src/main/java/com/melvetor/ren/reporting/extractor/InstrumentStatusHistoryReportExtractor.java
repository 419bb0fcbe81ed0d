/*
 * Builds a carousel status history report for one instrument over a date range. The instrument is
 * resolved from the handle in the request. The acceptable carousel temperature range from its
 * classification, and its status history between the request's start and end dates, go into an
 * InstrumentStatusHistoryResponse. That response is paired with the original request and stamped
 * with facility name and customer number. Any failure in between, including an instrument that
 * cannot be resolved, reaches the caller wrapped in a DSInternalException.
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
import com.melvetor.ren.common.value.instrument.InstrumentStatusHistoryRequest;
import com.melvetor.ren.common.value.instrument.InstrumentStatusHistoryResponse;
import com.melvetor.ren.common.value.reporting.InstrumentStatusHistoryReport;
import com.melvetor.ren.domain.instrument.CarouselStatus;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.reporting.extractor.query.InstrumentStatusHistoryReportQuery;

import java.io.Serializable;
import java.util.List;

public class InstrumentStatusHistoryReportExtractor extends ValueObjectExtractor {
	

	public Serializable doExtraction(ExtractionQuery query) throws Exception {
		
		InstrumentStatusHistoryReportQuery reportQuery = (InstrumentStatusHistoryReportQuery)query;
		InstrumentStatusHistoryRequest req = reportQuery.getRequest();
		try {
			InstrumentBS instrumentBS = BSLookupUtil.getInstrumentBS();
			// The numeric id comes from the BO handle of the instrument named in the request.
			long id = IDHandle.getId(req.getInstrument().getBOHandle());
			Instrument instrument = instrumentBS.getInstrumentById(id);
			// The message carries the id that failed to resolve; the catch below wraps this
			// exception too, so callers see DSInternalException rather than
			// RuntimeSystemException.
			if (instrument == null) {
				throw new RuntimeSystemException("Unable to resolve instrument BOHandle " + id, RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
			}
			// The limits are read max then min, but the response constructor takes min first, so
			// keep the argument order when editing.
			float maxTemp = instrument.getClassification().getMaxAcceptableCarouselTemperature();
			float minTemp = instrument.getClassification().getMinAcceptableCarouselTemperature();
			List<CarouselStatus> instrumentStatusHistory = instrumentBS.getInstrumentStatusHistory(instrument, req.getStartDate(), req.getEndDate());
			InstrumentStatusHistoryResponse response = new InstrumentStatusHistoryResponse(minTemp, maxTemp, 
					InstrumentReportHelper.getListOfCarouselStatus(instrumentStatusHistory));
			InstrumentStatusHistoryReport ret = new InstrumentStatusHistoryReport(req, response);
			GeneralConfigBS gcBs = BSLookupUtil.getGeneralConfigBS();
			ret.setFacilityName(gcBs.getFacilityName());
			ret.setCustomerNumber(gcBs.getCustomerNumber());
			return ret;
		} catch (Throwable e) {
			throw new DSInternalException(e);
		}
	}

	public Class getQueryClass() {
		return InstrumentStatusHistoryReportQuery.class;
	}

}
