package com.melvetor.ren.ds.qc;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeDSException;
import com.melvetor.ren.common.exceptions.ValidationException;
import com.melvetor.ren.common.value.config.IdCardConfigInfo;
import com.melvetor.ren.common.value.config.exceptions.IdCardConfigInfoCheckedException;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.qc.LotData;
import com.melvetor.ren.common.value.qc.LotDetailData;
import com.melvetor.ren.common.value.qc.ShipmentData;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Collection;
import java.util.List;

/**
 *
 * QualityControlDS
 *
 */
public interface QualityControlDS
  extends BS
{

    /**
     * return true if a shipment exists that match the following parameters: lot
     * number, card type, organism and contact for expected values screen.
     *
     * @param shipment Info pertaining to search.
     * @return If the shipment exist.
     * @throws UnknownCardTypeDSException
     * @throws RenDSInternalException
     */
    public boolean shipmentExists( ShipmentData shipment )
      throws UnknownCardTypeDSException, RenDSInternalException;

    /**
     * returns all shipments for one lot
     *
     * @param lot the lot information used to retrieve the shipments
     * @return Collection of ShipmentData
     * @throws UnknownCardTypeDSException
     * @throws RenDSInternalException
     */
    Collection<ShipmentData> getShipments( LotData lot ) throws UnknownCardTypeDSException, RenDSInternalException;

    /**
     * Retrieves a shipment using it's unique id.
     *
     * @param shipmentId ID of shipment in database to retrieve
     * @return ShipmentData object wrapping Shipment, also includes LotDetailData desired for use by user interface
     * @throws RenDSInternalException
     * @throws UnknownCardTypeDSException
     * @throws ValidationException
     *
     */
    ShipmentData getShipmentById( long shipmentId )
      throws RenDSInternalException, UnknownCardTypeDSException, ValidationException;

    /**
     * Retrieves all shipments.
     *
     * @return List of ShipmentData object wrapping Shipment, also includes LotDetailData desired for use by user interface
     * @throws UnknownCardTypeDSException
     * @throws RenDSInternalException
     * @throws ValidationException
     */
    List<ShipmentData> getAllShipments()
      throws UnknownCardTypeDSException, RenDSInternalException, ValidationException;

    /**
     * add or edit a shipment of expected values acquisition.
     *
     * @param shipment the shipment value-object.
     * @throws UnknownCardTypeDSException
     * @throws RenDSInternalException
     */
    public void addOrEditShipment( ShipmentData shipment )
      throws UnknownCardTypeDSException, RenDSInternalException;

    /**
     * returns the lot detail for one lot
     *
     * @return LotDetailData
     * @throws UnknownCardTypeDSException
     * @throws RenDSInternalException
     */
    LotDetailData getLotDetail( LotData lotData )
      throws UnknownCardTypeDSException, RenDSInternalException;

    /**
     * Return shipment lot detail using the latest shipment for specified lot data.
     * @param lotData
     * @throws UnknownCardTypeDSException
     * @throws RenDSInternalException
     */
    LotDetailData getLotDetailByLatestShipment( LotData lotData )
      throws UnknownCardTypeDSException, RenDSInternalException;

    /**
     * Method to retrieve IdCardConfigInfo base on card code.
     *
     * @param cardCode
     * @throws IdCardConfigInfoCheckedException
     */
    public IdCardConfigInfo getIdCardConfigByCardCode( String cardCode )
      throws IdCardConfigInfoCheckedException;

    /**
     * Returns the shipment information for a barcode.
     *
     * @param barcode
     * @throws DSInternalException
     * @throws InvalidCardBarcodeException
     * @throws UnknownCardTypeDSException
     */
    public ShipmentData[] getShipmentInfoList( String barcode )
      throws DSInternalException, InvalidCardBarcodeException, UnknownCardTypeDSException;

    /**
     * used to retrieve expected offline results and their subsequent colors
     *
     * @param barcode
     * @param organismCode
     * @throws com.melvetor.common.exception.ReadDSException
     */
    public OfflineResultInfo[] getExpectedOfflineResults( String barcode, String organismCode )
      throws ReadDSException;

    /**
     * returns true if is a valid barcode irrespective if the LWO is set to production or qc
     *
     * @param in_lotBarcode
     */
    public boolean isBarcodeValid( String in_lotBarcode );

    /**
     * extracts lot number from barcode.
     *
     * @param in_lotBarcode
     * @return <code>null</code> if barcode is invalid
     */
    public String extractLotNumber( String in_lotBarcode );

    /**
     * Returns all card names for instrument.
     * @throws ReadDSException
     */
    String[] getAllCardNames() throws ReadDSException;
}
