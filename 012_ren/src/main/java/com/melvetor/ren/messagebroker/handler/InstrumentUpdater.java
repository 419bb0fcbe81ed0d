/*
 * Makes sure an instrument record exists for a serial number and keeps its address and name
 * current. update creates a new instrument with carousels A and B when none is found, and
 * otherwise refreshes the existing one only when the address is real.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import com.melvetor.ren.domain.instrument.Carousel;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentDA;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class InstrumentUpdater {

	private InstrumentDA instrumentDA;

	public void update(String address, String serialNumber, String instName, Date date) {
		Instrument instrument = instrumentDA.getInstrumentBySerialNumber(serialNumber);
		if (instrument == null) {
			createInstrument(address, serialNumber, instName, date);
		} else if (!isVirtualAddress(address)) {
			updateInstrument(instrument, address, instName);
		}
	}

	protected void updateInstrument(Instrument instrument, String address, String name) {
		instrument.setCommEnabled(true);
		instrument.setAddress(address);
		instrument.setName(name);
	}

	protected void createInstrument(String address, String serialNumber, String name, Date date) {
		String instName = name;
		if (StringUtils.isBlank(instName)) {
			// A blank name becomes a placeholder, so the new record always has a name.
			instName = "???";
		}
		// Communication is enabled only when the address is not virtual.
		Instrument instrument = new Instrument(instName, serialNumber, !isVirtualAddress(address), address);
		createCarousel(instrument, CarouselIdEnum.A, date);
		createCarousel(instrument, CarouselIdEnum.B, date);
		instrumentDA.save(instrument);
	}

	private void createCarousel(Instrument instrument, CarouselIdEnum carouselId, Date date) {
		Carousel carousel = new Carousel();
		carousel.setCarouselId(carouselId);
		carousel.setWasteContainerUsage(0);
		instrument.getCarousels().put(carouselId, carousel);
		// Each carousel starts with zero waste usage and an initial status stamped with the given
		// date, and both are set up before the instrument itself is saved.
		instrumentDA.createInitialCarouselStatus(instrument, carousel, date);
	}

	protected boolean isVirtualAddress(String address) {
		return StringUtils.isEmpty(address);
	}

	public void setInstrumentDA(InstrumentDA instrumentDA) {
		this.instrumentDA = instrumentDA;
	}

}
