package com.melvetor.ren.domain.instrument;

import com.melvetor.ren.domain.GenericDA;

import java.util.Date;
import java.util.List;

/**
 * <code>InstrumentDA</code> is the Data Access object for access to the
 * Instrument domain table.
 * 
 */
public interface InstrumentDA extends GenericDA<Instrument, Long> {

    /**
     * Look up an instrument by its VITEK 2 serial number.
     * 
     * @param serialNumber
     * @return the instrument, or null if not found
     */
    Instrument getInstrumentBySerialNumber(String serialNumber);

    /**
     * returns all instruments with communication enabled.
     * 
     * @return
     */
    List<Instrument> getCommEnabledInstruments();

    /**
     * create initial CarouselStatus information for a newly discovered carousel for a specific instrument.
     * @param instrument
     * @param carousel
     * @param messageTime time of the message to be logged on instrument info.
     */
	void createInitialCarouselStatus(Instrument instrument, Carousel carousel, Date messageTime);
}
