/*
 * Exposes instrument data, instrument messaging, status reports and end-of-day processing to
 * callers, each inside a Spring transaction. Most methods fetch Instrument domain objects through
 * the inherited instrumentBS and map them to value objects such as InstrumentStatusDetail,
 * InstrumentInfo and InstrumentSupportInfo. The two report methods instead pass a query to a named
 * reporting session and wrap the extracted data for rendering. Failures are turned into
 * data-service exceptions (DSInternalException, RenDSInternalException, ReadDSException,
 * UpdateDSException), mostly with fatal logging. The card-physical and cardmap checks build on
 * getInstrumentSummary with the enabled subset, so they share its filtering rules.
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

public class InstrumentLocalDSImpl extends AbstractInstrumentDSImpl implements InstrumentLocalDS {

    /**
     * The logger is keyed to InstrumentDSImpl.class, so entries written here appear under that
     * class name rather than InstrumentLocalDSImpl.
     */
    private static final CommonLogger logger = new CommonLogger(InstrumentDSImpl.class);

    /*
     * (non-Javadoc)
     * 
     * @see com.melvetor.ren.ds.instrument.InstrumentLocalDS#getCurrentInstrumentStatus(long)
     */

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public InstrumentStatusDetail getCurrentInstrumentStatus(long instrumentId) throws DSInternalException {
        // Every failure becomes a DSInternalException, including the RuntimeSystemException thrown
        // below for a missing instrument. Callers therefore see one exception type whatever went
        // wrong.
        try {
            Instrument instrument = instrumentBS.getInstrumentById(instrumentId);
            // A null instrument and one that reports itself invalid are rejected the same way.
            // Both must be stopped here because the mapping method dereferences the instrument
            // without checking.
            if (instrument == null || !instrument.isValid()) {
                throw new RuntimeSystemException("Unable to locate valid instrument using id: " + instrumentId,
                                RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
            }
            return getCurrentInstrumentStatus(instrument);
        } catch (RuntimeException e) {
            throw new DSInternalException(e);
        } catch (Throwable e) {
            // Catching Throwable also wraps Errors and checked exceptions, so nothing escapes
            // except DSInternalException.
            throw new DSInternalException(e);
        }
    }

    /**
     * Builds the status detail straight from the instrument and its classification. The
     * classification must be non-null, because its type, temperature limits and waste container
     * size are all read unguarded. The third constructor argument is always null. A missing
     * carousel counts as zero waste usage: with carousel A at usage 12 and no carousel B, the
     * detail gets 12 and 0.
     */
    protected InstrumentStatusDetail getCurrentInstrumentStatus(Instrument instrument) {
        InstrumentType instrumentType = instrument.getClassification();

        return new InstrumentStatusDetail(instrument.getName(), instrument.getSerialNumber(), null, instrument
                .getAddress(), instrumentType.getType(), instrumentType.getMinAcceptableCarouselTemperature(),
                instrumentType.getMaxAcceptableCarouselTemperature(), instrument.getFirmwareVersion(), instrument
                        .getSubComponentStatus(), instrument.getFirmwareMap(), instrumentType.getWasteContainerSize(),
                (instrument.getCarouselA() == null ? 0 : instrument.getCarouselA().getWasteContainerUsage()),
                (instrument.getCarouselB() == null ? 0 : instrument.getCarouselB().getWasteContainerUsage()),
                InstrumentReportHelper.getCarouselStatus(instrument), instrument.getCarouselSize(), instrument
                        .getStraws(), instrument.getDiluent(), InstrumentReportHelper.getCassetteMemoryMode(instrument
                        .getCassetteMemoryAvailability()));
    }

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<InstrumentStatusDetail> getCurrentInstrumentStatus() throws DSInternalException {
        try {
            List<InstrumentStatusDetail> instInfoList = new ArrayList<InstrumentStatusDetail>();
            List<Instrument> allInstruments = instrumentBS.getAllInstruments();

            for (Instrument instrument : allInstruments) {

                // Skips deleted, unclassified and comm-disabled instruments, and any without
                // carousel A or a current status on it. The classification check also protects the
                // mapping method from a null dereference. If nothing qualifies, the result is an
                // empty list, not an exception.
                if (!instrument.getDelete() && instrument.getClassification() != null && instrument.isCommEnabled()
                        && instrument.getCarouselA() != null && instrument.getCarouselA().getCurrentStatus() != null) {
                    InstrumentStatusDetail instInfo = getCurrentInstrumentStatus(instrument);
                    instInfoList.add(instInfo);
                }
            }
            return instInfoList;

        } catch (RuntimeException ruex) {
            // Only runtime failures are caught; each is logged as fatal and rethrown as
            // RenDSInternalException.
            logger.fatal("getCurrentInstrumentStatus", "Error retrieving Instrument Summary", ruex);
            throw new RenDSInternalException(ruex);
        }
    }

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public InstrumentStatusHistoryResponse getInstrumentStatusHistory(InstrumentStatusHistoryRequest req)
            throws DSInternalException {

        InstrumentStatusHistoryResponse returnValue = null;
        try {
            
            // The request and its instrument reference must be non-null. The looked-up instrument
            // and its classification are also used without null checks, so a missing one surfaces
            // as a NullPointerException wrapped in DSInternalException.
            long id = IDHandle.getId(req.getInstrument().getBOHandle());
            Instrument instrument = instrumentBS.getInstrumentById(id);

            float maxAcceptableCarouselTemperature = instrument.getClassification()
                    .getMaxAcceptableCarouselTemperature();
            float minAcceptableCarouselTemperature = instrument.getClassification()
                    .getMinAcceptableCarouselTemperature();
            
            // Carousel statuses between the request's start and end dates are converted by the
            // helper. They are returned together with the instrument type's temperature limits,
            // presumably so a caller can compare readings against them.
            List<CarouselStatus> instrumentStatusHistory = instrumentBS.getInstrumentStatusHistory(instrument, 
                    req.getStartDate(), req.getEndDate());
            
            returnValue = new InstrumentStatusHistoryResponse(
                    minAcceptableCarouselTemperature, 
                    maxAcceptableCarouselTemperature, 
                    InstrumentReportHelper.getListOfCarouselStatus( instrumentStatusHistory ) );
        } catch (RuntimeException e) {
            throw new DSInternalException(e);
        } catch (Throwable e) {
            throw new DSInternalException(e);
        }
        return returnValue;
        
    }

    
    /**
     * @throws ReadDSException
     * @throws RenDSInternalException
     * @see com.melvetor.ren.ds.instrument.InstrumentLocalDS#createInstrumentStatusReport(InstrumentInfo) 
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public RendererParams createInstrumentStatusReport(InstrumentInfo instrumentInfo) throws ReadDSException,
            RenDSInternalException {
        ExtractionResults extractResults = null;
        DefaultRendererParams returnValue = null;
        
        try {
            // The reporting service is looked up through BSLookupUtil on every call rather than
            // held in a field.
            IReporting rptBS = getReportingBS();
            
            // The session name string selects which report definition supplies the data.
            ReportingSession rptSession = rptBS.getSession("InstrumentStatusReport");
            // The query carries the instrument info, and the extraction results are wrapped
            // unchanged in DefaultRendererParams.
            extractResults = rptSession.getReportData(new InstrumentStatusReportQuery(instrumentInfo));
            returnValue = new DefaultRendererParams(extractResults);
        } 
        catch( RuntimeException ruex )
        {
            logger.fatal(
                "ds createInstrumentStatusReport",
                "Error retrieving Instrument Status data for instrument: "
                    + instrumentInfo.getName(), ruex );
            throw new RenDSInternalException( ruex );
        }
        catch (Exception ex) {
            logger.fatal(
                    "createInstrumentStatusReport",
                    "Error retrieving Instrument Status Report information with instrument "
                    + instrumentInfo.getName(),ex);
            throw new ReadDSException(
                    "Error retrieving Instrument Status Report information with instrument "
                            + instrumentInfo.getName(),
                    new SystemMessage( CommonSystemMessageCode.INTERNAL_ERROR),
                    ex);
        }
        return returnValue;
    }

    /**
     * @throws ReadDSException
     * @throws RenDSInternalException
     * @see com.melvetor.ren.ds.instrument.InstrumentLocalDS#createInstrumentStatusHistoryReport(InstrumentStatusHistoryRequest) 
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public RendererParams createInstrumentStatusHistoryReport(InstrumentStatusHistoryRequest request) throws ReadDSException,
            RenDSInternalException {
        ExtractionResults extractResults = null;
        DefaultRendererParams returnValue = null;
        
        try {
            IReporting rptBS = getReportingBS();
            
            ReportingSession rptSession = rptBS.getSession("InstrumentStatusHistoryReport");
            // The string concatenation writes "null" for a null request instead of throwing at
            // this point.
            logger.debug("ds.createInstrumentStatusHistoryReport() for request ", ""+request);
            extractResults = rptSession.getReportData(new InstrumentStatusHistoryReportQuery(request));
            returnValue = new DefaultRendererParams(extractResults);
        } 
        catch( RuntimeException ruex )
        {
            logger.fatal(
                "ds createInstrumentStatusHistoryReport",
                "Error retrieving Instrument Status History data for request: "
                    + request.toString(), ruex );
            throw new RenDSInternalException( ruex );
        }
        catch (Exception ex) {
            logger.fatal(
                    "ds createInstrumentStatusHistoryReport",
                    "Error retrieving Instrument Status History Report information for request "
                    + request.toString(),ex);
            throw new ReadDSException(
                    "Error retrieving Instrument Status History Report information for request "
                            + request.toString(),
                    new SystemMessage( CommonSystemMessageCode.INTERNAL_ERROR),
                    ex);
        }
        return returnValue;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.melvetor.ren.ds.instrument.InstrumentLocalDS#sendMessage(java.lang.String, com.melvetor.ren.common.value.instrument.message.Message)
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void sendMessage(String serialNumber, Message message) throws UpdateDSException, DSInternalException {
        try {
            // SystemException is caught before Throwable, so business-level failures become
            // UpdateDSException. Anything else, including runtime exceptions and Errors, becomes
            // RenDSInternalException.
            instrumentBS.sendMessage(serialNumber, message);
        } 
        catch (SystemException ex) {
            throw new UpdateDSException(ex);
        } catch (Throwable ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.melvetor.ren.ds.instrument.InstrumentLocalDS#broadcast(com.melvetor.ren.common.value.instrument.message.Message)
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void broadcast(Message message) throws UpdateDSException, DSInternalException {
        try {
            // Uses the same exception mapping as sendMessage, but the message goes through
            // instrumentBS.broadcast instead of to one serial number.
            instrumentBS.broadcast(message);
        }
        catch (SystemException ex) {
            throw new UpdateDSException(ex);
        } catch (Throwable ex) {
            throw new RenDSInternalException(ex);
        }
    }

    // Get the summary of all instruments (may be either enabled or all, all is default)
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public InstrumentInfo[] getInstrumentSummary() throws ReadDSException,
            RenDSInternalException {
        // Defaults to ALL_INSTRUMENTS, so comm-disabled instruments are included.
        return getInstrumentSummary(InstrumentInfo.INSTRUMENT_SUBSET.ALL_INSTRUMENTS);
    }

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public InstrumentInfo[] getInstrumentSummary(
            InstrumentInfo.INSTRUMENT_SUBSET subset) throws ReadDSException,
            RenDSInternalException {
        try {
            List<InstrumentInfo> instInfoList = new ArrayList<InstrumentInfo>();
            List<Instrument> allInstruments = instrumentBS.getAllInstruments();

            for (Instrument instrument : allInstruments) {
                // An instrument is included only if it has a classification. ALL_INSTRUMENTS then
                // accepts it outright, while ENABLED_INSTRUMENTS also requires isCommEnabled.
                // Example: a classified, comm-disabled instrument appears under ALL_INSTRUMENTS
                // but not under ENABLED_INSTRUMENTS, and an unclassified one appears under
                // neither.
                if (instrument.getClassification() != null
                        && (subset == InstrumentInfo.INSTRUMENT_SUBSET.ALL_INSTRUMENTS || (subset == InstrumentInfo.INSTRUMENT_SUBSET.ENABLED_INSTRUMENTS && instrument
                                .isCommEnabled()))) {
                    InstrumentInfo instInfo = InstrumentUtil
                            .toInstrumentInfo(instrument);
                    instInfoList.add(instInfo);
                }

            }

            // Passing an empty array lets toArray size the result from the list, so no matching
            // instruments gives a zero-length array.
            return instInfoList.toArray(new InstrumentInfo[] {});
        } catch (RuntimeException ruex) {
            logger.fatal("getInstrumentSummary",
                    "Error retrieving Instrument Summary", ruex);
            throw new RenDSInternalException(ruex);
        }
    }

    // Get summary for a specific instrument
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public InstrumentInfo getInstrumentSummary(String instrumentSerialNumber)
            throws ReadDSException, RenDSInternalException {
        try {
            // An unclassified instrument yields this default InstrumentInfo, not an error. A null
            // lookup result would throw NullPointerException at the classification check, which
            // the catch turns into RenDSInternalException.
            InstrumentInfo instInfo = new InstrumentInfo();
            Instrument instrument = instrumentBS
                    .getInstrumentBySerialNumber(instrumentSerialNumber);
            if (instrument.getClassification() != null) {
                instInfo = InstrumentUtil.toInstrumentInfo(instrument);
            }

            return instInfo;

        } catch (RuntimeException ruex) {
            logger.fatal("getInstrumentSummary",
                    "Error retrieving Instrument Summary", ruex);
            throw new RenDSInternalException(ruex);
        }
    }

    /**
     * Runs the end of day processing for the given workspace.
     *
     * @param workspace workspace passed on to the end of day processing
     * @throws RenDSInternalException
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void endOfDayProcessing(String workspace) throws RenDSInternalException {
        try {
            // Only UpdateBSException is caught, logged as a warning and wrapped. Runtime
            // exceptions pass through unwrapped, but rollbackFor still rolls the transaction back
            // for them.
            this.instrumentBS.endOfDayProcessing(workspace);
        } catch (UpdateBSException e) {
            logger.warning("endOfDayProcessing", e.getMessage(), e);
            throw new RenDSInternalException(e);
        }
    }
    
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public InstrumentSupportInfo getCardPhysicalSupportInfo() throws RenDSInternalException, ReadDSException {
        // Through getInstrumentSummary, only classified, comm-enabled instruments are checked.
        // Each one lands in exactly one of the ok or not-ok groups, according to
        // supportsCardPhysical.
        List<InstrumentInfo> all = Arrays.asList(getInstrumentSummary(InstrumentInfo.INSTRUMENT_SUBSET.ENABLED_INSTRUMENTS));


        InstrumentSupportInfo info = new InstrumentSupportInfo();
        for (InstrumentInfo instrument : all) {
            if (instrument.supportsCardPhysical()) {
                info.addOk(instrument);
            } else {
                info.addNotOk(instrument);
            }
        }

        return info;
    }
    
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public InstrumentSupportInfo getNewCardmapAvailability(int requested) throws RenDSInternalException, ReadDSException {


        List<InstrumentInfo> all = Arrays.asList(getInstrumentSummary(InstrumentInfo.INSTRUMENT_SUBSET.ENABLED_INSTRUMENTS));

        InstrumentSupportInfo info = new InstrumentSupportInfo();
        for (InstrumentInfo instrument : all) {
            // Free cardmap space is capacity minus usage, and only instruments that track capacity
            // can fail. Example: capacity 100, usage 90, requested 15 gives available 10, which is
            // less than 15, so the instrument is not ok. An instrument that does not track
            // capacity is always ok. If usage exceeds capacity, available is negative and fails
            // even a request of 0.
            int available = instrument.getCardmapCapacity() - instrument.getCardmapUsage();
            if (instrument.tracksCardmapCapacity() && (available < requested)) {
                info.addNotOk(instrument);
            } else {
                info.addOk(instrument);
            }
        }
        return info;
    }

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public InstrumentInfo getInstrumentSummary(BOHandle instrumentHandle)
            throws RenDSInternalException {
        InstrumentInfo instInfo;
        try 
        {
            // The business-object handle is turned into the numeric id that getInstrumentById
            // expects.
            long id = com.melvetor.ren.hibernate.IDHandle.getId(instrumentHandle);
            Instrument instrument = instrumentBS.getInstrumentById(id);
            
            instInfo = new InstrumentInfo();
            // As in the serial-number overload, an unclassified instrument returns an empty
            // InstrumentInfo, and a null lookup result ends in RenDSInternalException.
            if (instrument.getClassification() != null) {
                instInfo = InstrumentUtil.toInstrumentInfo(instrument);
            }

        } 
        catch (RuntimeException ruex) 
        {
            logger.fatal("getInstrumentSummary",
                    "Error retrieving Instrument Summary", ruex);
            throw new RenDSInternalException(ruex);
        }
        return instInfo;
    }

    /**
     * Both report methods obtain the reporting service through this single method.
     */
    private IReporting getReportingBS() {
        return BSLookupUtil.getReportingBS();
    }

}
