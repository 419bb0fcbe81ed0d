/*
 * Holds the fixed traits of one instrument type as a serializable bean. These are the cassette and
 * waste container sizes, how it communicates, its type enum, the two bounds of the accepted
 * carousel temperature and its wavelengths. There is no logic: every field is read and written
 * through a plain getter and setter, and no value set is checked.
 */
package com.melvetor.ren.domain.instrument;

import com.melvetor.ren.common.enums.CommunicationTypeEnum;
import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import java.io.Serializable;

public class InstrumentType implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cassetteSize;
	private CommunicationTypeEnum communicationType;
	/**
	 * id has a getter but no setter here, so a newly built object reports 0.
	 */
	private long id;
	/**
	 * Each temperature bound is stored as given and independently of the other.
	 */
	private float maxAcceptableCarouselTemperature;
	private float minAcceptableCarouselTemperature;
	private InstrumentTypeEnum type;
	private int wasteContainerSize;
	/**
	 * setWavelengths keeps the array it is given and getWavelengths returns that same array, so a
	 * caller writing into it changes this object; null is stored and returned unchanged.
	 */
	private int[] wavelengths;

	public int getCassetteSize() {
		return cassetteSize;
	}

	public void setCassetteSize(int cassetteSize) {
		this.cassetteSize = cassetteSize;
	}

	public CommunicationTypeEnum getCommunicationType() {
		return communicationType;
	}

	public void setCommunicationType(CommunicationTypeEnum communicationType) {
		this.communicationType = communicationType;
	}

	public long getId() {
		return id;
	}

	public float getMaxAcceptableCarouselTemperature() {
		return maxAcceptableCarouselTemperature;
	}

	public void setMaxAcceptableCarouselTemperature(float maxAcceptableCarouselTemperature) {
		this.maxAcceptableCarouselTemperature = maxAcceptableCarouselTemperature;
	}

	public float getMinAcceptableCarouselTemperature() {
		return minAcceptableCarouselTemperature;
	}

	public void setMinAcceptableCarouselTemperature(float minAcceptableCarouselTemperature) {
		this.minAcceptableCarouselTemperature = minAcceptableCarouselTemperature;
	}

	public InstrumentTypeEnum getType() {
		return type;
	}

	public void setType(InstrumentTypeEnum type) {
		this.type = type;
	}

	public int getWasteContainerSize() {
		return wasteContainerSize;
	}

	public void setWasteContainerSize(int wasteContainerSize) {
		this.wasteContainerSize = wasteContainerSize;
	}

	public int[] getWavelengths() {
		return wavelengths;
	}

	public void setWavelengths(int[] wavelengths) {
		this.wavelengths = wavelengths;
	}
}
