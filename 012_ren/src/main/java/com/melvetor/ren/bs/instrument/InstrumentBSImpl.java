/*
 * Manages the instruments: it sends outgoing messages, routes incoming ones to handlers, raises
 * alarms and runs end-of-day cleanup. To send a message, the service validates it for the target
 * instrument, adjusts its command version, marshals it to a pipe string and passes it to the
 * device communication service. Incoming messages go to a handler chosen by the command context,
 * and a failure there can raise a system alarm. End-of-day processing deletes instruments that are
 * flagged and unreferenced, along with their alarms, then prunes old carousel status records of
 * the rest. The injected alarm service, broker factory and marshaller factory must be set before
 * the methods that use them run.
 */
package com.melvetor.ren.bs.instrument;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.cassette.CassetteClassificationVOPopulator;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.VOFactoryRegistry;
import com.melvetor.ren.common.value.cassette.CassetteVOFactory;
import com.melvetor.ren.common.value.cassette.InstrumentClassificationInfo;
import com.melvetor.ren.common.value.instrument.message.CardInfoMessage;
import com.melvetor.ren.common.value.instrument.message.CardRejectedMessage;
import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import com.melvetor.ren.common.value.instrument.message.Message;
import com.melvetor.ren.common.value.instrument.message.MessageSupportedStatus;
import com.melvetor.ren.devicecomm.DeviceCommBS;
import com.melvetor.ren.devicecomm.MessageMarshallerFactory;
import com.melvetor.ren.devicecomm.exception.MarshallingException;
import com.melvetor.ren.devicecomm.marshall.AbstractMessageMarshaller;
import com.melvetor.ren.domain.assay.AssayDA;
import com.melvetor.ren.domain.assay.AssayDAImpl;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.cassette.CassetteDAImpl;
import com.melvetor.ren.domain.instrument.Alarm;
import com.melvetor.ren.domain.instrument.AlarmDA;
import com.melvetor.ren.domain.instrument.AlarmDAImpl;
import com.melvetor.ren.domain.instrument.Carousel;
import com.melvetor.ren.domain.instrument.CarouselStatus;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentDA;
import com.melvetor.ren.domain.instrument.InstrumentDAImpl;
import com.melvetor.ren.domain.instrument.InstrumentType;
import com.melvetor.ren.domain.instrument.InstrumentTypeDA;
import com.melvetor.ren.domain.instrument.InstrumentTypeDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.messagebroker.MessageBrokerFactory;
import com.melvetor.ren.messagebroker.handler.CommandActionEnum;
import com.melvetor.ren.messagebroker.handler.InstrumentMessageHandler;
import com.melvetor.ren.messagebroker.handler.InstrumentMessageHandlerCommandContext;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.hibernate.Session;
import org.hibernate.StaleStateException;

/**
 *
 * This class is the implementation of the InstrumentBS. See InstrumentBS
 * interface for details of methods.
 *
 *
 */
public class InstrumentBSImpl extends RenBaseBS implements InstrumentBS {


    /** The instance of the logger. */
    private static final CommonLogger logger = new CommonLogger(InstrumentBSImpl.class);

    /**
     * Set through its setter; processMessage dereferences it without a null check.
     */
    private MessageBrokerFactory messageBrokerFactory;
    /**
     * Set through its setter; broadcast skips its empty-list logging when this is null, but
     * sendMessage relies on it being set.
     */
    private MessageMarshallerFactory messageMarshallerFactory;

    private AlarmBS alarmBS;
    /**
     * Created with the object; this field and instrumentTypeDA can be replaced through setters,
     * while the other data-access objects here cannot.
     */
    private InstrumentDA instrumentDA = new InstrumentDAImpl();
    private InstrumentTypeDA instrumentTypeDA = new InstrumentTypeDAImpl();
    private AssayDA assayDA = new AssayDAImpl();
    private CassetteDA cassetteDA = new CassetteDAImpl();
    private AlarmDA alarmDA = new AlarmDAImpl();
    /**
     * Message classes whose handling failures raise a system alarm in
     * handleInstrumentMessageError.
     */
    private static final Class<?> [] ALARM_GENERATING_MESSAGE_TYPES =
        {
        CardInfoMessage.class
        , CardRejectedMessage.class
        };
    /**
     * Lookup form of the array above; membership is tested with the exact runtime class, so a
     * subclass of a listed type does not match.
     */
    private static final Set<Class<?>> ALARM_GENERATING_MESSAGE_TYPES_SET =
        new HashSet<Class<?>> (Arrays.asList(ALARM_GENERATING_MESSAGE_TYPES));

