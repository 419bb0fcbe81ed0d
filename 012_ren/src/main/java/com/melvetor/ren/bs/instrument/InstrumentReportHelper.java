package com.melvetor.ren.bs.instrument;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.value.instrument.CarouselStatusInfo;
import com.melvetor.ren.common.value.instrument.InstrumentComponentAvailabilityEnum;
import com.melvetor.ren.common.value.instrument.OpticsEnum;
import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import com.melvetor.ren.common.value.instrument.message.CassetteMemoryStatusEnum;
import com.melvetor.ren.domain.instrument.Carousel;
import com.melvetor.ren.domain.instrument.CarouselStatus;
import com.melvetor.ren.domain.instrument.Instrument;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This class includes helper methods for instrument reports
 * 
 */
public class InstrumentReportHelper {

    /** The logger */
    private static final CommonLogger logger = new CommonLogger(InstrumentReportHelper.class);

    /**
     * Gets a list of carouses status conevting the CarouselStatus BO to a map of Carousel Statuses (Slots Left, Temp, etc.)
     * 
     * @param instrumentStatusHistory list of Carousel Status domain objects
     * @return Map of map of carousel id and carousel data (temp, slots left, etc.) array sorted by status date
     */
    public static Map<Date, Map<CarouselIdEnum, CarouselStatusInfo>> getListOfCarouselStatus(List<CarouselStatus> instrumentStatusHistory) {
        // Callers always get a non-null map sorted by ascending date. A null or empty history
        // gives an empty map.
        SortedMap<Date, Map<CarouselIdEnum, CarouselStatusInfo>> returnValue = new TreeMap<Date, Map<CarouselIdEnum, CarouselStatusInfo>>();

        if (instrumentStatusHistory != null && instrumentStatusHistory.size() > 0) {
            returnValue = calculateCarouselStatus(instrumentStatusHistory);
        }

        return returnValue;
    }

    /**
     * Aggregates data by status run date, and then then creates a map of Carousel Id and the specific data for the carousel
     * 
     * @param instrumentStatusHistory list of Carousel Status domain objects
     * @return map of status date to the carousel data recorded at that date
     */
    private static SortedMap<Date, Map<CarouselIdEnum, CarouselStatusInfo>> calculateCarouselStatus(List<CarouselStatus> instrumentStatusHistory) {

        // Sorts records by date in the map
        SortedMap<Date, Map<CarouselIdEnum, CarouselStatusInfo>> returnValue = new TreeMap<Date, Map<CarouselIdEnum, CarouselStatusInfo>>();

        // Records with exactly the same record date are grouped into one inner map, one entry per
        // carousel id. If two records share both date and carousel id, the later one in the list
        // replaces the earlier one.
        for (CarouselStatus instrumentCarouselStatus : instrumentStatusHistory) {

            // The date is a TreeMap key compared by natural order, so a null record date fails on
            // the lookup below.
            Date statusDate = instrumentCarouselStatus.getRecordDate();

            CarouselStatusInfo carouselStatus = convertToCarouselStatus(instrumentCarouselStatus);

            Map<CarouselIdEnum, CarouselStatusInfo> existingCombinedCarousel = returnValue.get(statusDate);

            // Records that are not valid give no converted status and are left out
            if (carouselStatus == null) {
                continue;
            }

            if (existingCombinedCarousel == null) {
                // Creates a map with carousel id and specific data
                Map<CarouselIdEnum, CarouselStatusInfo> combinedCarousel = new HashMap<CarouselIdEnum, CarouselStatusInfo>();
                combinedCarousel.put(carouselStatus.getCarouselId(), carouselStatus);
                returnValue.put(statusDate, combinedCarousel);
            } else {
                existingCombinedCarousel.put(carouselStatus.getCarouselId(), carouselStatus);
            }

        }
        return returnValue;
    }

    /**
     * Method that controls the conversion between (BO domain) CarouselStatus and CarouselStatusInfo (transient instance)
     * 
     * @param instrumentCarouselStatus the carousel status domain object
     * @return the converted status, or null if the given status is null or not valid
     */
    private static CarouselStatusInfo convertToCarouselStatus(CarouselStatus instrumentCarouselStatus) {
        // Null or invalid input gives null. Valid input gives a new info object.
        CarouselStatusInfo returnValue = null;
        if (instrumentCarouselStatus != null && instrumentCarouselStatus.isValid()) {
            // TODO:Should that map be passed by value, so it is not being modified down the read?
            Map<OpticsEnum, InstrumentComponentAvailabilityEnum> opticsStatusInfoMap = new Hashtable<OpticsEnum, InstrumentComponentAvailabilityEnum>();

            // The entries are copied into a new Hashtable, so the returned info does not hold the
            // domain object's own map.
            Map<OpticsEnum, InstrumentComponentAvailabilityEnum> opticsStatusMap = instrumentCarouselStatus.getOpticsStatusMap();
            Set<OpticsEnum> opticsKeySet = opticsStatusMap.keySet();
            for (OpticsEnum opticsKey : opticsKeySet) {
                InstrumentComponentAvailabilityEnum opticsAvailability = opticsStatusMap.get(opticsKey);
                // Hashtable refuses null values, so a null availability in the source map throws
                // here.
                opticsStatusInfoMap.put(opticsKey, opticsAvailability);
            }
            returnValue = new CarouselStatusInfo(instrumentCarouselStatus.getTemperature(), instrumentCarouselStatus.getSlotsLeft(), opticsStatusInfoMap,
                    instrumentCarouselStatus.getRecordDate(), instrumentCarouselStatus.getReaderStatus(), instrumentCarouselStatus.getCarouselId());

        }
        return returnValue;
    }

