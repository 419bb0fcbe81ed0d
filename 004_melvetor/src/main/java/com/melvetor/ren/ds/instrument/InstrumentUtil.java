/*
 * Converts instrument domain objects into InstrumentInfo values, singly or as a list. The list
 * form calls the single form for each element, so both need every instrument to have a non-null
 * classification.
 */
package com.melvetor.ren.ds.instrument;

import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentType;
import com.melvetor.ren.hibernate.IDHandle;

import java.util.ArrayList;
import java.util.List;

public abstract class InstrumentUtil {

	public static InstrumentInfo toInstrumentInfo(final Instrument instrument) {
		final InstrumentType classification = instrument.getClassification();
		
		// The cassette size is narrowed to a short by a cast, so a size above 32767 would wrap.
		final short cassetteCapacity = (short) classification.getCassetteSize();
		final InstrumentTypeEnum instrumentType = classification.getType();
		final InstrumentInfo instInfo = new InstrumentInfo(
				new IDHandle(instrument.getId()),
				instrument.getName(),
				instrument.getSerialNumber(),
				instrumentType,
				cassetteCapacity,
				instrument.getCommProtocol(),
				instrument.getCardmapCapacity(),
				instrument.getCardmapUsage(),
				instrument.getDelete());
		
		return instInfo;
	}
	
	public static List<InstrumentInfo> toInstrumentInfos(final List<Instrument> instruments) {
		// Returns null, not an empty list, for both null and empty input, so callers must check
		// for null.
		if ( instruments == null || instruments.isEmpty() ) return null;
		final List<InstrumentInfo> infos = new ArrayList<InstrumentInfo>();
		for ( final Instrument instrument : instruments ) {
			final InstrumentInfo info = toInstrumentInfo(instrument);
			infos.add( info );
		}
		return infos;
	}
}