	/**
	 * Clears the comm-enabled flag of every instrument that currently has it, by way of
	 * resetInstruments.
	 */
	public void activateSpring() {
        resetInstruments();
    }

	@Override
    public void sendMessage(Instrument instrument, Message message) throws UpdateBSException {
        try {
            // Runs before marshalling, so a message the instrument cannot accept is never
            // marshalled or sent; any exception from here on is caught below.
            message.validateSendableTo(instrument);

            //Adjust outgoing command version integer for this instrument
            message.adjustCmdVersion(instrument);

            // The marshaller is chosen per message, so the pipe format follows the message's own
            // type.
            AbstractMessageMarshaller marshaller = messageMarshallerFactory.createMarshaller(message);
            String pipeString = marshaller.marshall(message);

            // An original string that is already recorded is kept; only a null or empty one is
            // filled with the freshly marshalled text.
            if ( null == message.getOriginalMessageString() || message.getOriginalMessageString().equals("") ) {
                message.setOriginalMessageString(pipeString);
            }

            String serialNum = instrument.getSerialNumber();
            // A missing classification is only logged, and the message is still sent.
            if ( null == instrument.getClassification() ) {
                logger.fine("sending message to instrument without a classification, serial number = " + serialNum);
            }
            logger.fine("Sending the message: " + pipeString + " to instrument " + serialNum);
            getDeviceCommBS().sendMessage(serialNum,message);
        } catch (RenDSInternalException | MarshallingException e) {
            logger.log(Level.SEVERE,"",e);
        } catch(Exception e) {
            logger.log(Level.SEVERE,"",e);
        }
    }

    /**
     * @return the object capable of directly communicating with the devices.
     */
    protected DeviceCommBS getDeviceCommBS() {
        // Looked up on each call rather than cached; subclasses can override this method to supply
        // another communication service.
        return BSLookupUtil.getDevCommHttpClient();
    }

	@Override
    public void sendMessage(String serialNumber, Message message) throws UpdateBSException {
        // Resolves the serial number to the stored instrument and then follows the same path as
        // the instrument overload.
        Instrument instrument = instrumentDA.getInstrumentBySerialNumber(serialNumber);
        sendMessage(instrument, message);
    }

	@Override
    public void broadcast(Message message) throws SystemException {
        List<Instrument> allInstruments = instrumentDA.getAll();
        // With no instruments, the message is still marshalled, but only to log its text; nothing
        // is sent.
        if (allInstruments.isEmpty()) {
            if (null != messageMarshallerFactory) {
                AbstractMessageMarshaller marshaller = messageMarshallerFactory.createMarshaller(message);
                String pipeString = marshaller.marshall(message);
                logger.debug("sendMessage",
                        "Trying to broadcast a message: " + pipeString +
                        " but we have no instruments to send to.");
            }
        } else {
            // Sends one at a time; because the per-instrument send swallows its errors, one
            // failing instrument does not stop the rest.
            for (Instrument instrument : allInstruments) {
                sendMessage(instrument, message);
            }
        }
    }

