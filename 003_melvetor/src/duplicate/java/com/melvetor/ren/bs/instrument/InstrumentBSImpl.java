/*
 * Serves as the instrument business service. It marshals outbound messages and hands them to
 * device communication by serial number, either to one instrument or to all of them. It dispatches
 * inbound messages to broker handlers and raises system alarms when handling certain message types
 * fails. It runs end-of-day work in the ACTIVE workspace: deleting flagged instruments that have
 * no assays, cassettes or QC assays, together with their alarms, then pruning the carousel status
 * history of the instruments that remain. The data-access objects are created inline and two can
 * be replaced by setters. The alarm service and both factories are injected through setters and
 * must be set before the methods that use them run.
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

public class InstrumentBSImpl extends RenBaseBS implements InstrumentBS
{
    private static final CommonLogger logger = new CommonLogger(InstrumentBSImpl.class);

    /**
     * These collaborators are null until their setters are called. sendMessage, processMessage and
     * the alarm paths dereference them without a check. Only broadcast guards
     * messageMarshallerFactory, and only when there are no instruments.
     */
    private MessageBrokerFactory messageBrokerFactory;
    private MessageMarshallerFactory messageMarshallerFactory;
    private AlarmBS alarmBS;

    /**
     * Each instance builds default data-access objects. Only instrumentDA and instrumentTypeDA
     * have setters, so the assay, cassette and alarm accessors cannot be replaced.
     */
    private InstrumentDA instrumentDA = new InstrumentDAImpl();
    private InstrumentTypeDA instrumentTypeDA = new InstrumentTypeDAImpl();
    private AssayDA assayDA = new AssayDAImpl();
    private CassetteDA cassetteDA = new CassetteDAImpl();
    private AlarmDA alarmDA = new AlarmDAImpl();

    /**
     * These are the message classes whose handling failures raise a system alarm, and not just a
     * log entry.
     */
    private static final Class<?>[] ALARM_GENERATING_MESSAGE_TYPES = new Class<?>[]{ CardInfoMessage.class, CardRejectedMessage.class };
    /**
     * The set is matched against message.getClass(), and Class equality is identity. So only these
     * exact classes match; subclasses of them do not.
     */
    private static final Set<Class<?>> ALARM_GENERATING_MESSAGE_TYPES_SET = new HashSet<Class<?>>(Arrays.asList(ALARM_GENERATING_MESSAGE_TYPES));

    /**
     * On activation, resetInstruments runs, which clears the comm-enabled flag on every instrument
     * that currently has it set.
     */
    public void activateSpring()
    {
        resetInstruments();
    }


    /**
     *
     * {@inheritDoc}
     */
    public void sendMessage(Instrument instrument, Message message) throws UpdateBSException
    {
        // Every Exception raised in this block is logged at SEVERE and swallowed, including
        // validation and marshalling failures. The caller gets no signal that the send failed,
        // although Errors still propagate.
        try
        {
            // Validation and the command-version adjustment both run before marshalling, so
            // anything they change on the message is reflected in the marshalled string.
            message.validateSendableTo(instrument);
            message.adjustCmdVersion(instrument);

            AbstractMessageMarshaller marshaller = messageMarshallerFactory.createMarshaller(message);
            String pipeString = marshaller.marshall(message);
            // An existing original string is kept, and it is filled from the marshalled form only
            // when it is null or empty. A message that already carries text therefore keeps that
            // text.
            if ((message.getOriginalMessageString() == null) || (message.getOriginalMessageString().equals("")))
            {
                message.setOriginalMessageString(pipeString);
            }

            String serialNum = instrument.getSerialNumber();

            // A missing classification is only logged; the send still goes ahead.
            if (instrument.getClassification() == null)
            {
                logger.fine("sending message to instrument without a classification, serial number = " + serialNum);
            }
            logger.fine("Sending the message: " + pipeString + " to instrument " + serialNum);

            // Device communication receives the message object and the serial number, not the
            // marshalled pipe string.
            getDeviceCommBS().sendMessage(serialNum, message);
        }
        catch (RenDSInternalException e)
        {
            logger.log(Level.SEVERE, "", e);
        }
        catch (MarshallingException e)
        {
            logger.log(Level.SEVERE, "", e);
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "", e);
        }
    }

    /**
     * This is protected, so a subclass can supply a different DeviceCommBS in place of the lookup
     * result.
     */
    protected DeviceCommBS getDeviceCommBS()
    {
        return BSLookupUtil.getDevCommHttpClient();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void sendMessage(String serialNumber, Message message) throws UpdateBSException
    {
        // If the lookup yields null, the failure happens inside the other overload's try block and
        // is only logged.
        Instrument instrument = instrumentDA.getInstrumentBySerialNumber(serialNumber);
        sendMessage(instrument, message);
    }

    @Override
    public void broadcast(Message message) throws SystemException
    {
        // Unlike in sendMessage, marshalling here sits outside any try block, so on an empty
        // instrument list its exceptions reach the caller. When the list is empty, the message is
        // marshalled only so it can be logged, and nothing is sent.
        List<Instrument> allInstruments = instrumentDA.getAll();

        if (allInstruments.isEmpty())
        {
            if (messageMarshallerFactory != null)
            {
                AbstractMessageMarshaller marshaller = messageMarshallerFactory.createMarshaller(message);
                String pipeString = marshaller.marshall(message);
                logger.debug("sendMessage", "Trying to broadcast a message: " + pipeString + " but we have no instruments to send to.");
            }
        }
        else
        {
            for (Instrument instrument : allInstruments)
            {
                // Each send swallows its own failure, so one failing instrument does not stop
                // delivery to the rest.
                sendMessage(instrument, message);
            }
        }
    }

    /**
     * Every failure is logged. An alarm is added only for the listed message types. A
     * non-SystemException is replaced by a generic internal-error SystemException, so its own
     * details reach the log but not the alarm. A failure while adding the alarm is caught as
     * Throwable and logged, so this method does not rethrow.
     */
    private void handleInstrumentMessageError(Message message, Throwable ex)
    {
        logger.log(Level.SEVERE, "Handling of message " + message.getOriginalMessageString() + " failed:\n", ex);
        Class<?> messageClass = message.getClass();
        if (ALARM_GENERATING_MESSAGE_TYPES_SET.contains(messageClass))
        {
            SystemException exception;
            if (ex instanceof SystemException)
            {
                exception = (SystemException)ex;
            }
            else
            {
                exception = new SystemException(new RuntimeSystemException(new SystemMessage("Unhandled Exception", CommonSystemMessageCode.INTERNAL_ERROR)));
            }
            try
            {
                alarmBS.addSystemAlarm(exception);
            }
            catch (Throwable e)
            {
                logger.severe("Failed to add alarm for message handling error");
            }
        }
    }

    /**
     * Only the entity flag is changed here; this method makes no save call of its own.
     */
    public void resetInstruments()
    {
        List<Instrument> commEnabledInstruments = instrumentDA.getCommEnabledInstruments();
        for (Instrument instrument : commEnabledInstruments)
        {
            instrument.setCommEnabled(false);
        }
    }

    /**
     * This returns true for null, for an empty string, or for "SIMULATOR" in any letter case, and
     * false otherwise. For example, "simulator" gives true and "dev-7" gives false.
     */
    protected boolean isVirtualAddress(String address)
    {
        if (address != null && address.length() >= 1 && !address.equalsIgnoreCase("SIMULATOR"))
        {
            return false;
        }
        return true;
    }

    /**
     * The failure is only logged, at fatal level; nothing is retried and no alarm is raised.
     */
    public void commFailure(String address, String msgText)
    {
        logger.fatal("commFailure", "Error sending " + msgText + " to the address " + address);
    }

    /**
     * @param instrument
     * @param startDate
     * @param endDate
     * @return a list of carousel status objects for the specified instrument and
     *         date range
     */
    @Override
    public List<CarouselStatus> getInstrumentStatusHistory(Instrument instrument, Date startDate, Date endDate)
    {
        // This delegates to the entity, which selects the carousel status records inside the given
        // date range.
        return instrument.getQCStatusHistoryForDateRange(startDate, endDate);
    }

    /**
     * @param workspace
     * @throws UpdateBSException
     *
     */
    @Override
    public void endOfDayProcessing(String workspace) throws UpdateBSException
    {
        // Whatever the enum lookup yields is passed on. Any value not equal to ACTIVE, including
        // null, makes the other overload return without doing any work.
        DataWorkspaceEnum workspaceEnum = (DataWorkspaceEnum) AbstractEnum.getEnum(DataWorkspaceEnum.class, workspace);
        endOfDayProcessing(workspaceEnum);
    }

    /**
     * If the data is in the ACTIVE workspace, then this method will
     * do the following:
     * 1) Delete all deletable instruments (instrument marked for deletion that
     *    are associated with no assays, cassettes or qc assays)
     * 2) Clean the status history records of the remaining instruments
     *
     * Any other workspace is left untouched.
     *
     * All exceptions will cause the method to return.
     * The exception will be logged and an alarm is generated
     *
     *
     * @param workspace the data workspace representing which ren data instance the user is
     *        currently operating from
     *
     *
     */
    public void endOfDayProcessing(DataWorkspaceEnum workspace)
    {
        // The variable is declared outside the try so the catch block can list the instruments in
        // its alarm. If the failure happens before the set is computed, the list is empty.
        Set<Instrument> deletableInstruments = null;
        try
        {
            logger.debug("endOfDayProcessing", "Processing the " + workspace + " workspace");

            // only the active workspace is processed
            if(!DataWorkspaceEnum.ACTIVE.equals(workspace))
            {
                return;
            }
            else
            {
                List<Instrument> allInstruments = instrumentDA.getAll();
                if(null != allInstruments 
                   && !allInstruments.isEmpty())
                {
                    // The order matters: the deletable set is computed first, then deleted, and
                    // only the instruments outside that set have their history cleaned, so no
                    // deleted instrument is touched afterwards.
                    deletableInstruments = getDeletableInstruments(allInstruments);

                    // delete all instruments marked for deletion that do not have assays,
                    // cassettes or qc assays, together with their alarms
                    int instrumentsDeleted  = deleteInstruments(deletableInstruments);
                    logger.fine("Number of instruments deleted by End of Day Processing = "+ instrumentsDeleted);
                    // When nothing was deletable, this is the same list object as allInstruments,
                    // not a copy.
                    List<Instrument> undeletedInstruments = prepInstForCleanStatusHistory(allInstruments, deletableInstruments);

                    // delete the status history records selected by the removal filter
                    QCStatusRecordRemovalFilter removalFilter = new QCStatusRecordRemovalFilter();
                    for (Instrument instrument : undeletedInstruments) {
                        cleanStatusHistory(instrument, removalFilter);
                    }
                }
            }
        }
        catch(Throwable e)
        {
            // The alarm always names the whole deletable set computed so far, whichever step
            // failed, including the history cleaning.
            try
            {
                SystemMessage sysMessage = new SystemMessage(RenSystemMessageCode.EOD_DELETE_INSTRUMENT_FAILED,
                                                             new Serializable[]{getInstrumentIdsString(deletableInstruments)});
                alarmBS.addSystemAlarm(sysMessage);
                logger.log(Level.SEVERE, "Failed in the endOfDayProcessing while deleting the instruments", e);
            }
            catch(RuntimeException re)
            {
                // Only a RuntimeException from adding the alarm is caught here; anything else
                // thrown by the alarm service leaves this method.
                logger.severe("Failed to create an alarm in the process of deleting instruments: "+getInstrumentIdsString(deletableInstruments));
            }
        }
    }

    /**
     * @param deletableInstruments
     * @return a comma-delimited string of instrument Ids
     */
    protected String getInstrumentIdsString(Set<Instrument> deletableInstruments) {
        // this is used to generate the alarm message if the instrument deletion fails
        StringBuilder builder = new StringBuilder();

        // For ids 4 and 9, the builder holds "4, 9, " and the last two characters are cut, giving
        // "4, 9". The order follows HashSet iteration, which is unspecified.
        if(null != deletableInstruments && !deletableInstruments.isEmpty())
        {
            for (Instrument instrument : deletableInstruments)
            {
                builder.append(instrument.getId());
                builder.append(", ");
            }
            // this strips the trailing comma
            // or returns emptyString if builder is empty
            return builder.length() > 0 ? builder.substring(0, builder.length() - 2) : "";
        }

        else
        {
            return "";
        }
    }

    /**
     * @param allInstruments
     * @param deletableInstruments
     * @return a List<Instrument> of all undeleted instruments
     */
    protected List<Instrument> prepInstForCleanStatusHistory(List<Instrument> allInstruments, Set<Instrument> deletableInstruments)
    {
        // collect the undeleted instruments whose status history is to be cleaned
        List<Instrument> undeletedInstruments = new ArrayList<Instrument>();
        // The contains check relies on Instrument's equals and hashCode, so instruments loaded as
        // distinct objects must compare equal for exclusion to work.
        if(null != deletableInstruments
           && !deletableInstruments.isEmpty())
        {
            for (Instrument instrument : allInstruments)
            {
                if(!deletableInstruments.contains(instrument))
                {
                    undeletedInstruments.add(instrument);
                }
            }
            return undeletedInstruments;

        }
        else
        {
            // all instruments remain so clean the histories on all of them
            return allInstruments;
        }
    }

    /**
     * Determine which instruments can be safely deleted by the EOD processing
     * based instrument marked for deletion and criteria related to associated qc assays, assays and cassettes
     *
     * @param allInstruments
     * @return a set of the instruments marked for deletion that can be safely deleted
     */
    public Set<Instrument> getDeletableInstruments(List<Instrument> allInstruments)
    {
        // A null list yields an empty set, never null, so deleteInstruments and
        // prepInstForCleanStatusHistory receive a usable set.
        Set<Instrument> deletableInstruments = new HashSet<Instrument>();
        if(allInstruments == null)
        {
            return deletableInstruments;
        }
        
        for (Instrument instrument : allInstruments)
        {
            // The count queries and their info logs run for every instrument, flagged or not.
            // Short-circuit && skips the later queries once one count is positive, for example
            // when an instrument has active assays.
            boolean canBeSafelyDeleted = !instrumentHasActiveAssays(instrument)
                                         && !instrumentHasCassettes(instrument)
                                         && !instrumentHasQCAssays(instrument);
            boolean instrumentFlaggedForDeletion = instrument.getDelete();

            if(instrumentFlaggedForDeletion)
            {
                if(canBeSafelyDeleted)
                {
                    deletableInstruments.add(instrument);
                }
                else
                {
                    logger.info("Instrument SN: "
                    + instrument.getSerialNumber()
                    + " marked for deletion but cannot be deleted because instrument is still associated with a qc isolate or at least one assay or cassette .");
                }
            }
        }
        return deletableInstruments;
    }

    /**
     * @param instrument
     * @return true if the instrument has any active assays
     */
    public boolean instrumentHasActiveAssays(Instrument instrument)
    {
        // An instrument counts as having active assays when the count is above zero; a count of
        // zero means none.
        long assayCount = assayDA.getActiveAssayCountByInstrument(instrument);
        logger.info("Assay count: " + assayCount + " for instrument SN: " + instrument.getSerialNumber());
        return assayCount > 0;
    }

    /**
     * @param instrument
     * @return true if the instrument has any cassettes
     */
    public boolean instrumentHasCassettes(Instrument instrument)
    {
        // An instrument counts as having cassettes when the count is above zero.
        long cassetteCount = cassetteDA.getCassetteCountByInstrument(instrument);
        logger.info("cassette count: " + cassetteCount + " for instrument SN: " + instrument.getSerialNumber());
        return cassetteCount > 0;
    }

    /**
     * @param instrument
     * @return true if the instrument has any qc assays 
     */
    private boolean instrumentHasQCAssays(Instrument instrument)
    {
        // An instrument counts as having QC assays when the count is above zero.
        long qcAssayCount = assayDA.getQCAssayCountByInstrument(instrument);
        logger.info("QC assay count: " + qcAssayCount + " for instrument SN: " + instrument.getSerialNumber());
        return qcAssayCount > 0;
    }

    /**
     * Delete the instruments and the alarms raised by them
     * @param deletableInstruments the instruments to delete
     * @return the number of instruments deleted
     */
    public int deleteInstruments(Set<Instrument> deletableInstruments)
    {
        // A null set counts as zero deletions.
        if(deletableInstruments == null)
        {
            return 0;
        }
        
        for (Instrument instrument : deletableInstruments) {
            logger.info("deleting instrument with the SN: " + instrument.getSerialNumber());
            
            // The full alarm list is reloaded for each instrument. Alarms whose source instrument
            // id matches are deleted before the instrument itself, so no remaining alarm points to
            // a removed instrument.
            List<Alarm> alarms = alarmDA.getAll();
            for (Alarm alarm : alarms ) {
                if (null != alarm.getSourceInstrument() && alarm.getSourceInstrument().getId() == instrument.getId()) {
                    alarmDA.delete(alarm);
                }
            }
            
            instrumentDA.delete(instrument);
        }
        
        // The returned count is the size of the set, not a count of confirmed deletions. An
        // exception partway through leaves this line unreached.
        return deletableInstruments.size();
   }

    /**
     * @param instrument
     * @param filterCriteria object
     *
     * every carousel of the instrument will remove and delete the
     * non-current status history records selected by the filter
     *
     */
    protected void cleanStatusHistory(Instrument instrument, QCStatusRecordRemovalFilter filterCriteria)
    {
        // The current status is excluded before filtering, so it is never removed. Selected
        // records are deleted through the current Hibernate session and then removed from the
        // carousel's collection.
        Map<CarouselIdEnum, Carousel> carouselMap = instrument.getCarousels();
        Collection<Carousel> carousels = carouselMap.values();
        for (Carousel carousel : carousels) {
            // clean status history of this carousel
            List<CarouselStatus> statusHistory = carousel.getStatusHistoryExcludeCurrent();
            List<CarouselStatus> deletes = filterCriteria.filterRecords(statusHistory);
            for (CarouselStatus obsoleteStatus : deletes ) {
                HibernateUtil.getCurrentSession().delete(obsoleteStatus);
            }
            boolean ret = carousel.removeFromStatusHistory(deletes);
            // A warning is logged only when there was something to remove and the collection
            // reported no change. An empty deletes list gives no warning even if removal returns
            // false.
            if (!ret && !deletes.isEmpty()) {
                logger.warning("EOD removing instrument status history returns false. "
                        + "instrument : " + instrument.getName()
                        + " carousel : " + carousel.getCarouselId().getCode() );
            }
        }
    }

    /**
     * {@inheritDoc}
     */

    public InstrumentClassificationInfo getClassification(Instrument instrument)
    {
        InstrumentType classification = instrument.getClassification();
        // A new factory registry and populator are built on each call; no state is kept between
        // calls.
        CassetteVOFactory cassetteVOFactory = new VOFactoryRegistry().getCassetteVOFactory();
        CassetteClassificationVOPopulator populator = new CassetteClassificationVOPopulator(cassetteVOFactory);
        return populator.createInstrumentClassificationInfo(classification);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int[] getWavelengths(Instrument instrument)
    {
        // This requires a classified instrument; a null classification throws at the next line.
        InstrumentType instrumentType = instrument.getClassification();
        return instrumentType.getWavelengths();
    }

    public void notifyCommunicationStall(String instrSerialNum, Integer secondsSinceComm)
    {
        // The message arguments are the serial number, the instrument name and the seconds since
        // last communication, in that order. A RuntimeException from the alarm service is logged,
        // not rethrown.
        Instrument instrument = instrumentDA.getInstrumentBySerialNumber(instrSerialNum);
        String serialNumber = instrument.getSerialNumber();
        String instName = instrument.getName();
        SystemMessage sysMessage = new SystemMessage(RenSystemMessageCode.COMMUNICATION_LOST, new Serializable[]{serialNumber, instName, secondsSinceComm});

        try
        {
            alarmBS.addSystemAlarm(sysMessage);
        }
        catch (RuntimeException ex)
        {
            logger.severe("Failed to create an alarm for instrument communication stall on instrument " + instrSerialNum);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Instrument getInstrumentById(long id)
    {
        // The generic getById result is cast to Instrument, so an id that resolves to another type
        // fails with ClassCastException.
        return (Instrument)instrumentDA.getById(id);
    }

    @Override
    public Instrument getInstrumentBySerialNumber(String serialNumber)
    {
        return instrumentDA.getInstrumentBySerialNumber(serialNumber);
    }

    public void setAlarmBS(AlarmBS alarmBS)
    {
        this.alarmBS = alarmBS;
    }

    public void setMessageBrokerFactory(MessageBrokerFactory messageBrokerFactory)
    {
        this.messageBrokerFactory = messageBrokerFactory;
    }

    public InstrumentDA getInstrumentDA()
    {
        return instrumentDA;
    }

    /**
     * This replaces the default accessor built at construction, for every method that uses
     * instrumentDA.
     */
    public void setInstrumentDA(InstrumentDA instrumentDA)
    {
        this.instrumentDA = instrumentDA;
    }
    
    @Override
    public List<Instrument> getAllInstruments()
    {
        return instrumentDA.getAll();
    }
    
    public InstrumentTypeDA getInstrumentTypeDA()
    {
        return instrumentTypeDA;
    }

    /**
     * This replaces the default instrument type accessor built at construction.
     */
    public void setInstrumentTypeDA(InstrumentTypeDA instrumentTypeDA)
    {
        this.instrumentTypeDA = instrumentTypeDA;
    }

    //******************************************************************************************************
    /* Operations for handlers */
    /**
     * {@inheritDoc}
     */
    public CommandActionEnum processMessage(String address, Message message, InstrumentMessageHandlerCommandContext ctx)
    {
        // The handler comes from the context's delegate handler, not from the message. The message
        // is used only to report a failure.
        InstrumentMessageHandler handler = messageBrokerFactory.createHandler(ctx.getDelegateHandler());
        try
        {
            return handler.executeStep(ctx);
        }
        catch (StaleStateException e)
        {
            // stale state exceptions are passed on to the caller
            throw e;
        }
        catch (Throwable ex)
        {
            handleInstrumentMessageError(message, ex);
            return CommandActionEnum.STOP;
        }
    }

    /**
     * {@inheritDoc}
     * @param increaseUsageCount number of usages to be added to the total
     *        of already-used cardmap bits
     *
     *        Any value of 0 will cause the usage to be reset to 0. Any value
     *        that would result in a number that is less than 0 (i.e. used +
     *        increaseUsageCount < 0) or more than allocated (i.e.
     *        used + increaseUsageCount > capacity) will be discarded.
     */
    public void adjustCardmapUsage(Message message, int increaseUsageCount)
    {
        // Only comm-enabled instruments that report SUPPORTED for this message are adjusted; all
        // others are left as they are.
        List<Instrument> instruments = instrumentDA.getCommEnabledInstruments();
        for (Instrument instrument : instruments)
        {
            if(message.instrumentSupportStatus(instrument).equals(MessageSupportedStatus.SUPPORTED))
            {
                int capacity = instrument.getCardmapCapacity();
                int currentUsage = instrument.getCardmapUsage();
                // With a capacity of 100 and a usage of 95, +10 gives 105, which is above
                // capacity, so the change is dropped and usage stays 95. With a usage of 2, -3
                // gives -1 and is also dropped. An increase of 0 always resets usage to 0.
                int newUsage = (increaseUsageCount == 0) ? 0 : (currentUsage + increaseUsageCount);

                if (newUsage >= 0
                    && newUsage <= capacity)
                {
                    try
                    {
                        // A persistence failure is wrapped and thrown, which ends the loop.
                        // Instruments later in the list keep their old usage.
                        Session session = HibernateUtil.getCurrentSession();
                        instrument.setCardmapUsage(newUsage);
                        session.saveOrUpdate(instrument);
                    }
                    catch (Exception e)
                    {
                        throw new RuntimeSystemException("Failed to update cardmap usage for instrument " + instrument.getSerialNumber(), RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
                    }
                }
            }
        }
    }

    /**
     * This must be set before sendMessage is used; broadcast only needs it when there are no
     * instruments.
     */
    public void setMessageMarshallerFactory(MessageMarshallerFactory mmFactory) {
        this.messageMarshallerFactory = mmFactory;
    }
}
