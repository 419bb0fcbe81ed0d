package com.melvetor.ren.domain.instrument;

import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Carousel implements Serializable {

	private static final long serialVersionUID = 1L;

	private CarouselIdEnum carouselId;
	private CarouselStatus currentStatus;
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

	public List<CarouselStatus> getStatusHistoryExcludeCurrent() {
		return statusHistoryExcludeCurrent;
	}

	public void setWasteContainerUsage(int wasteContainerUsage) {
		this.wasteContainerUsage = wasteContainerUsage;
	}
}