    /**
     * Handles an error that happened in a handler object.
     * Logs the error and, for alarm-generating message types, raises a
     * system alarm, wrapping errors that are not a SystemException
     * into one.
     *
     * @param message the message
     * @param ex the exception to handle
     */
    private void handleInstrumentMessageError(Message message, Throwable ex) {
        logger.log(Level.SEVERE,
                "Handling of message " + message.getOriginalMessageString() + " failed:\n",
                ex);
        Class<?> messageClass = message.getClass();
        // Errors are always logged above, but only the listed message types lead to an alarm.
        if (ALARM_GENERATING_MESSAGE_TYPES_SET.contains(messageClass)) {
            SystemException exception;
            if (ex instanceof SystemException) {
                exception = (SystemException) ex;
            } else {
                // The alarm then carries a generic internal error, and the original throwable
                // appears only in the log entry above.
                exception = new SystemException (new RuntimeSystemException(new SystemMessage("Unhandled Exception",CommonSystemMessageCode.INTERNAL_ERROR)));
            }
            // Alarm failures are swallowed so that error handling never throws back out of
            // processMessage.
            try {
                alarmBS.addSystemAlarm(exception);
            } catch (Throwable e) {
                logger.severe("Failed to add alarm for message handling error");
            }
        }
    }

	@Override
    public void resetInstruments() {
        // Only flips the flag on the loaded objects; this method makes no explicit save call.
        List<Instrument> commEnabledInstruments = instrumentDA.getCommEnabledInstruments();
        for(Instrument instrument : commEnabledInstruments) {
            instrument.setCommEnabled(false);
        }
    }

    /**Verifies the address is a virtual.
     * @param address an instrument id
     * @return returns true if this is a virtual address
     */
    protected boolean isVirtualAddress(String address) {
        // Null, empty, or "SIMULATOR" in any letter case counts as virtual, so "simulator" gives
        // true and "SN42" gives false.
        return (address == null) || (address.length() < 1) || (address.equalsIgnoreCase("SIMULATOR"));
    }

	@Override
    public void commFailure(String address, String msgText) {
        // Only logs the failure; no alarm is raised and no state changes.
        logger.fatal("commFailure", "Error sending " + msgText + " to the address " + address);
    }


	@Override
    public List<CarouselStatus> getInstrumentStatusHistory(Instrument instrument, Date startDate, Date endDate) {
        // The date-range filtering is done by the instrument itself.
        return instrument.getQCStatusHistoryForDateRange(startDate, endDate);
    }

	@Override
    public void endOfDayProcessing(String workspace) throws UpdateBSException {
    	// Converts the workspace name to its enum before delegating; only ACTIVE leads to any
    	// work.
    	DataWorkspaceEnum workspaceEnum= (DataWorkspaceEnum)AbstractEnum.getEnum(DataWorkspaceEnum.class, workspace);
    	endOfDayProcessing(workspaceEnum);
    }

    /**
     * Performs any processing required at the end of a day. Should only be called at the end of a day.
     * @param workspace db data workspace to lookup instruments
     */
	@Override
    public void endOfDayProcessing(DataWorkspaceEnum workspace) {

    	// Declared outside the try so that the catch can name the instruments in its alarm; it
    	// stays null if the failure happens before it is computed, and the alarm text is then
    	// empty.
    	Set<Instrument> deletableInstruments = null;

    	try {
    		logger.debug("endOfDayProcessing", "Processing the " +workspace + " workspace");

    		// Other workspaces are skipped entirely.
    		if(!DataWorkspaceEnum.ACTIVE.equals(workspace)) {
    			return;
    		}

    		List<Instrument> allInstruments = instrumentDA.getAll();
    		if ( allInstruments == null || allInstruments.isEmpty() ){
    			return;
    		}

    		deletableInstruments = getDeletableInstruments(allInstruments);

    		int instrumentsDeleted = deleteInstruments(deletableInstruments);
    		logger.fine("Number of instruments deleted by End of Day Processing = " + instrumentsDeleted );

    		// Deleted instruments are left out so their status history is not touched after
    		// deletion.
    		List<Instrument> undeletedInstruments = prepInstForCleanStatusHistory(allInstruments, deletableInstruments);

    		// A single filter instance serves every instrument in this run.
    		QCStatusRecordRemovalFilter removalFilter = new QCStatusRecordRemovalFilter();

    		for(Instrument instrument : undeletedInstruments) {
    			cleanStatusHistory(instrument, removalFilter);
    		}
    	} catch (java.lang.Throwable e ) {
    		try {
	    		SystemMessage sysMessage = new SystemMessage(RenSystemMessageCode.EOD_DELETE_INSTRUMENT_FAILED,
	    			                                          new Serializable [] {getInstrumentIdsString(deletableInstruments)});
	    		alarmBS.addSystemAlarm(sysMessage);
	    		logger.log(Level.SEVERE,
	        		"Failed in the endOfDayProcessing while deleting the instruments", e);
    		} catch (RuntimeException re) {
    			// If raising the alarm itself fails, the instrument ids are still written to the
    			// log.
    			logger.severe("Failed to create an alarm in the process of deleting instruments: " + getInstrumentIdsString(deletableInstruments));
    		}
    	}
    }

