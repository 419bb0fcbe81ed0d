/*
 * Declares the business-service operations on assays, which are identified by card barcodes.
 * Callers first validate a barcode, then create a virtual, terminated or regular assay. They
 * update it through carousel slots, epochs and raw-data additions, and finally reanalyze, eject or
 * terminate it. Lookups return assays by barcode string, CardBarCode, cassette type or id, and a
 * workspace-wide end-of-day step is also part of the contract.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.bs.exception.DuplicateDataBSException;
import com.melvetor.ren.bs.exception.ExpiredCardBSException;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.share.primitives.CardBarCode;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Date;

/**
 * Extends EndOfDayMaintenanceProcess as well as BS, so every implementation must also satisfy the
 * end-of-day maintenance contract.
 */
public interface AssayBS extends BS, EndOfDayMaintenanceProcess {
	/**
	 * Returns the card's resulting CardStatusEnum rather than void.
	 */
	public CardStatusEnum ejectCard(Assay assay) throws UpdateBSException;

	/**
	 * Declares no checked exception, unlike the other state-changing methods here.
	 */
	public void terminateAssay(Assay assay);

	public void setCarouselSlot(Assay assay, int carouselSlot) throws UpdateBSException;

	/**
	 * @param barcode Barcode of the card
	 * @throws DuplicateDataBSException
	 * @throws ExpiredCardBSException
	 * @throws InvalidCardBarcodeException
	 * @throws UnknownCardTypeBSException
	 */
	public void validateBarcode(String barcode) throws DuplicateDataBSException, ExpiredCardBSException,
			InvalidCardBarcodeException, UnknownCardTypeBSException;

	/**
	 * @param barcode Barcode of the card
	 * @return true if card has already been used
	 */
	public boolean isBarcodeUsed(String barcode);

	/**
	 * @param barcode Barcode of the card
	 * @param cassetteType Type of cassette to be checked
	 * @return True if the card has already been used, else false
	 */
	public boolean isBarcodeUsed(String barcode, CassetteTypeEnum cassetteType);

	/**
	 * The virtual variant takes a dilution type but no Instrument object.
	 */
	public Assay createVirtualAssay(CardBarCode cardBarCode, Date date, final int instrumentId,
			Cassette cassetteType, DilutionTypeEnum dilutionTypeEnum)
			throws CreateBSException, UnknownCardTypeBSException;

	/**
	 * This overload takes the weight serial number and operator id as plain strings instead of an
	 * Instrument.
	 */
	public Assay createTerminatedAssay(CardBarCode cardBarCode, Date date, final int instrumentId,
			final String ponderationWeightSerialNumber, final String operatorId, Cassette cassetteType)
			throws CreateBSException, UnknownCardTypeBSException;

	public Assay createTerminatedAssay(final CardBarCode cardBarCode, Date date, final int instrumentId,
			final Instrument instrument, final Cassette cassetteType) throws CreateBSException,
			UnknownCardTypeBSException;

	/**
	 * Takes both an instrument id and an Instrument object, plus the dilution type.
	 */
	public Assay createRegularAssay(CardBarCode cardBarCode, Date date, final int instrumentId,
			final Instrument instrument, final DilutionTypeEnum dilutionTypeEnum, final Cassette cassetteType)
			throws CreateBSException, UnknownCardTypeBSException;

	public void setInoculationEpoch(Assay assay, int inoculationEpoch) throws UpdateBSException;

	public void setIncubationEpoch(Assay assay, int incubationEpoch) throws UpdateBSException;

	/**
	 * The two flags are independent: one controls rereading raw data, the other forcing the end of
	 * the assay.
	 */
	public void reAnalyze(Assay assay, boolean rawDataReadAgain, boolean forceEndOfAssay) throws ReadBSException;

	/**
	 * Declares no checked exception, so the outcome is reported through the returned
	 * RawDataStatus.
	 */
	public RawDataStatus addRawData(final Assay assay, final int epoch, final Date date, final int wellId,
			final String data);

	public void endOfDayProcessing(DataWorkspaceEnum workspaceEnum) throws UpdateBSException;

	public boolean haveCreationRecord(CardBarCode cardBarCode);

	public Date getCreationDate(CardBarCode cardBarCode);

	/**
	 * String and CardBarCode overloads are offered for each typed lookup.
	 */
	public ASTAssay getASTAssay(String cardBarCode);

	public ASTAssay getASTAssay(CardBarCode cardBarCode);

	public IDAssay getIDAssay(String cardBarCode);

	public IDAssay getIDAssay(CardBarCode cardBarCode);

	public Assay getAssay(String cardBarCode);

	/**
	 * Takes a boxed Long id, while getTaxonResultById takes a primitive long.
	 */
	public Assay getAssayById(Long assayId);

	public Assay getAssay(String cardBarCode, CassetteTypeEnum cassetteType);

	public TaxonResult getTaxonResultById(long assayId);
}
