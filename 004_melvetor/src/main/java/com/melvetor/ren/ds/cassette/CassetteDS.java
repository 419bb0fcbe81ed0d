/*
 * Service contract for cassettes, covering tree and display listings, reading and saving
 * cassettes, and validating isolates, tests, barcodes and virtual cassettes. It also covers
 * defining and deleting virtual cassettes, producing cassette reports, checking instrument
 * capacity, querying web cassettes and supplying filter and search options. It extends the
 * framework BS type. Failures surface through the checked exceptions each signature declares, and
 * several methods declare none.
 */
package com.melvetor.ren.ds.cassette;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.cassette.CassetteDisplayInfo;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.exceptions.CassetteNotFoundException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.cassette.AssaySearchOptions;
import com.melvetor.ren.common.value.cassette.BarcodeInfo;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.CassetteFilterFieldsOptions;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.CassetteSummary;
import com.melvetor.ren.common.value.cassette.DeleteVirtualCassetteRequest;
import com.melvetor.ren.common.value.cassette.IsolateDefinition;
import com.melvetor.ren.common.value.cassette.UpdateCassetteRequest;
import com.melvetor.ren.common.value.cassette.VirtualCassetteValidationInfo;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import com.melvetor.ren.common.value.instrument.InstrumentSpace;
import com.melvetor.ren.common.value.messaging.IsolateMessage;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Collection;
import java.util.List;
import java.util.SortedMap;

public interface CassetteDS extends BS {

	/**
	 * Retrieve the server version of the cassette tree for display in the client
	 */
	public CassetteSummary[] getCassetteTree(CassetteTypeEnum cassetteType) throws DSInternalException;

	/**
	 * Unlike getCassetteTree, this variant declares no checked exception.
	 */
	public CassetteSummary[] getUnfilteredCassetteTree(CassetteTypeEnum cassetteType);

	/**
	 * Filters come in two maps, one for keys allowing several values and one for single-valued
	 * keys, and both keep their keys sorted.
	 */
	public List<CassetteDisplayInfo> getCassetteDisplayInfos(SortedMap<String, List<String>> multiValueFilters,
			SortedMap<String, String> singleValueFilters);

	/**
	 * CassetteNotFoundException is declared apart from DSInternalException, so callers can tell a
	 * missing cassette from an internal failure.
	 */
	public CassetteInfo getCassetteInfo(BOHandle cassetteHandle) throws DSInternalException, CassetteNotFoundException;

	public CassetteInfo updateCassetteInfo(UpdateCassetteRequest request) throws SystemException;

	void validateCandidateIsolate(BaseIsolateDefinition isolateDefinition) throws SystemException;

	void validateCandidateIsolateTests(Collection<String> testNames) throws SystemException;

	public String[] getAvailableVirtualCassettes() throws DSInternalException;

	public CassetteInfo defineVirtualCassette(CassetteInfo cassetteInfo) throws SystemException;

	public void deleteVirtualCassette(DeleteVirtualCassetteRequest request) throws SystemException;

	/**
	 * This overload takes a handle plus a flag for obsolete temporary isolates, whereas the
	 * overload above takes a request object.
	 */
	public void deleteVirtualCassette(BOHandle cassetteHandle, boolean deleteObsoleteTemporaryIsolates) throws SystemException;

	public void validateBarCode(BarcodeInfo barcode) throws SystemException;

	/**
	 * This overload takes only the barcode, while the next one also takes a cassette type.
	 */
	public boolean isBarcodeUsed(String barcode);

	public boolean isBarcodeUsed(String barcode, CassetteTypeEnum cassetteType);

	public RendererParams createCassetteReport(BOHandle cassetteHandle) throws DSInternalException, CassetteNotFoundException;

	public long getRealCassetteIdForUnreconciledVirtualCassette(long virtualCassetteId);

	public RendererParams createBlankCassetteReport() throws DSInternalException;

	public RendererParams createVT2BlankCassetteReport() throws DSInternalException;

	public InstrumentSpace[] verifyInstrumentCapacity(int requiredCapacity) throws ReadDSException, RenDSInternalException;

	/**
	 * It declares plain Exception, so callers must catch or rethrow any checked exception.
	 */
	public void performEndOfDayProcessingForFitTest() throws Exception;

	public IsolateMessage getCassetteSaveMessage();

	VirtualCassetteValidationInfo validateVirtualCassette(boolean requestForSave, CassetteInfo cassette) throws DSInternalException;

	public List<InstrumentInfo> getUnsupportedInstruments(CassetteInfo modifiedCassetteInfo) throws DSInternalException;

	public void validateIsolatesForNonQC(List<IsolateDefinition> isolates) throws DSInternalException;

	/**
	 * Deleting returns a list of CassetteInfo rather than nothing.
	 */
	public List<CassetteInfo> deleteCassette(BOHandle cassetteTO) throws DSInternalException;

	/**
	 * final on an interface parameter does not bind implementations.
	 */
	public long getCountOfRecentWebScsCassettesWithLabel(final String cassetteLabel);

	/**
	 * This method and the next take identical parameters, cassette info, a VT2 flag, a source and
	 * an exclude filter, and each returns a list.
	 */
	public List<CassetteInfo> getRecentWebScsCassettes(CassetteInfo cassetteInfo, boolean isVT2, String source, String excludeFilter);

	public List<CassetteInfo> getActiveWebScsCassettes(CassetteInfo cassetteInfo, boolean isVT2, String source, String excludeFilter);

	public CassetteFilterFieldsOptions getFilterFieldsOptions() throws RenDSInternalException;

	public AssaySearchOptions getAssaySearchOptions() throws RenDSInternalException;
}
