/*
 * Holds one carousel's state, with the current status kept apart from a history list that excludes
 * it. Replacing the current status therefore takes two calls, one to add the old status to the
 * history and one to set the new current status. Instrument.getQCStatusHistoryForDateRange reads
 * both parts to build a dated history.
 */
package com.melvetor.ren.domain.instrument;

import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A carousel (A or B) of an instrument: its current status, the statuses recorded before, and
 * the usage of its waste container.
 */
public class Carousel implements Serializable {

	private long id;

	private static final long serialVersionUID = 1L;

	private CarouselIdEnum carouselId;
	private CarouselStatus currentStatus;
	/**
	 * The getter returns this list itself, so changes made by callers go straight into it.
	 */
	private List<CarouselStatus> statusHistoryExcludeCurrent = new ArrayList<>();
	private int wasteContainerUsage;

	public CarouselIdEnum getCarouselId() {
		return carouselId;
	}

	public void setCarouselId(CarouselIdEnum carouselId) {
		this.carouselId = carouselId;
	}

	public CarouselStatus getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(CarouselStatus currentStatus) {
		this.currentStatus = currentStatus;
	}

	/** @return the recorded statuses of the carousel, the current one not included */
	public List<CarouselStatus> getStatusHistoryExcludeCurrent() {
		return statusHistoryExcludeCurrent;
	}

	public void addToStatusHistory(CarouselStatus status) {
		statusHistoryExcludeCurrent.add(status);
	}

	/**
	 * @return true when the history changed
	 */
	public boolean removeFromStatusHistory(List<CarouselStatus> statuses) {
		// removeAll matches with equals, and CarouselStatus keeps Object's identity equals. So
		// only the very objects passed are removed, every occurrence of each.
		return statusHistoryExcludeCurrent.removeAll(statuses);
	}

	public int getWasteContainerUsage() {
		return wasteContainerUsage;
	}

	public void setWasteContainerUsage(int wasteContainerUsage) {
		this.wasteContainerUsage = wasteContainerUsage;
	}
}
