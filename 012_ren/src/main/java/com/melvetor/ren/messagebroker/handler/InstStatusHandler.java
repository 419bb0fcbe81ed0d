/*
 * Applies a full status message to the instrument found by serial number: straws, diluent,
 * availability flags and status time, then the waste container usage of carousels A and B.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import com.melvetor.ren.common.value.instrument.message.InstStatusMessage;
import com.melvetor.ren.domain.instrument.Carousel;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentDA;
import com.melvetor.ren.domain.instrument.InstrumentDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

public class InstStatusHandler extends AbstractInstrumentMessageHandler {

	@Override
	public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {
		InstStatusMessage isMessage = (InstStatusMessage) ctx.getMessage();
		// A new data-access object is created on each call; nothing is injected.
		InstrumentDA instrumentDA = new InstrumentDAImpl();
		Instrument instrument = instrumentDA.getInstrumentBySerialNumber(isMessage.getSerialNum());
		instrument.setStraws(isMessage.getStraws());
		instrument.setDiluent(isMessage.getDiluent());
		instrument.setBarcodeAvailability(isMessage.getBarcodeAvailability());
		instrument.setCassetteMemoryAvailability(isMessage.getCassetteMemAvailability());
		instrument.setPipetorAvailability(isMessage.getPipetterAvailability());
		instrument.setDilutorAvailability(isMessage.getDiluterAvailability());
		instrument.setSealorAvailability(isMessage.getSealerAvailability());
		instrument.setTransportAvailability(isMessage.getTransportAvailability());
		instrument.setVacuumAvailability(isMessage.getVacuumAvailability());
		// Only the status time is stored; this handler sets no epoch value.
		instrument.setLastUpdated(isMessage.getStatusTime());
		Carousel carouselA = instrument.getCarouselA();
		// A missing carousel is created, keyed in the instrument's map and saved in the current
		// Hibernate session before its waste usage is set; the same steps repeat below for B.
		if (null == carouselA) {
			carouselA = new Carousel();
			carouselA.setCarouselId(CarouselIdEnum.A);
			instrument.getCarousels().put(CarouselIdEnum.A, carouselA);
			HibernateUtil.getCurrentSession().save(carouselA);
		}
		// Waste 1 goes to carousel A and waste 2 to carousel B.
		carouselA.setWasteContainerUsage(isMessage.getWaste1ContainerUsage());
		Carousel carouselB = instrument.getCarouselB();
		if (null == carouselB) {
			carouselB = new Carousel();
			carouselB.setCarouselId(CarouselIdEnum.B);
			instrument.getCarousels().put(CarouselIdEnum.B, carouselB);
			HibernateUtil.getCurrentSession().save(carouselB);
		}
		carouselB.setWasteContainerUsage(isMessage.getWaste2ContainerUsage());
		return CommandActionEnum.PROCEED;
	}

}
