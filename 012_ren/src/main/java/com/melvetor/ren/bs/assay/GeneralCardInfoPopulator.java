/*
 * Builds a GeneralCardInfo summary for one assay from its barcode, instrument, cassette, isolate
 * and result. The card definition decides whether the result is read as an ID or an AST result.
 * For a non-preliminary assay, the final call time is the first read time plus the call time in
 * minutes. The cardDefinitionBS must be injected through the setter before getGeneralCardInfo
 * runs, since it is used there without a check.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.value.isolate.GeneralCardInfo;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAssayResult;
import com.melvetor.ren.domain.result.IDAssayResult;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.Date;
import java.util.logging.Logger;

public class GeneralCardInfoPopulator {
	private static final Logger logger = Logger.getLogger( GeneralCardInfoPopulator.class.getName() );

	private CardDefinitionBS cardDefinitionBS;

	public GeneralCardInfo getGeneralCardInfo( Assay assay ) throws InvalidCardBarcodeException {
		GeneralCardInfo generalCardInfo = null;
		BOHandle assayHandle = new IDHandle(assay.getId());
		Isolate isolate = assay.getIsolate();
		String barCode = assay.getBarCode();

		// The lot number and expiration date come from parsing the assay's stored barcode string.
		CardBarCode cardBarCode = new CardBarCode(barCode);
		String cardLotNumber = cardBarCode.getLotNumber();
		Date expirationDate = cardBarCode.getExpirationDate();

		Instrument instrument = assay.getInstrument();
		// "???" fills the instrument name and serial number when the assay has no instrument.
		String instName = "???";
		String instSerialNumber = "???";
		if(instrument != null){
			instName = assay.getInstrument().getName();
			instSerialNumber = assay.getInstrument().getSerialNumber();
		}
		String strCardName = cardDefinitionBS.getCardName( assay );
		Date firstReadingTime = assay.getFirstReadTime();
		// Without a cassette, the id stays empty and the creation time stays null.
		String cassetteID = "";
		Date cassetteCreationTime = null;
		boolean inactiveIsolate = !assay.getIsolate().isActive();
		if( assay.getCassette() != null ) {
			Cassette css = assay.getCassette();
			logger.info("***getGeneralCardInfo*** assay : "+ assay.getBarCode()
 			+ " : status : " +assay.getTestStatus().toString()
			+ " : cassette : " +(css==null?  "no cassette": css.getCassetteNumber()));
			cassetteID = assay.getCassette().getCassetteNumber();
			cassetteCreationTime = assay.getCassette().getCreationDate();
		}
		int cassetteSlotNumber = assay.getSlotNumber();
		Date lastPrintedTime = isolate.getLastLabReportPrintTime();

		Date lastUploadTime = isolate.getLastUploadTime();

		Date cardEjectTime  = assay.getEjectionTime();
		Date finalCallTime = null;
		float totalAnalysisTime = 0.0f;

		RenCardDefinition cardDefinition = assay.getCardDefinition();
		// The result is cast to match the card kind; a card that is neither ID nor AST throws
		// IllegalStateException.
		if( cardDefinition.isIDCard() ) {
			IDAssayResult idAssayResult = (IDAssayResult) assay.getResult();
			// Preliminary assays keep a null final call time.
			if( !assay.getTestStatus().equals( TestStatusEnum.PRELIMINARY ) ) {
				// Converts minutes to milliseconds, for example 12 minutes gives 720000, which is
				// added to the first reading's epoch time.
				long callTimeInSeconds = idAssayResult.getCallTime() * 60000L; // Convert minutes to milliseconds

				// avoid an exception when the first reading time is missing
				long firstReading = 0;
				// A missing first reading counts as epoch 0, so the call time alone becomes the
				// date.
				if(firstReadingTime != null)
					firstReading = firstReadingTime.getTime();

				long lngCallTime = callTimeInSeconds + firstReading;
				// If the call time is zero and the first reading is missing, the sum is 0 and the
				// final call time stays null.
				if(lngCallTime != 0)
				{
					finalCallTime = new Date();
					finalCallTime.setTime(callTimeInSeconds + firstReading);
				}
			}

			// For example, an elapsed time of 90 gives 1.5.
			totalAnalysisTime = idAssayResult.getElapsedTime() / 60f;
		} else  {
			// Same call-time and elapsed-time computation as the ID branch, applied to the AST
			// result.
			if( cardDefinition.isASTCard() )  {
			ASTAssayResult astAssayResult = (ASTAssayResult) assay.getResult();

			if( !assay.getTestStatus().equals( TestStatusEnum.PRELIMINARY ) ) {
				long callTimeInSeconds = astAssayResult.getCallTime() * 60000L; // Convert minutes to milliseconds

				// avoid an exception when the first reading time is missing
				long firstReading = 0;
				if(firstReadingTime != null)
					firstReading = firstReadingTime.getTime();

				long lngCallTime = callTimeInSeconds + firstReading;
				if(lngCallTime != 0)
				{
					finalCallTime = new Date();
					finalCallTime.setTime(callTimeInSeconds + firstReading);
				}
			}

			totalAnalysisTime = astAssayResult.getElapsedTime() / 60f;
		} else {
			throw new IllegalStateException( "unknown cardType: " + cardDefinition.getCardType() );
		}
		}

		// The slot number is passed plus one, so a stored 0 becomes 1. The McFarland range must be
		// non-null.
		generalCardInfo = new
			GeneralCardInfo(assayHandle, cardLotNumber, barCode, expirationDate , instSerialNumber, instName,
		strCardName,
		firstReadingTime, finalCallTime, cardEjectTime, lastPrintedTime,
			lastUploadTime,
			totalAnalysisTime, cassetteID, (cassetteSlotNumber + 1),cassetteCreationTime,
			assay.getMcFarlandRange().getMinValue(), assay.getMcFarlandRange().getMaxValue());

		return generalCardInfo;
	}

	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
		this.cardDefinitionBS = cardDefinitionBS;
	}
}
