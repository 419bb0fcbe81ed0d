/*
 * Declares cassette persistence operations built on the generic entity contract: cassette lookups
 * by number, status, instrument, barcodes or example, slot-based assay retrieval, reconciliation
 * record access and cleanup, deletion, and retrieval of filter and search options.
 */
package com.melvetor.ren.domain.cassette;

import com.melvetor.ren.bs.cassette.CassetteDisplayInfo;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.value.cassette.AssaySearchOptions;
import com.melvetor.ren.common.value.cassette.CassetteFilterFieldsOptions;
import com.melvetor.ren.common.value.cassette.UpdateCassetteRequest;
import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.List;
import java.util.SortedMap;

public interface CassetteDA extends GenericDA<Cassette, Long> {
	// IMPORTANT:  Once you add/delete/update cassette, please use the generic GenericDA methods and do not use your own home-made ways.

	List<Cassette> findRealCassettes(String cassetteNumber, CassetteStatusEnum cassetteStatus, Instrument instrument);

	/**
	 * Overloaded by getAssayInSlot(String, int), which addresses the cassette by its number
	 * instead of by the entity.
	 */
	Assay getAssayInSlot(Cassette cassette, int slot);
	
    List<Cassette> findVirtualCassetteByCassetteNumber(String cassetteNumber);

    List<Cassette> findVirtualCassetteByBarcodes(List<String> barcodes);
    
    long getCountOfRecentWebScsCassettesWithLabel(String label);

    List<Cassette> findRecentCassettesByExample(Cassette filterData);

    /**
     * Differs from findRecentCassettesByExample only by the extra fromIsolateId argument; the
     * accession and QC finders below are paired the same way.
     */
    List<Cassette> findActiveCassettesByExample(Cassette filterData, int fromIsolateId);
    
    List<Cassette> findRecentWebScsCassettesByAccession(String label, String inventoryLabel);

	List<Cassette> findActiveWebScsCassettesByAccession(String label, String inventoryLabel, int fromIsolateId);

	List<Cassette> findRecentWebScsQcCassettes();

	List<Cassette> findActiveWebScsQcCassettes(int fromIsolateId);
	
	void removeIsolates(Cassette cassette);
	

	List<Cassette> getActiveRealCassettes();
	List<Cassette> getActiveVirtualCassettes();
	/**
	 * Unlike the other active finders, this returns CassetteDisplayInfo rows, with the filters and
	 * the sorting passed as sorted maps keyed by string.
	 */
	List<CassetteDisplayInfo> getActiveCassettes(SortedMap<String, List<String>> filters, SortedMap<String, String> sorting);

	List<Cassette> getRecentVirtualCassettes();

	Cassette getActiveCassette(CassetteTypeEnum cassetteType, String tabletId);
    List<Cassette> getInactiveCandidates();
    List<Cassette> getAllVirtual();

	/**
	 * Reconciliation data is exposed per cassette and per slot record, and the slot form yields an
	 * Assay.
	 */
	ReconciliationRecord getReconciliationRecordOfRealCassette(Cassette cassette);

	Assay getTerminatedCard(SlotReconciliationRecord slot);


	void deleteReconciliationRecords(Cassette vc);


	/**
	 * Offers a list deletion and a single-cassette deletion alongside the inherited generic
	 * delete.
	 */
	void deleteCassettes(List<Cassette> order);

	void deleteCassette(Cassette cassette);
	
	List<String> getMatchingCassetteNumbers(String cassetteNumber);


	Assay getAssayInSlot(String cassetteNumber, int slot);

	
	List<Isolate> findObsoleteTemporaryIsolates(UpdateCassetteRequest cmd);

	

	Cassette deleteAssociatedReconciliationRecords(Cassette cassette);

	long getRealCassetteIdForUnreconciledVirtualCassette(long l);

	
	CassetteFilterFieldsOptions getFilterFieldsOptions();

	AssaySearchOptions getAssaySearchOptions();

	long getCassetteCountByInstrument(Instrument instrument);
}
