/*
 * Serves instrument data inside Spring transactions. It reads instruments through the inherited
 * instrumentBS and turns them into status details, history responses and summaries, or builds
 * renderer parameters by running report queries in a named reporting session. The status and
 * summary methods filter the instrument list before converting it. getCardPhysicalSupportInfo and
 * getNewCardmapAvailability build on the enabled-instrument summary, sorting each instrument into
 * ok or not-ok. Failures from the business layer are wrapped into DS-level exceptions, so callers
 * see only the declared exception types.
 */
package com.melvetor.ren.ds.instrument;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.session.ReportingSession;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.instrument.InstrumentReportHelper;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import com.melvetor.ren.common.value.instrument.InstrumentStatusDetail;
import com.melvetor.ren.common.value.instrument.InstrumentStatusHistoryRequest;
import com.melvetor.ren.common.value.instrument.InstrumentStatusHistoryResponse;
import com.melvetor.ren.common.value.instrument.message.InstrumentSupportInfo;
import com.melvetor.ren.common.value.instrument.message.Message;
import com.melvetor.ren.domain.instrument.CarouselStatus;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentType;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.reporting.extractor.query.InstrumentStatusHistoryReportQuery;
import com.melvetor.ren.reporting.extractor.query.InstrumentStatusReportQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class InstrumentLocalDSImpl
extends AbstractInstrumentDSImpl
implements InstrumentLocalDS {

	/**
	 * Shared by every method in this class for fatal and warning logs on failure paths.
	 */
	private static final CommonLogger logger = new CommonLogger(InstrumentDSImpl.class);

	@Override
	@Transactional(readOnly=true,propagation=Propagation.REQUIRED)
	public InstrumentStatusDetail getCurrentInstrumentStatus(long instrumentId)
	throws DSInternalException {

		// Any failure is wrapped in DSInternalException, including the exception thrown below for
		// a missing or invalid instrument, since that one is caught again by one of the two catch
		// clauses.
		try {

			Instrument instrument = instrumentBS.getInstrumentById(instrumentId);

			// A null lookup result and an instrument reporting itself invalid are treated alike,
			// so the protected overload never receives either.
			if (instrument == null || instrument.isValid() == false) {
				throw new RuntimeSystemException("Unable to locate valid instrument using id: " + instrumentId,
						RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
			}

			return getCurrentInstrumentStatus(instrument);

		} catch (RuntimeException e) {
			throw new DSInternalException(e);
		} catch (Throwable e) {
			throw new DSInternalException(e);
		}


	}

	/**
	 * Copies fields from the instrument and its classification into one detail object. The
	 * classification must be non-null, because its getters are called without a check. The third
	 * constructor argument is always passed as null.
	 */
	protected InstrumentStatusDetail getCurrentInstrumentStatus(final Instrument instrument) {

		InstrumentType instrumentType = instrument.getClassification();

		// A missing carousel A or B reports a waste usage of 0 rather than failing; carousel
		// status and cassette memory mode are derived by InstrumentReportHelper.
		InstrumentStatusDetail ret = new InstrumentStatusDetail(
				instrument.getName(),
				instrument.getSerialNumber(),
				null,
				instrument.getAddress(),
				instrumentType.getType(),
				instrumentType.getMinAcceptableCarouselTemperature(),
				instrumentType.getMaxAcceptableCarouselTemperature(),
				instrument.getFirmwareVersion(),
				instrument.getSubComponentStatus(),
				instrument.getFirmwareMap(),
				instrumentType.getWasteContainerSize(),
				instrument.getCarouselA()==null?0:instrument.getCarouselA().getWasteContainerUsage(),
						instrument.getCarouselB()==null?0:instrument.getCarouselB().getWasteContainerUsage(),
								InstrumentReportHelper.getCarouselStatus(instrument),
								instrument.getCarouselSize(),
								instrument.getStraws(),
								instrument.getDiluent(),
								InstrumentReportHelper.getCassetteMemoryMode(instrument.getCassetteMemoryAvailability())
				);

		return ret;
	}

	@Override
	@Transactional(readOnly=true,propagation=Propagation.REQUIRED)
	public List<InstrumentStatusDetail> getCurrentInstrumentStatus()
	throws DSInternalException {

		try {

			List<InstrumentStatusDetail> instInfoList = new ArrayList<InstrumentStatusDetail>();
			List<Instrument> allInstruments = instrumentBS.getAllInstruments();

			// Only instruments with data in the classification record that are
			// enabled for communication.

			for (Instrument instrument : allInstruments) {

				// All four conditions must hold, for example a comm-enabled instrument whose
				// carousel A has no current status is skipped. The classification check guards the
				// protected overload, which dereferences the classification unconditionally.
				if (instrument.getClassification() != null 
						&& instrument.isCommEnabled()
						&& instrument.getCarouselA() != null
						&& instrument.getCarouselA().getCurrentStatus() != null) {
					InstrumentStatusDetail instInfo = getCurrentInstrumentStatus(instrument);
					instInfoList.add(instInfo);
				}
			}
			// Returns an empty list, not null, when no instrument passes the filter.
			return instInfoList;
		} catch (RuntimeException ruex) {
			// Only runtime exceptions are caught here; they are logged as fatal and rethrown as
			// RenDSInternalException.
			logger.fatal("getCurrentInstrumentStatus", "Error retrieving Instrument Summary",
					ruex);
			throw new RenDSInternalException(ruex);
		}


	}



	@Override
	@Transactional(readOnly=true,propagation=Propagation.REQUIRED)
	public InstrumentStatusHistoryResponse getInstrumentStatusHistory(InstrumentStatusHistoryRequest req)
	throws DSInternalException {


		InstrumentStatusHistoryResponse returnValue = null;

		try {
			// The instrument id is decoded from the request's BOHandle through IDHandle and looked
			// up again, so the history uses the stored instrument, not the request's copy.
			long id = IDHandle.getId(req.getInstrument().getBOHandle());
			Instrument instrument = instrumentBS.getInstrumentById(id);
			// The acceptable temperature range comes from the instrument's classification and goes
			// back with the history, so the caller can judge each carousel reading against it.
			float maxAcceptableCarouselTemperature = instrument.getClassification().getMaxAcceptableCarouselTemperature();
			float minAcceptableCarouselTemperature = instrument.getClassification().getMinAcceptableCarouselTemperature();

			// Only carousel statuses between the request's start and end dates are fetched;
			// InstrumentReportHelper then converts them for the response.
			List<CarouselStatus> instrumentStatusHistory = instrumentBS.getInstrumentStatusHistory(instrument, req.getStartDate(), req.getEndDate());

			returnValue = new InstrumentStatusHistoryResponse(
					minAcceptableCarouselTemperature,
					maxAcceptableCarouselTemperature,
					InstrumentReportHelper.getListOfCarouselStatus(instrumentStatusHistory)
					);

		} catch (RuntimeException e) {
			throw new DSInternalException(e);
		} catch (Throwable e) {
			throw new DSInternalException(e);
		}

		return returnValue;

	}


	@Override
	@Transactional(readOnly=false,propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	public RendererParams createInstrumentStatusReport(InstrumentInfo instrumentInfo)
	throws ReadDSException, RenDSInternalException {

		ExtractionResults extractResults = null;
		DefaultRendererParams returnValue = null;

		try {

			IReporting rptBS = getReportingBS();
			// The session is chosen by report name; this name and the query type together decide
			// which data is extracted.
			ReportingSession rptSession = rptBS.getSession("InstrumentStatusReport");
			extractResults = rptSession.getReportData(new InstrumentStatusReportQuery(instrumentInfo));
			// The extraction results are handed on unchanged as renderer parameters for a later
			// rendering step.
			returnValue = new DefaultRendererParams(extractResults);

		} catch (RuntimeException ruex) {
			logger.fatal("ds createInstrumentStatusReport", "Error retrieving Instrument Status data for instrument: "
					+ instrumentInfo.getName(),
					ruex);
			throw new RenDSInternalException(ruex);

		} catch (Exception ex) {
			logger.fatal("createInstrumentStatusReport", 
					"Error retrieving Instrument Status Report information with instrument " + instrumentInfo.getName(), 
					ex);
			throw new ReadDSException("Error retrieving Instrument Status Report information with instrument " + instrumentInfo.getName(), 
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}

		return returnValue;

	}


	@Override
	@Transactional(readOnly=false,propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	public RendererParams createInstrumentStatusHistoryReport(InstrumentStatusHistoryRequest request)
	throws ReadDSException, RenDSInternalException {

		ExtractionResults extractResults = null;
		DefaultRendererParams returnValue = null;

		try {

			IReporting rptBS = getReportingBS();
			ReportingSession rptSession = rptBS.getSession("InstrumentStatusHistoryReport");

			// Logs the request through its toString before extraction, so the debug output records
			// what was asked for.
			logger.debug("ds.createInstrumentStatusHistoryReport() for request ", "" + request);
			extractResults = rptSession.getReportData(new InstrumentStatusHistoryReportQuery(request));
			returnValue = new DefaultRendererParams(extractResults);

		} catch (RuntimeException ruex) {
			logger.fatal(
					"ds createInstrumentStatusHistoryReport", 
					"Error retrieving Instrument Status History data for request: " + request.toString(),
					ruex);
			throw new RenDSInternalException(ruex);

		} catch (Exception ex) {
			logger.fatal(
					"ds createInstrumentStatusHistoryReport", 
					"Error retrieving Instrument Status History Report information for request " + request.toString(),
					ex);
			throw new ReadDSException("Error retrieving Instrument Status History Report information for request " 
					+ request.toString(), 
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}

		return returnValue;

	}


	@Override
	@Transactional(readOnly=false,propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	public void sendMessage(String serialNumber,Message message)
	throws UpdateDSException, DSInternalException {
		try {
			instrumentBS.sendMessage(serialNumber, message);
		}
		catch(SystemException ex) {
			throw new UpdateDSException(ex);
		}
		catch(Throwable ex) {
			throw new RenDSInternalException(ex);
		}
	}

	@Override
	@Transactional(readOnly=false,propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	public void broadcast(final Message message)
	throws UpdateDSException, DSInternalException {
		try {
			instrumentBS.broadcast(message);
		}
		catch(SystemException ex) {
			throw new UpdateDSException(ex);
		}
		catch(Throwable ex) {
			throw new RenDSInternalException(ex);
		}
	}

	@Override
	@Transactional(readOnly=true,propagation=Propagation.REQUIRED)
	public InstrumentInfo[] getInstrumentSummary() throws ReadDSException, RenDSInternalException {

		// Equivalent to asking for the ALL_INSTRUMENTS subset.
		return getInstrumentSummary(InstrumentInfo.INSTRUMENT_SUBSET.ALL_INSTRUMENTS);

	} 

	@Override
	@Transactional(readOnly=true,propagation=Propagation.REQUIRED)
	public InstrumentInfo[] getInstrumentSummary(InstrumentInfo.INSTRUMENT_SUBSET subset) throws ReadDSException, RenDSInternalException {

		try {

			List<InstrumentInfo> instInfoList = new ArrayList<InstrumentInfo>();
			List<Instrument> allInstruments = instrumentBS.getAllInstruments();

			// Only instruments with data in the classification record.

			for (Instrument instrument : allInstruments) {

				// Instruments without a classification are always left out, whatever the subset,
				// because the conversion reads classification fields.
				if (instrument.getClassification() != null) {
					// ALL_INSTRUMENTS takes every classified instrument; ENABLED_INSTRUMENTS also
					// requires comm to be enabled. Any other subset value matches nothing and
					// yields an empty array.
					if ( subset == InstrumentInfo.INSTRUMENT_SUBSET.ALL_INSTRUMENTS
							|| (subset == InstrumentInfo.INSTRUMENT_SUBSET.ENABLED_INSTRUMENTS && instrument.isCommEnabled()) ) {
						InstrumentInfo instInfo = InstrumentUtil.toInstrumentInfo(instrument);
						instInfoList.add(instInfo);
					}
				}
			}
			// Converts to an array; an empty list gives a zero-length array rather than null.
			return instInfoList.toArray(new InstrumentInfo[0]);
		} catch (RuntimeException ruex) {
			logger.fatal("getInstrumentSummary", "Error retrieving Instrument Summary",
					ruex);
			throw new RenDSInternalException(ruex);
		}
	}

	@Override
	@Transactional(readOnly=true,propagation=Propagation.REQUIRED)
	public InstrumentInfo getInstrumentSummary(String instrumentSerialNumber)
	throws ReadDSException, RenDSInternalException {

		try {

			// Preset to a no-argument InstrumentInfo, which is returned if the instrument has no
			// classification.
			InstrumentInfo instInfo = new InstrumentInfo();

			Instrument instrument = instrumentBS.getInstrumentBySerialNumber(instrumentSerialNumber);
			if (instrument.getClassification() != null) {
				instInfo = InstrumentUtil.toInstrumentInfo(instrument);
			}

			return instInfo;

		} catch (RuntimeException ruex) {
			logger.fatal("getInstrumentSummary", "Error retrieving Instrument Summary",
					ruex);
			throw new RenDSInternalException(ruex);
		}
	}

	@Override
	@Transactional(readOnly=false,propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	public void endOfDayProcessing(final String workspace) 
	throws RenDSInternalException {
		try {
			instrumentBS.endOfDayProcessing(workspace);
		}
		catch (UpdateBSException e) {
			logger.warning("endOfDayProcessing",e.getMessage(),e);
			throw new RenDSInternalException(e);
		}
	}

	@Override
	@Transactional(readOnly=false,propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	public InstrumentSupportInfo getCardPhysicalSupportInfo() 
	throws RenDSInternalException, ReadDSException {
		// Works only on comm-enabled, classified instruments. Every one of them lands in exactly
		// one of the ok or not-ok groups.
		List<InstrumentInfo> all = Arrays.asList(getInstrumentSummary(InstrumentInfo.INSTRUMENT_SUBSET.ENABLED_INSTRUMENTS));
		InstrumentSupportInfo info = new InstrumentSupportInfo();

		for ( InstrumentInfo instrument : all ) {
			if ( instrument.supportsCardPhysical() ) {
				info.addOk(instrument);
			} else {
				info.addNotOk(instrument);
			}
		}
		return info;
	}

	@Override
	@Transactional(readOnly=true,propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	public InstrumentSupportInfo getNewCardmapAvailability(int requested) 
	throws RenDSInternalException, ReadDSException {
		List<InstrumentInfo> all = Arrays.asList(getInstrumentSummary(InstrumentInfo.INSTRUMENT_SUBSET.ENABLED_INSTRUMENTS));
		InstrumentSupportInfo info = new InstrumentSupportInfo();

		for ( InstrumentInfo instrument : all ) {
			// Free cardmap space is capacity minus usage; for example, a capacity of 100 with a
			// usage of 95 gives 5.
			int available = instrument.getCardmapCapacity() - instrument.getCardmapUsage();

			// With 5 available, a request for 10 is not ok, unless the instrument does not track
			// cardmap capacity; in that case it is ok whatever the numbers.
			if ( !instrument.tracksCardmapCapacity() || available >= requested ) { 
				// If the endpoint doesn't track cardmap capacity or has enough
				// assume ok
				info.addOk( instrument );
			} else {
				info.addNotOk( instrument );
			}
		}
		return info;

	}

	@Override
	@Transactional(readOnly=true,propagation=Propagation.REQUIRED)
	public InstrumentInfo getInstrumentSummary(BOHandle instrumentHandle) throws RenDSInternalException {

		try {

			// Looks up the instrument by the id decoded from the handle. As with the serial-number
			// overload, an unclassified instrument yields an empty InstrumentInfo.
			long id = IDHandle.getId(instrumentHandle);
			Instrument instrument = instrumentBS.getInstrumentById(id);
			InstrumentInfo instInfo = new InstrumentInfo();
			if (instrument.getClassification() != null) {
				instInfo = InstrumentUtil.toInstrumentInfo(instrument);
			}

			return instInfo;

		} catch (RuntimeException ruex) {
			logger.fatal("getInstrumentSummary", "Error retrieving Instrument Summary",
					ruex);
			throw new RenDSInternalException(ruex);
		}
	}

	/**
	 * Resolves the reporting service through BSLookupUtil on every call instead of holding it in a
	 * field.
	 */
	private IReporting getReportingBS() {
		return BSLookupUtil.getReportingBS();
	}



}
