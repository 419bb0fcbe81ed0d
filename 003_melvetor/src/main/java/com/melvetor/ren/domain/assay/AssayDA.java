/*
 * Declares the assay-specific persistence operations built on the generic entity contract:
 * single-assay lookups by barcode and cassette type (optionally with card status), deletion by
 * collection or id, and per-instrument assay counts.
 */
package com.melvetor.ren.domain.assay;

import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.domain.instrument.Instrument;

import java.util.Collection;

public interface AssayDA extends GenericDA<Assay, Long> {

	Assay getAssayByBarcodeCassetteType(String barcode, CassetteTypeEnum cassetteType);

	void deleteAssaysSafe(Collection<Assay> assaysToDelete);

    void delete(Long id);

    Assay getAssayByBarcodeCardTypeCassetteType(String barcode, CardStatusEnum cardStatus, CassetteTypeEnum cassetteType);

    long getActiveAssayCountByInstrument(Instrument instrument);

    void clearInstrumentOnInactiveIsolates();

    long getQCAssayCountByInstrument(Instrument instrument);

}
