package com.melvetor.ren.domain.instrument;

import com.melvetor.ren.common.value.instrument.InstrumentComponentAvailabilityEnum;
import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Instrument implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private Object barcodeAvailability;
	private int cardmapCapacity;
	private int cardmapUsage;
	private Carousel carouselA;
	private Object carouselAvailability;
	private Carousel carouselB;
	private Object carouselSize;
	private Map<CarouselIdEnum,Carousel> carousels = new HashMap<>();
	private InstrumentComponentAvailabilityEnum cassetteMemoryAvailability;
	private InstrumentType classification;
	private boolean commEnabled;
	private Object commProtocol;
	private boolean delete;
	private Object diluent;
	private Object dilutorAvailability;
	private Object firmwareMap;
	private String firmwareVersion;
	private long id;
	private Object lastUpdateEpoch;
	private Object lastUpdated;
	private String name;
	private Object pipetorAvailability;
	private Object sealorAvailability;
	private String serialNumber;
	private Object straws;
	private Object subComponentStatus;
	private Object transportAvailability;
	private Object vacuumAvailability;
	private boolean valid;

	public Instrument() {
	}

	public Instrument(String name, String serialNumber, boolean commEnabled, String address) {
		this.name = name;
		this.serialNumber = serialNumber;
		this.commEnabled = commEnabled;
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBarcodeAvailability(Object barcodeAvailability) {
		this.barcodeAvailability = barcodeAvailability;
	}

	public int getCardmapCapacity() {
		return cardmapCapacity;
	}

	public void setCardmapCapacity(int cardmapCapacity) {
		this.cardmapCapacity = cardmapCapacity;
	}

	public int getCardmapUsage() {
		return cardmapUsage;
	}

	public void setCardmapUsage(int cardmapUsage) {
		this.cardmapUsage = cardmapUsage;
	}

	public Carousel getCarouselA() {
		return carouselA;
	}

	public void setCarouselAvailability(Object carouselAvailability) {
		this.carouselAvailability = carouselAvailability;
	}

	public Carousel getCarouselB() {
		return carouselB;
	}

	public Object getCarouselSize() {
		return carouselSize;
	}

	public void setCarouselSize(Object carouselSize) {
		this.carouselSize = carouselSize;
	}

	public Map<CarouselIdEnum,Carousel> getCarousels() {
		return carousels;
	}

	public InstrumentComponentAvailabilityEnum getCassetteMemoryAvailability() {
		return cassetteMemoryAvailability;
	}

	public void setCassetteMemoryAvailability(InstrumentComponentAvailabilityEnum cassetteMemoryAvailability) {
		this.cassetteMemoryAvailability = cassetteMemoryAvailability;
	}

	public InstrumentType getClassification() {
		return classification;
	}

	public void setClassification(InstrumentType classification) {
		this.classification = classification;
	}

	public boolean isCommEnabled() {
		return commEnabled;
	}

	public void setCommEnabled(boolean commEnabled) {
		this.commEnabled = commEnabled;
	}

	public Object getCommProtocol() {
		return commProtocol;
	}

	public void setCommProtocol(Object commProtocol) {
		this.commProtocol = commProtocol;
	}

	public boolean getDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public Object getDiluent() {
		return diluent;
	}

	public void setDiluent(Object diluent) {
		this.diluent = diluent;
	}

	public void setDilutorAvailability(Object dilutorAvailability) {
		this.dilutorAvailability = dilutorAvailability;
	}

	public Object getFirmwareMap() {
		return firmwareMap;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public long getId() {
		return id;
	}

	public void setLastUpdateEpoch(Object lastUpdateEpoch) {
		this.lastUpdateEpoch = lastUpdateEpoch;
	}

	public Object getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Object lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPipetorAvailability(Object pipetorAvailability) {
		this.pipetorAvailability = pipetorAvailability;
	}

	public void setSealorAvailability(Object sealorAvailability) {
		this.sealorAvailability = sealorAvailability;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public Object getStraws() {
		return straws;
	}

	public void setStraws(Object straws) {
		this.straws = straws;
	}

	public Object getSubComponentStatus() {
		return subComponentStatus;
	}

	public void setTransportAvailability(Object transportAvailability) {
		this.transportAvailability = transportAvailability;
	}

	public void setVacuumAvailability(Object vacuumAvailability) {
		this.vacuumAvailability = vacuumAvailability;
	}

	public boolean isValid() {
		return valid;
	}
}
