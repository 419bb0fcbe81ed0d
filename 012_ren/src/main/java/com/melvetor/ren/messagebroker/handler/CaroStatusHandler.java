/*
 * Applies a carousel status message to the instrument found by the message's serial number. The
 * command type picks one of two paths. UPDATE overwrites the carousel's current status record in
 * place, creating an initial one if needed, while RECORD builds a fresh status and appends it to
 * the carousel's status history. Both paths first create and save the carousel when the instrument
 * has none for that id. They then copy the record date, temperature, slots left, optics
 * availability and reader status from the message and save the status through the current
 * Hibernate session. Any other command type is logged and rejected.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.value.instrument.InstrumentComponentAvailabilityEnum;
import com.melvetor.ren.common.value.instrument.OpticsEnum;
import com.melvetor.ren.common.value.instrument.message.CaroStatusMessage;
import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import com.melvetor.ren.common.value.instrument.message.CommandTypeEnum;
import com.melvetor.ren.domain.instrument.Carousel;
import com.melvetor.ren.domain.instrument.CarouselStatus;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentDA;
import com.melvetor.ren.domain.instrument.InstrumentDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * This Handler takes Carousel Status Messages coming from the instrument and records and manages
 * updates to the instrument's carousel.
 */
public class CaroStatusHandler extends AbstractInstrumentMessageHandler {

    private static final CommonLogger logger = new CommonLogger(CaroStatusHandler.class);

    /**
     * Defaults to a directly constructed implementation, which setInstrumentDA can replace.
     */
    private InstrumentDA instrumentDA = new InstrumentDAImpl();

    @Override
    public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {
        Instrument instrument = null;
        CaroStatusMessage caroStatusMsg = (CaroStatusMessage) ctx.getMessage();
        instrument = instrumentDA.getInstrumentBySerialNumber(caroStatusMsg.getSerialNum());
        CommandTypeEnum cmdType = caroStatusMsg.getCmdType();
        CarouselIdEnum carouselId = caroStatusMsg.getCarousel();
        Map<OpticsEnum, InstrumentComponentAvailabilityEnum> opticsAvail = caroStatusMsg.getOpticsStatusMap();
        // Looked up once before branching so both paths can reuse an existing carousel.
        Carousel carousel = instrument.getCarouselById(carouselId);
        if (CommandTypeEnum.UPDATE.equals(cmdType)) {
            // A new carousel starts with zero waste container usage. It is registered in the
            // instrument's carousel map under its id and saved before any status is attached to
            // it.
            if (carousel == null) {
                // - No, no carousel. So create one and save it.
                carousel = new Carousel();
                carousel.setCarouselId(caroStatusMsg.getCarousel());
                carousel.setWasteContainerUsage(0);
                instrument.getCarousels().put(caroStatusMsg.getCarousel(), carousel);
                HibernateUtil.getCurrentSession().saveOrUpdate(carousel);
            }
            CarouselStatus carouselStatus = carousel.getCurrentStatus();
            // Relies on createInitialCarouselStatus to set the carousel's current status, which is
            // then read back. Its creation date is overwritten just below by the message's status
            // time.
            if (carouselStatus == null) {
                instrumentDA.createInitialCarouselStatus(instrument, carousel, new Date());
                carouselStatus = carousel.getCurrentStatus();
            }
            //
            // Update the status for the existing carousel
            // - then save it.

            carouselStatus.setRecordDate(caroStatusMsg.getStatusTime());
            carouselStatus.setTemperature(caroStatusMsg.getTemperature());
            carouselStatus.setSlotsLeft(caroStatusMsg.getSlotsLeft());

            // Entries are merged into the existing map, so an optics key absent from the message
            // keeps its earlier availability.
            Set<OpticsEnum> opticsKeySet = opticsAvail.keySet();
            for (OpticsEnum opticsKey : opticsKeySet) {
                InstrumentComponentAvailabilityEnum opticsAvailability = opticsAvail.get(opticsKey);
                carouselStatus.getOpticsStatusMap().put(opticsKey, opticsAvailability);
            }

            carouselStatus.setReaderStatus(caroStatusMsg.getReaderStatus());

            // Because the current status object is reused, UPDATE keeps no history entry of the
            // previous values.
            HibernateUtil.getCurrentSession().saveOrUpdate(carouselStatus);
        } else if (CommandTypeEnum.RECORD.equals(cmdType)) {
            if (carousel == null) {
                // - No, no carousel. So create one and save it.
                carousel = new Carousel();
                carousel.setCarouselId(caroStatusMsg.getCarousel());
                carousel.setWasteContainerUsage(0);
                instrument.getCarousels().put(caroStatusMsg.getCarousel(), carousel);
                HibernateUtil.getCurrentSession().saveOrUpdate(carousel);
            }
            //
            // - Create a new carousel status and populate it with new data.
            CarouselStatus carouselStatus = new CarouselStatus();
            carouselStatus.setCarouselId(carouselId);
            carouselStatus.setRecordDate(caroStatusMsg.getStatusTime());
            carouselStatus.setTemperature(caroStatusMsg.getTemperature());
            carouselStatus.setSlotsLeft(caroStatusMsg.getSlotsLeft());
            
            Set<OpticsEnum> opticsKeySet = opticsAvail.keySet();
            for (OpticsEnum opticsKey : opticsKeySet) {
                InstrumentComponentAvailabilityEnum opticsAvailability = opticsAvail.get(opticsKey);
                carouselStatus.getOpticsStatusMap().put(opticsKey, opticsAvailability);
            }
            
            carouselStatus.setReaderStatus(caroStatusMsg.getReaderStatus());
            // The status is linked into the carousel's history before it is saved.
            carousel.addToStatusHistory(carouselStatus);
            HibernateUtil.getCurrentSession().saveOrUpdate(carouselStatus);
        } else {
            // A null command type also lands here and is shown as "null" in the log text.
            String msg = "Unexpected value for CommandTypeEnum " + (cmdType == null ? null : cmdType.getCode());
            logger.severe(msg);
            throw new RuntimeSystemException(msg, RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
        }
        return CommandActionEnum.PROCEED;
    }

    public InstrumentDA getInstrumentDA() {
        return instrumentDA;
    }

    public void setInstrumentDA(InstrumentDA instrumentDA) {
        this.instrumentDA = instrumentDA;
    }
}
