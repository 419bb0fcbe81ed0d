/*
 * Holds per-model defaults for waste container size, carousel temperature limits and wavelength
 * lists, and declares lookup by instrument type. InstrumentTypeDAImpl uses these defaults when it
 * seeds a missing type.
 */
package com.melvetor.ren.domain.instrument;

import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import com.melvetor.ren.domain.GenericDA;

public interface InstrumentTypeDA extends GenericDA<InstrumentType, Long> {
	
    int COMPACT_WASTE_CONTAINER_SIZE = 60;
    float COMPACT_MIN_ACCEPT_TEMP = (float) 34.5;
    float COMPACT_MAX_ACCEPT_TEMP = (float) 36.5;
    /**
     * COMPACT lists three wavelengths, while the other models list four, ending in -1.
     */
    int[] COMPACT_WAVELENGTHS = new int[] {660, 568, 430};
    int DEVELOPMENT_WASTE_CONTAINER_SIZE = 300;
    int[] DEVELOPMENT_WAVELENGTHS = new int[] {660, 568, 430, -1};
    int VITEK2_WASTE_CONTAINER_SIZE = 60;
    int[] VITEK2_WAVELENGTHS = new int[] {660, 568, 430, -1};
    int VITEK2XL_WASTE_CONTAINER_SIZE = 120;
    int[] VITEK2XL_WAVELENGTHS = new int[] {660, 568, 430, -1};

	public InstrumentType getInstrumentTypeByType(InstrumentTypeEnum classificationType); 
}