    /**
     * Returns a comma seperated String of instrument ids
     * Used for the EOD delete instrument alarm.
     * @param deletableInstruments the instruments to list
     * @return the comma separated ids, or an empty string if there are none
     */
    protected String getInstrumentIdsString(Set<Instrument> deletableInstruments) {
    	StringBuilder builder = new StringBuilder();
    	if(null != deletableInstruments && !deletableInstruments.isEmpty()) {
        	for(Instrument instrument : deletableInstruments) {
        		builder.append(instrument.getId());
        		builder.append(", ");
        	}
        	// Removes the final ", " separator, so ids 4 and 7 build "4, 7, " and return "4, 7";
        	// the order follows the set's iteration order.
        	return (builder.length()>0 ? builder.substring(0, builder.length()-2) : "");
    	} else {
    		return "";
    	}
    }

    /**
     * Gets a List of instruments that were not included in the deletable set
     * @param allInstruments all instruments
     * @param deletableInstruments the instruments to exclude
     * @return the instruments not in the deletable set
     */
    protected List<Instrument> prepInstForCleanStatusHistory(List<Instrument> allInstruments, Set<Instrument> deletableInstruments) {

    	List<Instrument> undeletedInstruments = new ArrayList<Instrument>();

    	// With nothing to exclude, the caller's own list is returned rather than a new one.
    	if((null == deletableInstruments) || (deletableInstruments.isEmpty())) {
    		return allInstruments;
    	}

    	for(Instrument instrument : allInstruments) {
    		// Membership depends on Instrument's equals and hashCode, matching how the deletable
    		// set was built.
    		if(!deletableInstruments.contains(instrument)) {
    			undeletedInstruments.add(instrument);
    		}
    	}

    	return undeletedInstruments;
    }

    public Set<Instrument> getDeletableInstruments(List<Instrument> allInstruments) {
    	Set<Instrument> deletableInstruments = new HashSet<Instrument>();
    	if (allInstruments == null) return deletableInstruments;

    	for(Instrument instrument : allInstruments) {
    		// Evaluated before the flag check, so the count queries run for every instrument; the
    		// || stops at the first positive count.
    		boolean canBeSafelyDeleted = !(instrumentHasActiveAssays(instrument) ||
    				instrumentHasCassettes(instrument) || instrumentHasQCAssays(instrument));
    		boolean instrumentFlaggedForDeletion = instrument.getDelete();
    		// An instrument is deletable only when it is flagged and has no active assays,
    		// cassettes or QC assays; flagged instruments that are still referenced are only
    		// logged.
    		if(instrumentFlaggedForDeletion){
    			if(canBeSafelyDeleted) {
    				deletableInstruments.add(instrument);
    			} else {
    				logger.info("Instrument SN: " + instrument.getSerialNumber() + " marked for deletion but cannot be deleted because instrument is still associated with a qc isolate or at least one assay or cassette .");
    			}
    		}
    	}
		return deletableInstruments;
	}

    public boolean instrumentHasActiveAssays(Instrument instrument) {
		long assayCount = assayDA.getActiveAssayCountByInstrument(instrument);

		logger.info("Assay count: " + assayCount + " for instrument SN: " + instrument.getSerialNumber());

		return assayCount > 0;
    }

    public boolean instrumentHasCassettes(Instrument instrument) {
		long cassetteCount = cassetteDA.getCassetteCountByInstrument(instrument);

		logger.info("cassette count: " + cassetteCount + " for instrument SN: " + instrument.getSerialNumber());

		return cassetteCount > 0;
	}

