package com.melvetor.ren.ds.qc;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.i18n.IDateTime;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.ValueObject;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.exception.RetrievalBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.qc.QualityControlBS;
import com.melvetor.ren.bs.qc.QualityControlUtility;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeDSException;
import com.melvetor.ren.common.exceptions.ValidationException;
import com.melvetor.ren.common.value.config.IdCardConfigInfo;
import com.melvetor.ren.common.value.config.exceptions.IdCardConfigInfoCheckedException;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.qc.LotData;
import com.melvetor.ren.common.value.qc.LotDataFactory;
import com.melvetor.ren.common.value.qc.LotDetailData;
import com.melvetor.ren.common.value.qc.LotNumberValidator;
import com.melvetor.ren.common.value.qc.ShipmentData;
import com.melvetor.ren.common.value.qc.ShipmentVOValidator;
import com.melvetor.ren.domain.assay.Lot;
import com.melvetor.ren.domain.assay.Shipment;
import com.melvetor.ren.simulator.pepito.InvocationRecord;
import com.melvetor.ren.simulator.pepito.PepitoInvocationRecord;

import fr.melvetor.pepito.fwk.exception.runtime.SystemRuntimeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * QualityControlDSImpl
 *
 */
public class QualityControlDSImpl
  extends RenBaseBS
  implements QualityControlDS
{

    private static final CommonLogger logger = new CommonLogger( QualityControlDSImpl.class );

    /**
     * The common business service
     */
    private QualityControlBS qualityControlBS;

    /** session audit BS */
    private RenSessionAuditBS sessionAuditBS;

    /**
     * Implements method offered by interface
     *
     * @param shipment
     */
    @Override
    @Transactional( readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class )
    public boolean shipmentExists( ShipmentData shipment )
      throws UnknownCardTypeDSException, RenDSInternalException
    {
        // A null from findShipment means no stored shipment matches.
        return ( qualityControlBS.findShipment( shipment ) != null );
    }

    /**
     * returns all shipments for one lot
     *
     * @return Collection of ShipmentData
     */
    @Override
    @Transactional( readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class )
    public Collection<ShipmentData> getShipments( LotData lot )
      throws UnknownCardTypeDSException, RenDSInternalException
    {
        return qcUtility().getShipments( lot );
    }

    /**
     * Retrieves a shipment using it's unique id. Also includes LotDetailData desired for use by user interface
     *
     * @param shipmentId ID of shipment in database to retrieve
     */
    @Override
    @Transactional( readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class )
    public ShipmentData getShipmentById( long shipmentId )
      throws RenDSInternalException, UnknownCardTypeDSException, ValidationException
    {
        Shipment shipment = qualityControlBS.getShipmentById( shipmentId );
        return toShipmentData( shipment );
    }

    /**
     * Retrieves all shipments. Also includes LotDetailData desired for use by user interface
     *
     * @return all shipments
     */
    @Override
    @Transactional( readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class )
    public List<ShipmentData> getAllShipments()
      throws UnknownCardTypeDSException, RenDSInternalException, ValidationException
    {
        List<ShipmentData> allShipments = new ArrayList<ShipmentData>();
        List<Shipment> rawShipments = qualityControlBS.getAllShipments();
        // An empty list gives an empty result, and a single failed conversion aborts the whole
        // list.
        for ( Shipment shipment : rawShipments )
        {
            ShipmentData shipData = toShipmentData( shipment );
            allShipments.add( shipData );
        }
        return allShipments;
    }

    /**
     * converts business shipment to shipment data components
     * @param shipment set shipment object.
     * @return converted shipment.
     * @throws ValidationException
     * @throws UnknownCardTypeDSException
     * @throws RenDSInternalException
     */
    private ShipmentData toShipmentData( Shipment shipment )
      throws ValidationException, UnknownCardTypeDSException, RenDSInternalException
    {
        // Get display details for lot value object.
        LotData lotData = new LotDataFactory().createFromLotBarcode( shipment.getLotNumber() );
        // This call goes to this object rather than through a Spring proxy, so it runs in the
        // caller's transaction and not in its own.
        LotDetailData lotDetailData = getLotDetail( lotData );
        // The shipment's own certificate flag replaces whatever the lot detail carried.
        lotDetailData.setCertificateOfCompliance( shipment.isCertificateOfConformance() );
        return new ShipmentData( shipment, lotDetailData );
    }

    /**
     * add or edit a shipment of expected values acquisition
     *
     * @param shipment the shipment value-object.
     */
    @Override
    @Transactional( propagation = Propagation.REQUIRED, rollbackFor = Exception.class )
    public void addOrEditShipment( ShipmentData shipment )
      throws UnknownCardTypeDSException, RenDSInternalException
    {
        try
        {
            // record invocation.
            InvocationRecord ir = new PepitoInvocationRecord( this, "addOrEditShipment", new ValueObject[] { shipment }, (ValueObject[]) null, null );
            // The call is recorded for both add and edit. It is recorded before
            // validation, so rejected shipments are recorded too.
            BSLookupUtil.getInvocationRecorderBS().recordInvocation( ir );
            // Check VO.
            new ShipmentVOValidator().validate( shipment );
            // Audit changes made to the shipment and its lot
            auditChanges( shipment );
            // add the shipment.
            this.qualityControlBS.addOrEditShipment( shipment );
        }
        catch ( ValidationException
          | RuntimeException
          | RenSessionAuditBSException
          | Error ex )
        {
            // Validation, audit and runtime failures all surface as RenDSInternalException. Since
            // rollbackFor covers every Exception, the transaction is rolled back.
            throw new RenDSInternalException( ex );
        }
        catch ( UnknownCardTypeBSException e )
        {
            // Unknown card types keep their own meaning as the DS-level exception.
            throw new UnknownCardTypeDSException( e );
        }

    }

    /**
     * Audits changes in shipment.
     * @param shipment
     * @throws RenSessionAuditBSException
     */
    protected void auditChanges( ShipmentData shipment )
      throws RenSessionAuditBSException
    {
        // Get original shipment value
        Shipment oldShipment = this.qualityControlBS.findShipment( shipment );
        String lotNumber = shipment.getLot().getLotNumber();

        // Audit changes to shipment quantity if a shipment has been found.
        if ( ( oldShipment != null ) && ( oldShipment.getQuantityReceived() != shipment.getQuantity() ) )
        {
            String oldValue = String.valueOf( oldShipment.getQuantityReceived() );
            String newValue = String.valueOf( shipment.getQuantity() );
            // Shipment label and lot number, then the receive date on a new line
            String shipmentId = QCAuditEnum.SHIPMENT.getLocalizedText() + lotNumber
              + "\n" + IDateTime.localizeDate( shipment.getReceiveDate() );
            this.sessionAuditBS.addApplicationEntry( ApplicationEventEnum.SHIPMENT_QUANTITY_CHANGED, oldValue, newValue, shipmentId );
        }
        // This uses the incoming lot number, so it reads the shipments stored before this save.
        List<Shipment> shipments = qualityControlBS.getShipmentsForLotNumber( lotNumber );

        // Audit changes to certificate of compliance only if shipments exist for the lot
        if ( shipments.size() > 0 )
        {
            // A null lot here throws NullPointerException, which addOrEditShipment turns into
            // RenDSInternalException.
            Lot lot = qualityControlBS.getLotByLotNumber( lotNumber );

            if ( lot.isCertificate_of_compliance() != shipment.getLot().isCertificateOfCompliance() )
            {

                // The stored flag and the incoming flag are both mapped to QCAuditEnum so the
                // audit records localized text.
                QCAuditEnum oldValueEnum = lot.isCertificate_of_compliance() ? QCAuditEnum.RECEIVED : QCAuditEnum.NOT_RECEIVED;
                QCAuditEnum newValueEnum = shipment.getLot().isCertificateOfCompliance() ? QCAuditEnum.RECEIVED : QCAuditEnum.NOT_RECEIVED;
                // For example, lot "123" gives a newline followed by "#123".
                String lotId = "\n#" + lotNumber;
                this.sessionAuditBS.addApplicationEntry( ApplicationEventEnum.LOT_CERTIFICATE_CHANGED, oldValueEnum.getLocalizedText(), newValueEnum.getLocalizedText(), lotId );
            }
        }
    }

    /**
     * returns the lot detail for one lot
     *
     * @return LotDetailData
     */
    @Override
    @Transactional( readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class )
    public LotDetailData getLotDetail( LotData lot )
      throws UnknownCardTypeDSException, RenDSInternalException
    {
        return qcUtility().getLotDetail( lot );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional( readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class )
    public LotDetailData getLotDetailByLatestShipment( LotData lotData )
      throws UnknownCardTypeDSException, RenDSInternalException
    {
        return qcUtility().getLotDetailByLatestShipment( lotData );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional( readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class )
    public IdCardConfigInfo getIdCardConfigByCardCode( String cardCode )
      throws IdCardConfigInfoCheckedException
    {
        return qcUtility().getIdCardConfigByCardCode( cardCode );
    }

    /**
     * Implements method offered by interface
     *
     * @param barCode
     */
    @Override
    @Transactional( readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class )
    public ShipmentData[] getShipmentInfoList( String barCode )
      throws DSInternalException, InvalidCardBarcodeException, UnknownCardTypeDSException
    {
        return qcUtility().getShipmentInfoList( barCode );
    }

    /**
     * used to retrieve expected offline results and their subsequent colors
     *
     * @param barCode
     * @param organismCode
     * @throws com.melvetor.common.exception.ReadDSException if unable to retrieve expected offline results.
     */
    @Override
    @Transactional( readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class )
    public OfflineResultInfo[] getExpectedOfflineResults( String barCode, String organismCode )
      throws ReadDSException
    {
        try
        {
            OfflineResultInfo[] offlineResultInfos = this.qualityControlBS.getExpectedOfflineResults( barCode, organismCode );
            return offlineResultInfos;
        }
        catch ( InvalidCardBarcodeException
          | UnknownCardTypeBSException invEx )
        {
            String message = " invalid card barcode for barcode = " + barCode + " ; orgCode = " + organismCode;
            logger.severe( message );
            // These failures become an unchecked SystemRuntimeException, not ReadDSException, so
            // callers that catch only ReadDSException do not handle them.
            throw new SystemRuntimeException( message, invEx );
        }
        catch ( RetrievalBSException retEx )
        {
            String message = " cannot retrieve expected offline results. barcode = " + barCode + " ; orgCode = " + organismCode;
            logger.severe( message );
            // The message is only logged; the thrown exception carries only the cause.
            throw new ReadDSException( retEx );
        }
    }

    /**
     * returns true if is a valid barcode irrespective if the LWO is set to production or qc
     *
     * @param in_lotBarcode
     * @return true if it is valid barcode. False if invalid
     */
    @Override
    public boolean isBarcodeValid( String in_lotBarcode )
    {
        // This method has no transaction annotation. It validates the barcode text only.
        return lotValidator().isBarcodeValid( in_lotBarcode );
    }

    /**
     * extracts lot number from barcode.
     *
     * @param in_lotBarcode
     * @return <code>null</code> if barcode is invalid
     */
    @Override
    public String extractLotNumber( String in_lotBarcode )
    {
        return lotValidator().extractLotNumber( in_lotBarcode );
    }

    /**
     * Returns the lot number validator.
     */
    protected LotNumberValidator lotValidator()
    {
        return LotNumberValidator.getValidator();
    }

    /**
     * get the qc utility
     */
    protected QualityControlUtility qcUtility()
    {
        // A new utility is built on every call, so no state carries over between calls.
        return new QualityControlUtility();
    }

    /**
     * set the business service
     *
     * @param qualityControlBS
     */
    public void setQualityControlBS( QualityControlBS qualityControlBS )
    {
        this.qualityControlBS = qualityControlBS;
    }

    /**
     * qualityControlBS and sessionAuditBS stay null until their setters are called, and every
     * shipment method depends on them.
     */
    public void setSessionAuditBS( RenSessionAuditBS auditBS )
    {
        this.sessionAuditBS = auditBS;
    }

    /**
     * Returns all card names for instrument.
     *
     * @throws ReadDSException
     */
    @Override
    @Transactional( readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class )
    public String[] getAllCardNames() throws ReadDSException
    {
        try
        {
            String[] cardNames = this.qualityControlBS.getAllSystemCardNames();
            return cardNames;
        }
        catch ( RetrievalBSException e )
        {
            throw new ReadDSException( e );
        }
    }
}
