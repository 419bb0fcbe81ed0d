/*
 * Records one snapshot of a carousel: reader and optics availability, slots left, temperature and
 * the time it was recorded. Instrument.getQCStatusHistoryForDateRange filters and sorts these
 * snapshots by recordDate and leaves out any with a null date.
 */
package com.melvetor.ren.domain.instrument;

import com.melvetor.ren.common.value.instrument.InstrumentComponentAvailabilityEnum;
import com.melvetor.ren.common.value.instrument.OpticsEnum;
import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CarouselStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private CarouselIdEnum carouselId;
	/**
	 * There is no setter: callers fill the map that getOpticsStatusMap returns, which is this
	 * instance, and it holds at most one availability per optics value.
	 */
	private Map<OpticsEnum,InstrumentComponentAvailabilityEnum> opticsStatusMap = new HashMap<>();
	private InstrumentComponentAvailabilityEnum readerStatus;
	/**
	 * A null date drops the status from the date-range query in Instrument.
	 */
	private Date recordDate;
	private int slotsLeft;
	private float temperature;
	// what the instrument reported: nothing in the product marks a status invalid
	private boolean valid = true;

	public CarouselIdEnum getCarouselId() {
		return carouselId;
	}

	public void setCarouselId(CarouselIdEnum carouselId) {
		this.carouselId = carouselId;
	}

	public Map<OpticsEnum,InstrumentComponentAvailabilityEnum> getOpticsStatusMap() {
		return opticsStatusMap;
	}

	public InstrumentComponentAvailabilityEnum getReaderStatus() {
		return readerStatus;
	}

	public void setReaderStatus(InstrumentComponentAvailabilityEnum readerStatus) {
		this.readerStatus = readerStatus;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}

	public int getSlotsLeft() {
		return slotsLeft;
	}

	public void setSlotsLeft(int slotsLeft) {
		this.slotsLeft = slotsLeft;
	}

	public float getTemperature() {
		return temperature;
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}

	public boolean isValid() {
		return valid;
	}
}