    private boolean instrumentHasQCAssays(Instrument instrument) {
		long qcAssayCount = assayDA.getQCAssayCountByInstrument(instrument);

		logger.info("QC assay count: " + qcAssayCount + " for instrument SN: " + instrument.getSerialNumber());
		return qcAssayCount > 0;
	}

	/**
	 * Returns 0 for null; otherwise it returns the set size, and an exception from any delete
	 * propagates and ends the loop.
	 */
	public int deleteInstruments(Set<Instrument> deletableInstruments) {
	  	if (deletableInstruments == null) return 0;

    	for(Instrument instrument : deletableInstruments) {
    		logger.info("deleting instrument with the SN: " + instrument.getSerialNumber());
    		// All alarms are reloaded for each instrument, and those whose source instrument has
    		// the same id are deleted before the instrument itself.
    		List<Alarm> alarms = alarmDA.getAll();

    		for(Alarm alarm : alarms){
    			// Alarms without a source instrument are skipped, which avoids dereferencing a
    			// null source.
    			if(null != alarm.getSourceInstrument()){
	    			if(alarm.getSourceInstrument().getId() == instrument.getId()){
	    				alarmDA.delete(alarm);
	    			}
	    		}
    		}
    		// Runs after that instrument's alarms are gone, so no alarm is left pointing at the
    		// deleted instrument.
    		instrumentDA.delete(instrument);
    	}
    	return deletableInstruments.size();
	}

    protected void cleanStatusHistory(Instrument instrument, QCStatusRecordRemovalFilter filterCriteria) {

    	// Each carousel is processed on its own, and its current status is never offered to the
    	// filter.
    	Map<CarouselIdEnum, Carousel> carouselMap = instrument.getCarousels();
    	Collection<Carousel> carousels = carouselMap.values();

    	for(Carousel carousel: carousels) {
    		List<CarouselStatus> statusHistory = carousel.getStatusHistoryExcludeCurrent();
    		List<CarouselStatus> deletes = filterCriteria.filterRecords(statusHistory);
    		for(CarouselStatus obsoleteStatus: deletes ) {
    			// Each record is deleted through the current Hibernate session first and then
    			// removed from the carousel's in-memory history below, so the two stay in step.
    			HibernateUtil.getCurrentSession().delete(obsoleteStatus);
    		}
    		boolean ret = carousel.removeFromStatusHistory(deletes);
    		// A false result is reported only when there was something to remove.
    		if (!ret && !deletes.isEmpty())
                logger.warning("EOD removing instrument status history returns false. "
                        + "instrument : " + instrument.getName() + " carousel : " + carousel.getCarouselId().getCode());
    	}
    }


	@Override
    public InstrumentClassificationInfo getClassification(Instrument instrument) {
        InstrumentType classification = instrument.getClassification();
        // A new factory registry and populator are built on each call; nothing is cached between
        // calls.
        CassetteVOFactory cassetteVOFactory = new VOFactoryRegistry().getCassetteVOFactory();
        CassetteClassificationVOPopulator populator = new CassetteClassificationVOPopulator(cassetteVOFactory);
        return populator.createInstrumentClassificationInfo(classification);
    }


	@Override
    public int[] getWavelengths(Instrument instrument) {
        InstrumentType instrumentType = instrument.getClassification();
        // If the instrument has no classification, this call throws NullPointerException.
        return instrumentType.getWavelengths();
    }

	@Override
    public void notifyCommunicationStall(String instrSerialNum, Integer secondsSinceComm) {
        Instrument instrument = instrumentDA.getInstrumentBySerialNumber(instrSerialNum);
        String serialNumber = instrument.getSerialNumber();
        String instName = instrument.getName();
        // The alarm arguments are the serial number, the instrument name and the stall length in
        // seconds, in that order.
        SystemMessage sysMessage = new SystemMessage(RenSystemMessageCode.COMMUNICATION_LOST,
        		                                     new Serializable [] {serialNumber, instName, secondsSinceComm});
        try {
            alarmBS.addSystemAlarm(sysMessage);
        } catch (RuntimeException ex) {
            logger.severe("Failed to create an alarm for instrument communication stall on instrument " + instrSerialNum);
        }
    }

