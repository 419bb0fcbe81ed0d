package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.value.instrument.SPNBoardEnum;
import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import com.melvetor.ren.common.value.instrument.message.InstInfoMessage;
import com.melvetor.ren.common.value.instrument.message.Message;
import com.melvetor.ren.domain.instrument.Carousel;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentDA;
import com.melvetor.ren.domain.instrument.InstrumentDAImpl;
import com.melvetor.ren.domain.instrument.InstrumentType;
import com.melvetor.ren.domain.instrument.InstrumentTypeDA;
import com.melvetor.ren.domain.instrument.InstrumentTypeDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.Map;
import java.util.Set;

/**
 * The Class UpdateInstrumentHandler. Creates or updates the instrument entry for any message with a serial number.
 */
public class UpdateInstrumentHandler extends AbstractInstrumentMessageHandler {

    /** The Constant LOG. */
    private static final CommonLogger LOG = new CommonLogger(InstrumentMessageLoggingHandler.class);

    /**
     * These default instances are replaced whenever the setters at the bottom of the class are
     * called.
     */
    private InstrumentDA instrumentDA = new InstrumentDAImpl();
    private InstrumentTypeDA instrumentTypeDA = new InstrumentTypeDAImpl();

    /**
     * {@inheritDoc}
     */
    @Override
    public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {
        // This step always returns PROCEED, so the instrument record is kept current for every
        // message that reaches it.
        updateDatabase(ctx.getAddress(), ctx.getMessage());
        return CommandActionEnum.PROCEED;
    }

    /**
     * called each time a message arrive.
     * 
     * @param address
     *            the originating address of the message which was received: - null or empty if a virtual instrument; or - a socket address if from a physical instrument.
     * @param message
     *            the message that was received
     */
    protected void updateDatabase(String address, Message message) {
        // An unknown serial number creates a new record. A known physical instrument is refreshed.
        // A known virtual instrument is left as it is.
        Instrument instrument = this.instrumentDA.getInstrumentBySerialNumber(message.getSerialNum());
        if (instrument == null) {
            createInstrument(address, message);
        } else if (!isVirtualAddress(address)) {
            // we never update virtual instruments
            updateInstrument(instrument, address, message);
        }
    }

    protected void updateInstrument(Instrument instrument, String address, Message message) {
        // update db -- set comm enabled and update address and name
        instrument.setCommEnabled(true);
        // The address is overwritten on every message, so the record follows the instrument's
        // latest socket address.
        instrument.setAddress(address);
        instrument.setName(message.getSourceName());
        // if instrument was waiting to be deleted, reset its flag
        instrument.setDelete(false);
    }

    protected void createInstrument(String address, Message message) {
        // if there's no message source name, use "???"
        // TODO: i18n
        String name = (message.getSourceName() == null || message.getSourceName().trim().length() == 0) ? "???" : message.getSourceName();
        // The third argument is true only when the address is non-empty.
        Instrument instrument = new Instrument(name, message.getSerialNum(), !isVirtualAddress(address), address);

        // Only INST INFO messages carry hardware details. Other messages create a record without
        // them.
        if (message instanceof InstInfoMessage) {
            copyInfoMessageData(instrument, (InstInfoMessage) message);
        }
        // The instrument is saved before its carousels are created and saved.
        HibernateUtil.getCurrentSession().saveOrUpdate(instrument);

        // create an initial carousel, initialize its status and waste container usage, and save it.
        Carousel carouselA = new Carousel();
        carouselA.setCarouselId(CarouselIdEnum.A);
        carouselA.setWasteContainerUsage(0);
        // Every new instrument gets exactly two carousels, A and B, each with waste usage starting
        // at 0.
        instrument.getCarousels().put(CarouselIdEnum.A, carouselA);
        HibernateUtil.getCurrentSession().saveOrUpdate(carouselA);
        // The initial carousel status is stamped with the message's time, not the server clock.
        this.instrumentDA.createInitialCarouselStatus(instrument, carouselA, message.getMessageTime());

        // add a second carousel the same way
        Carousel carouselB = new Carousel();
        carouselB.setCarouselId(CarouselIdEnum.B);
        carouselB.setWasteContainerUsage(0);
        instrument.getCarousels().put(CarouselIdEnum.B, carouselB);
        HibernateUtil.getCurrentSession().saveOrUpdate(carouselB);
        this.instrumentDA.createInitialCarouselStatus(instrument, carouselB, message.getMessageTime());
    }

    private void copyInfoMessageData(Instrument instrument, InstInfoMessage instrumentInfoMsg) {
        // copy the instInfo information into the instrument entity

        // instrument classification needs a DB trip to get the classification entity
        InstrumentType instrumentType = this.instrumentTypeDA.getInstrumentTypeByType(instrumentInfoMsg.getType());
        instrument.setClassification(instrumentType);

        // firmware map - transfer direct
        instrument.getFirmwareMap().clear();
        // The firmware map is cleared first, so afterwards it holds exactly the boards listed in
        // the message.
        Map<SPNBoardEnum, String> infoFirmwareMap = instrumentInfoMsg.getFirmwareMap();

        Set<SPNBoardEnum> keySet = infoFirmwareMap.keySet();
        for (SPNBoardEnum mapKey : keySet) {
            String mapValue = infoFirmwareMap.get(mapKey);

            // transfer entry to the instrument's firmware map
            instrument.getFirmwareMap().put(mapKey, mapValue);
        }

        // all the rest of it
        instrument.setFirmwareVersion(instrumentInfoMsg.getFirmwareVersion());
        instrument.setDiluent(instrumentInfoMsg.getTotalDiluent());
        instrument.setDilutorAvailability(instrumentInfoMsg.getDiluterAvailability());
        instrument.setCassetteMemoryAvailability(instrumentInfoMsg.getCassetteMemoryAvailability());
        instrument.setCarouselSize(instrumentInfoMsg.getCarouselSize());
        instrument.setPipetorAvailability(instrumentInfoMsg.getPipettorAvailability());
        instrument.setSealorAvailability(instrumentInfoMsg.getSealerAvailability());
        instrument.setStraws(instrumentInfoMsg.getNumberOfStraws());
        instrument.setVacuumAvailability(instrumentInfoMsg.getVacuumAvailability());
        // The last-updated time comes from the message, not the server clock.
        instrument.setLastUpdated(instrumentInfoMsg.getMessageTime());
    }

    /**
     * Determines if the address is a virtual address. Null or empty addresses are treated as virtual.
     * 
     * @param address the address
     * @return true if virtual instrument, false otherwise
     */
    protected boolean isVirtualAddress(String address) {
        // "" counts as virtual, but " " does not, because its length is 1.
        return (address == null || address.length() < 1);
    }

    public void setInstrumentDA(InstrumentDA instrumentDA) {
        this.instrumentDA = instrumentDA;
    }

    public void setInstrumentTypeDA(InstrumentTypeDA instrumentTypeDA) {
        this.instrumentTypeDA = instrumentTypeDA;
    }

}