    /**
     * Method that gets the last status of the carousel and it's properties (retrieved from the instrument object provided).
     * 
     * @param instrument the instrument whose carousels are read
     * @return map of carousel id and current carousel data; empty if the instrument is null or not valid
     */
    public static Map<CarouselIdEnum, CarouselStatusInfo> getCarouselStatus(Instrument instrument) {
        // A null or invalid instrument gives an empty map. A missing carousel is left out rather
        // than reported with defaults.
        Map<CarouselIdEnum, CarouselStatusInfo> returnValue = new HashMap<CarouselIdEnum, CarouselStatusInfo>();

        if (instrument != null && instrument.isValid()) {

            // First carousel A
            Carousel carouselA = instrument.getCarouselA();
            if (carouselA != null) {
                CarouselStatus currentStatusA = carouselA.getCurrentStatus();

                Map<OpticsEnum, InstrumentComponentAvailabilityEnum> opticsStatusInfoMap = new Hashtable<OpticsEnum, InstrumentComponentAvailabilityEnum>();
                Map<OpticsEnum, InstrumentComponentAvailabilityEnum> opticsStatusMap = null;
                // A carousel without a current status is still reported, with empty optics,
                // temperature 0, slots left 0, and null record date and reader status.
                if (currentStatusA != null) {
                    opticsStatusMap = currentStatusA.getOpticsStatusMap();
                } else {
                    opticsStatusMap = new HashMap<OpticsEnum, InstrumentComponentAvailabilityEnum>();

                }
                Set<OpticsEnum> opticsKeySet = opticsStatusMap.keySet();
                for (OpticsEnum opticsKey : opticsKeySet) {
                    InstrumentComponentAvailabilityEnum opticsAvailability = opticsStatusMap.get(opticsKey);
                    opticsStatusInfoMap.put(opticsKey, opticsAvailability);
                }

                // The key comes from the carousel itself, not from its status, so it is present
                // even when the status is null.
                CarouselStatusInfo carouselStatusInfoA = new CarouselStatusInfo((currentStatusA == null ? 0F : currentStatusA.getTemperature()),
                        (currentStatusA == null ? 0 : currentStatusA.getSlotsLeft()), opticsStatusInfoMap, (currentStatusA == null ? null : currentStatusA.getRecordDate()),
                        (currentStatusA == null ? null : currentStatusA.getReaderStatus()), carouselA.getCarouselId());
                returnValue.put(carouselStatusInfoA.getCarouselId(), carouselStatusInfoA);
            }

            // Then carousel B
            Carousel carouselB = instrument.getCarouselB();
            // Carousel B is put after carousel A. If both carry the same id, B's entry replaces
            // A's.
            if (carouselB != null) {
                CarouselStatus currentStatusB = carouselB.getCurrentStatus();

                Map<OpticsEnum, InstrumentComponentAvailabilityEnum> opticsStatusInfoMap = new Hashtable<OpticsEnum, InstrumentComponentAvailabilityEnum>();
                Map<OpticsEnum, InstrumentComponentAvailabilityEnum> opticsStatusMap = null;
                if (currentStatusB != null) {
                    opticsStatusMap = currentStatusB.getOpticsStatusMap();
                } else {
                    opticsStatusMap = new HashMap<OpticsEnum, InstrumentComponentAvailabilityEnum>();
                }
                Set<OpticsEnum> opticsKeySet = opticsStatusMap.keySet();
                for (OpticsEnum opticsKey : opticsKeySet) {
                    InstrumentComponentAvailabilityEnum opticsAvailability = opticsStatusMap.get(opticsKey);
                    opticsStatusInfoMap.put(opticsKey, opticsAvailability);
                }

                CarouselStatusInfo carouselStatusInfoB = new CarouselStatusInfo((currentStatusB == null ? 0F : currentStatusB.getTemperature()),
                        (currentStatusB == null ? 0 : currentStatusB.getSlotsLeft()), opticsStatusInfoMap, (currentStatusB == null ? null : currentStatusB.getRecordDate()),
                        (currentStatusB == null ? null : currentStatusB.getReaderStatus()), carouselB.getCarouselId());
                returnValue.put(carouselStatusInfoB.getCarouselId(), carouselStatusInfoB);
            }

        }
        return returnValue;
    }

    /**
     * Maps a cassette memory availability to a cassette memory mode. Null gives null. Only
     * AVAILABLE maps to SMART_CARRIER; every other availability maps to CASSETTE_ONLY.
     */
    public static CassetteMemoryStatusEnum getCassetteMemoryMode(InstrumentComponentAvailabilityEnum cassetteMode) {
        CassetteMemoryStatusEnum returnValue = null;
        if (cassetteMode != null) {
            if (cassetteMode.equals(InstrumentComponentAvailabilityEnum.AVAILABLE)) {
                returnValue = CassetteMemoryStatusEnum.SMART_CARRIER;
            } else {
                returnValue = CassetteMemoryStatusEnum.CASSETTE_ONLY;
            }
        }

        return returnValue;
    }

}