	@Override
    public Instrument getInstrumentById(long id) {
        return instrumentDA.getById(id);
    }

	@Override
    public Instrument getInstrumentBySerialNumber(String serialNumber) {
        return instrumentDA.getInstrumentBySerialNumber(serialNumber);
    }

    /**
     * this is spring injected.
     * @param alarmBS the alarmBS to set
     */
    public void setAlarmBS(AlarmBS alarmBS) {
        this.alarmBS = alarmBS;
    }

    /**
     * this is spring injected.
     * @param messageBrokerFactory the messageBrokerFactory to set
     */
    public void setMessageBrokerFactory(MessageBrokerFactory messageBrokerFactory) {
        this.messageBrokerFactory = messageBrokerFactory;
    }

    /**
     * @return the instrumentDA
     */
    public InstrumentDA getInstrumentDA() {
        return instrumentDA;
    }

    /**
     * @param instrumentDA the instrumentDA to set
     */
    public void setInstrumentDA(InstrumentDA instrumentDA) {
        this.instrumentDA = instrumentDA;
    }

	@Override
	public List<Instrument> getAllInstruments() {
	    return instrumentDA.getAll();
	}

    /**
     * @return the instrumentTypeDA
     */
    public InstrumentTypeDA getInstrumentTypeDA() {
        return instrumentTypeDA;
    }

    /**
     * @param instrumentTypeDA the instrumentTypeDA to set
     */
    public void setInstrumentTypeDA(InstrumentTypeDA instrumentTypeDA) {
        this.instrumentTypeDA = instrumentTypeDA;
    }

	@Override
	public CommandActionEnum processMessage(String address, Message message,
            InstrumentMessageHandlerCommandContext ctx) {
        // The handler is chosen by the context's delegate handler; the address and message do not
        // affect the choice.
        InstrumentMessageHandler handler = messageBrokerFactory.createHandler(ctx.getDelegateHandler());
        try {
            return handler.executeStep(ctx);
        } catch (StaleStateException e) {
            throw e;
        } catch (Throwable ex) {
            // All other errors are logged, possibly alarmed, and end processing with STOP instead
            // of propagating.
            handleInstrumentMessageError(message, ex);
            // Stop processing
            return CommandActionEnum.STOP;
        }
    }

	@Override
    public void adjustCardmapUsage(Message message, int increaseUsageCount) {
        List<Instrument> instruments = instrumentDA.getCommEnabledInstruments();
        for (Instrument instrument : instruments) {

            // Only comm-enabled instruments that report the message as SUPPORTED are adjusted.
            if (message.instrumentSupportStatus(instrument).equals(MessageSupportedStatus.SUPPORTED)) {
                int capacity = instrument.getCardmapCapacity();
                int currentUsage = instrument.getCardmapUsage();
                // With capacity 10 and usage 8, +3 gives 11, which is skipped; -2 gives 6, which
                // is saved; 0 gives 0, which is saved.
                int newUsage = (increaseUsageCount == 0 ? 0 : currentUsage + increaseUsageCount);
                if ((newUsage >= 0) && (newUsage <= capacity)) {
                    try {
                        Session session = HibernateUtil.getCurrentSession();
                        instrument.setCardmapUsage(newUsage);
                        session.saveOrUpdate(instrument);
                    } catch (Exception e) {
                        // Wrapping the failure and throwing it also abandons the instruments not
                        // yet processed in the loop.
                        throw new RuntimeSystemException(
                            "Failed to update cardmap usage for instrument " + instrument.getSerialNumber(),
                            RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
                    }
                }
            }
        }
    }

    /**
     * Spring injected
     * @param mmFactory the message marshaller factory to set
     */
    public void setMessageMarshallerFactory(MessageMarshallerFactory mmFactory) {
        this.messageMarshallerFactory = mmFactory;
    }

}
