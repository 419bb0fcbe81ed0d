/*
 * Models one instrument: identity and communication settings, availability of its parts,
 * consumable counts, firmware versions per board, and its carousels keyed by CarouselIdEnum.
 * Carousels are looked up by id, through the fixed A and B accessors, or by slot number, where
 * slots above 60 belong to B. getQCStatusHistoryForDateRange merges the current and recorded
 * statuses of every carousel into one list sorted by date. Most other members are plain fields
 * with getters or setters; nothing here checks their values or keeps related fields, such as
 * cardmap usage and capacity, in agreement.
 */
package com.melvetor.ren.domain.instrument;

import com.melvetor.ren.common.value.instrument.InstrumentComponentAvailabilityEnum;
import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import com.melvetor.ren.common.value.instrument.SPNBoardEnum;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Instrument implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Slots 1 to 60 are on carousel A, the following ones on carousel B. */
	private static final int SLOTS_PER_CAROUSEL = 60;

	private String address;
	private InstrumentComponentAvailabilityEnum barcodeAvailability;
	private int cardmapCapacity;
	private int cardmapUsage;
	private InstrumentComponentAvailabilityEnum carouselAvailability;
	private int carouselSize;
	/**
	 * Starts empty, and carousels are added through the live map from getCarousels. Every lookup,
	 * including getCarouselA, getCarouselB and getCarouselBySlot, returns null for an id that has
	 * no entry.
	 */
	private Map<CarouselIdEnum,Carousel> carousels = new HashMap<>();
	private InstrumentComponentAvailabilityEnum cassetteMemoryAvailability;
	private InstrumentType classification;
	private boolean commEnabled;
	private String commProtocol;
	private boolean delete;
	private int diluent;
	private InstrumentComponentAvailabilityEnum dilutorAvailability;
	/**
	 * Holds a firmware version for each SPN board and is filled through the live map from
	 * getFirmwareMap; it is separate from the single firmwareVersion string.
	 */
	private Map<SPNBoardEnum,String> firmwareMap = new HashMap<>();
	private String firmwareVersion;
	private long id;
	private long lastUpdateEpoch;
	private Date lastUpdated;
	private String name;
	private InstrumentComponentAvailabilityEnum pipetorAvailability;
	private InstrumentComponentAvailabilityEnum sealorAvailability;
	private String serialNumber;
	private int straws;
	private Object subComponentStatus;
	private InstrumentComponentAvailabilityEnum transportAvailability;
	private InstrumentComponentAvailabilityEnum vacuumAvailability;
	/**
	 * Starts true, and no setter is declared in this class.
	 */
	private boolean valid = true;

	public Instrument() {
	}

	/**
	 * Sets only the name, serial number, comm flag and address; the availability fields stay null,
	 * the counts stay 0 and the maps stay empty.
	 */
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

	public void setBarcodeAvailability(InstrumentComponentAvailabilityEnum barcodeAvailability) {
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
		return carousels.get(CarouselIdEnum.A);
	}

	public void setCarouselAvailability(InstrumentComponentAvailabilityEnum carouselAvailability) {
		this.carouselAvailability = carouselAvailability;
	}

	public Carousel getCarouselB() {
		return carousels.get(CarouselIdEnum.B);
	}

	public Carousel getCarouselById(CarouselIdEnum carouselId) {
		return carousels.get(carouselId);
	}

	/**
	 * @param carouselSlot a slot number of the instrument: slots above 60 belong to carousel B
	 * @return the carousel holding the slot, null when the instrument has none
	 */
	public Carousel getCarouselBySlot(int carouselSlot) {
		// Only the upper bound is tested: slot 60 gives A, slot 61 gives B, and 0 or a negative
		// number also gives A.
		return carouselSlot > SLOTS_PER_CAROUSEL ? getCarouselB() : getCarouselA();
	}

	/**
	 * @return the statuses of all carousels (current and recorded) whose record date lies in the
	 *         range (both ends included; a null end leaves that side open), oldest first
	 */
	public List<CarouselStatus> getQCStatusHistoryForDateRange(Date startDate, Date endDate) {
		List<CarouselStatus> result = new ArrayList<>();
		for (Carousel carousel : carousels.values()) {
			// The copy matters: adding the current status straight to the returned history list
			// would put it into the carousel's own list.
			List<CarouselStatus> statuses = new ArrayList<>(carousel.getStatusHistoryExcludeCurrent());
			// A carousel without a current status contributes only its history.
			if (carousel.getCurrentStatus() != null) {
				statuses.add(carousel.getCurrentStatus());
			}
			for (CarouselStatus status : statuses) {
				Date recordDate = status.getRecordDate();
				// Both bounds are inclusive: a status recorded exactly at startDate passes because
				// it is not before that date. Statuses with a null date are skipped, which also
				// keeps the comparator below from meeting a null.
				if (recordDate != null && (startDate == null || !recordDate.before(startDate))
						&& (endDate == null || !recordDate.after(endDate))) {
					result.add(status);
				}
			}
		}
		// Collections.sort is stable, so statuses with equal dates keep their collection order.
		// Within a carousel the history comes before the current status, and the carousels follow
		// the HashMap's unspecified order.
		Collections.sort(result, new Comparator<CarouselStatus>() {
			@Override
			public int compare(CarouselStatus status1, CarouselStatus status2) {
				return status1.getRecordDate().compareTo(status2.getRecordDate());
			}
		});
		return result;
	}

	public int getCarouselSize() {
		return carouselSize;
	}

	public void setCarouselSize(int carouselSize) {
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

	public String getCommProtocol() {
		return commProtocol;
	}

	public void setCommProtocol(String commProtocol) {
		this.commProtocol = commProtocol;
	}

	public boolean getDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public int getDiluent() {
		return diluent;
	}

	public void setDiluent(int diluent) {
		this.diluent = diluent;
	}

	public void setDilutorAvailability(InstrumentComponentAvailabilityEnum dilutorAvailability) {
		this.dilutorAvailability = dilutorAvailability;
	}

	public Map<SPNBoardEnum,String> getFirmwareMap() {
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

	public void setLastUpdateEpoch(long lastUpdateEpoch) {
		this.lastUpdateEpoch = lastUpdateEpoch;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPipetorAvailability(InstrumentComponentAvailabilityEnum pipetorAvailability) {
		this.pipetorAvailability = pipetorAvailability;
	}

	public void setSealorAvailability(InstrumentComponentAvailabilityEnum sealorAvailability) {
		this.sealorAvailability = sealorAvailability;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public int getStraws() {
		return straws;
	}

	public void setStraws(int straws) {
		this.straws = straws;
	}

	public Object getSubComponentStatus() {
		return subComponentStatus;
	}

	public void setTransportAvailability(InstrumentComponentAvailabilityEnum transportAvailability) {
		this.transportAvailability = transportAvailability;
	}

	public void setVacuumAvailability(InstrumentComponentAvailabilityEnum vacuumAvailability) {
		this.vacuumAvailability = vacuumAvailability;
	}

	public boolean isValid() {
		return valid;
	}
}
