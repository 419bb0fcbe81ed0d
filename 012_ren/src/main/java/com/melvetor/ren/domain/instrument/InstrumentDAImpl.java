/*
 * Looks up instruments by serial number or by enabled communication, and creates the first
 * CarouselStatus for a newly seen carousel. createInitialCarouselStatus builds the status through
 * createCarousalSatus, which also attaches it to the carousel, and then saves it with saveOrUpdate
 * on the current session. Calling createCarousalSatus directly only builds and links the status
 * and does not persist it.
 */
package com.melvetor.ren.domain.instrument;

import com.melvetor.ren.common.value.instrument.InstrumentComponentAvailabilityEnum;
import com.melvetor.ren.common.value.instrument.OpticsEnum;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class InstrumentDAImpl extends GenericDAImpl<Instrument, Long> implements
		InstrumentDA {

	public Instrument getInstrumentBySerialNumber(String serialNumber) {
		final Criteria criteria = HibernateUtil.getCurrentSession()
				.createCriteria(Instrument.class);
		criteria.add(Restrictions.eq("serialNumber", serialNumber));
		// This returns null when no instrument matches, and Hibernate throws if more than one has
		// this serial number.
		return (Instrument) criteria.uniqueResult();
	}

	@SuppressWarnings("unchecked")
	public List<Instrument> getCommEnabledInstruments() {
		final Criteria criteria = HibernateUtil.getCurrentSession()
				.createCriteria(Instrument.class);
		criteria.add(Restrictions.eq("commEnabled", true));

		return criteria.list();
	}

	public void createInitialCarouselStatus(Instrument instrument, Carousel carousel, Date messageTime) {
		CarouselStatus status = createCarousalSatus(instrument, carousel, messageTime);
		HibernateUtil.getCurrentSession().saveOrUpdate(status);
	}

	public CarouselStatus createCarousalSatus(Instrument instrument,
			Carousel carousel, Date messageTime) {
		CarouselStatus status = new CarouselStatus();
		status.setCarouselId(carousel.getCarouselId());
		status.setRecordDate(messageTime);
		// The optics map is taken from the new status and filled in place, so all four optics
		// start as AVAILABLE.
		Map<OpticsEnum, InstrumentComponentAvailabilityEnum> opticsAvail = status.getOpticsStatusMap();
		opticsAvail.put(OpticsEnum.OPTICS1, InstrumentComponentAvailabilityEnum.AVAILABLE);
		opticsAvail.put(OpticsEnum.OPTICS2, InstrumentComponentAvailabilityEnum.AVAILABLE);
		opticsAvail.put(OpticsEnum.OPTICS3, InstrumentComponentAvailabilityEnum.AVAILABLE);
		opticsAvail.put(OpticsEnum.OPTICS4, InstrumentComponentAvailabilityEnum.AVAILABLE);
		// A fresh status has the reader UNAVAILABLE and zero slots left.
		status.setReaderStatus(InstrumentComponentAvailabilityEnum.UNAVAILABLE);
		status.setSlotsLeft(0);
		// The starting temperature is the classification's minimum acceptable carousel
		// temperature. With no classification, the temperature setter is not called.
		if(instrument.getClassification() != null)
			status.setTemperature(instrument.getClassification().getMinAcceptableCarouselTemperature());
		// The carousel now points at this status before it is returned, so the caller saves a
		// status that is already linked.
		carousel.setCurrentStatus(status);
		return status;
	}
}
