/*
 * Applies a compact status message to the instrument found by serial number, updating its
 * availability flags, status time, status epoch and carousel A's waste container usage.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import com.melvetor.ren.common.value.instrument.message.InstStatusCompactMessage;
import com.melvetor.ren.domain.instrument.Carousel;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentDA;
import com.melvetor.ren.domain.instrument.InstrumentDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

public class InstStatusCompactHandler extends AbstractInstrumentMessageHandler {

	@Override
	public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {
		InstStatusCompactMessage isMessage = (InstStatusCompactMessage) ctx.getMessage();
		// A new data-access object is created on each call; nothing is injected.
		InstrumentDA instrumentDA = new InstrumentDAImpl();
		Instrument instrument = instrumentDA.getInstrumentBySerialNumber(isMessage.getSerialNum());
		instrument.setBarcodeAvailability(isMessage.getBarcodeAvailability());
		instrument.setCarouselAvailability(isMessage.getCarouselAvailability());
		instrument.setSealorAvailability(isMessage.getSealerAvailability());
		instrument.setTransportAvailability(isMessage.getTransportAvailability());
		instrument.setVacuumAvailability(isMessage.getVacuumAvailability());
		instrument.setLastUpdated(isMessage.getStatusTime());
		// Unlike the full status handler, this one also records the status epoch.
		instrument.setLastUpdateEpoch(isMessage.getStatusEpoch());
		Carousel carouselA = instrument.getCarouselA();
		// If the instrument has no carousel A yet, one is created, keyed under A in the carousel
		// map and saved in the current Hibernate session before its waste usage is set. Carousel B
		// is never touched here.
		if (null == carouselA) {
			carouselA = new Carousel();
			carouselA.setCarouselId(CarouselIdEnum.A);
			instrument.getCarousels().put(CarouselIdEnum.A, carouselA);
			HibernateUtil.getCurrentSession().save(carouselA);
		}
		carouselA.setWasteContainerUsage(isMessage.getWasteContainerUsage());
		return CommandActionEnum.PROCEED;
	}

}
