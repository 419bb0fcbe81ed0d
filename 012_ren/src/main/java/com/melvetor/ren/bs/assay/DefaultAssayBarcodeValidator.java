package com.melvetor.ren.bs.assay;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.exception.DuplicateDataBSException;
import com.melvetor.ren.bs.exception.ExpiredCardBSException;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.AssayDA;
import com.melvetor.ren.domain.assay.AssayDAImpl;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.io.Serializable;
import java.util.Date;

/**
 * Validate barcodes.
 */
public class DefaultAssayBarcodeValidator implements AssayBarcodeValidator
{
	private AssayCreationRecorder creationRecorder;
	private AssayDA assayDa = new AssayDAImpl();
	private static final CommonLogger logger = new CommonLogger( DefaultAssayBarcodeValidator.class );

	/**
	 * Construct a DefaultAssayBarcodeValidator using a creationRecorder
	 * for checking card reuse.
	 *
	 * @param creationRecorder
	 */
	public DefaultAssayBarcodeValidator( AssayCreationRecorder creationRecorder )
	{
		this.creationRecorder = creationRecorder;
	}

	@Override
	public void validateBarcode( String barcode )
		throws DuplicateDataBSException,
			   ExpiredCardBSException,
			   InvalidCardBarcodeException,
			   UnknownCardTypeBSException
	{
		validateBarcode( new CardBarCode( barcode ) );
	}

	/**
	 * Checks run in this order: expiry, an existing creation record, an existing assay, then the
	 * card definition lookup. Only the first failure is reported.
	 */
	@Override
	public void validateBarcode(CardBarCode barCode) throws DuplicateDataBSException,
			UnknownCardTypeBSException, ExpiredCardBSException
	{
		String barcodeString = barCode.getBarCode();

        if( barCode.isExpired() ) {
        	Date expirationDate = barCode.getExpirationDate();

       	    // Boolean.getBoolean is true only when the system property holds "true", ignoring
       	    // case. With the property absent or holding anything else, expired cards are rejected.
       	    if( !getAllowExpiredBarcodesDevOnly() )
            {
	        	throw new ExpiredCardBSException( "barcode: " + barcodeString,
	        			new SystemMessage( RenSystemMessageCode.EXPIRED_CARD_ERROR, new Serializable[]{ barcodeString, expirationDate } ) );
            } else {
                getLogger().warning( "validateBarcode",
                    "Allowing use of expired barcode (" + barcodeString + ", " + expirationDate + ")." );
            }
        }

        // Reuse is refused even before any assay lookup, whenever the creation recorder already
        // knows this barcode.
        if( creationRecorder.recordExists( barCode ) )
        {
			getLogger().fine("Duplicate Card Error: Unexpected CardRejected received for an existing barcode with a non-preliminary assay.");

			// Note that we do not currently supported barcode re-use.
			throw new DuplicateDataBSException( "Barcode reuse is not permitted for barcode: " + barcodeString,
					new SystemMessage( RenSystemMessageCode.DUPLICATED_CARD_ERROR, new Serializable[]{ barcodeString } ) );
        }

        if( isBarcodeUsed( barcodeString ) )
		{
			getLogger().fine("Duplicate Card Error: Conflicting assays with barcode: " + barcodeString);
			throw new DuplicateDataBSException( "Conflicting assays with barcode: " + barcodeString,
					new SystemMessage( RenSystemMessageCode.DUPLICATED_CARD_ERROR, new Serializable[]{ barcodeString } ) );
		}

        // Look up the card definition: AST first, then ID.
        CardDefinitionBS cardDefinitionBS = getCardDefinitionBS();
        // If there is no active AST definition, the ID definition is looked up. Its result is
        // discarded, so this step only validates through whatever the lookup itself throws.
        if( cardDefinitionBS.getActiveASTCardDefinition( barCode.getCardCode() ) == null )
        {
            cardDefinitionBS.getIDCardDefinition( barCode.getCardCode() );
        }
	}

	@Override
	public boolean isBarcodeUsed( String barcode )
	{
		// A barcode counts as used if an assay exists for it under either the REAL or the VIRTUAL
		// cassette type.
		return isBarcodeUsed( barcode, CassetteTypeEnum.REAL )
			   || isBarcodeUsed( barcode, CassetteTypeEnum.VIRTUAL );
	}

	@Override
	public boolean isBarcodeUsed( String barcode, CassetteTypeEnum type )
	{
		Assay assay = assayDa.getAssayByBarcodeCassetteType( barcode, type );
		return ( assay != null );
	}

	/**
	 * Logger, card definition service and expired-card switch are protected hooks so subclasses
	 * can replace them.
	 */
	protected CommonLogger getLogger()
	{
		return logger;
	}

	protected CardDefinitionBS getCardDefinitionBS()
	{
		return BSLookupUtil.getCardDefinitionBS();
	}

	protected boolean getAllowExpiredBarcodesDevOnly()
	{
		// This feature is intended for development only to allow tests to be run with empty
		// cards which may have expired.
		//
		// The following enables or disables support for using expired cards
		//
		// ***WARNING*** : This should only be set true for dev so that tests can be carried out
		// with empty plastic counter cards. IT SHOULD NEVER BE SET TRUE IN PRODUCTION!!!
		//
		// For dev, it should be set true at the command prompt with the -D option.
		boolean ret = Boolean.getBoolean( "REN.config.allowExpiredBarcodes" );
		return ret;
	}

}
