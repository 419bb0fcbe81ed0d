/*
 * Turns an InstrumentType domain object into an InstrumentClassificationInfo value object created
 * by the CassetteVOFactory given to the constructor.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.ren.common.value.cassette.CassetteVOFactory;
import com.melvetor.ren.common.value.cassette.InstrumentClassificationInfo;
import com.melvetor.ren.domain.instrument.InstrumentType;
import com.melvetor.ren.hibernate.IDHandle;

public class CassetteClassificationVOPopulator 
{
	private CassetteVOFactory factory;
	
	public CassetteClassificationVOPopulator(CassetteVOFactory factory)
	{
		this.factory = factory;
	}
	
	public InstrumentClassificationInfo createInstrumentClassificationInfo(InstrumentType instrumentType)
	{
		InstrumentClassificationInfo retval = factory.createInstrumentClassificationInfo();
		// Carousel size is always 0, not read from the instrument type; the other fields are
		// copied straight across, and the classification handle wraps the type's id.
		retval.setCarouselSize(0);
		retval.setCassetteSize(instrumentType.getCassetteSize());
		retval.setClassificationHandle(new IDHandle(instrumentType.getId()));
		retval.setCommunicationType(instrumentType.getCommunicationType());
		retval.setMaxAcceptableCarouselTemperature(instrumentType.getMaxAcceptableCarouselTemperature());
		retval.setMinAcceptableCarouselTemperature(instrumentType.getMinAcceptableCarouselTemperature());
		retval.setWasteContainerSize(instrumentType.getWasteContainerSize());
		return retval;
	}
}
