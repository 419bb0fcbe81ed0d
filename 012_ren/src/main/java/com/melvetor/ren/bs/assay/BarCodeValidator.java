package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.common.exceptions.DifferentCardClassesException;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.Collection;

/**
 * Validate a list of barcodes for certain constraints
 * like : same card properties
 */
public class BarCodeValidator {
	
	private CardDefinitionBS cardDefinitionBS;
	
	/**
	 * Validate list of barcodes for some constraints
	 * like : same card properties
	 * 
	 * @param barCodes the list of barcodes to be validated
	 * @throws SystemException if the list of barcodes is not valid
	 */
	public void validate(Collection<String> barCodes) 
		throws SystemException {
		
		// The single-argument form treats the validation as a move.
		this.validate(barCodes, true);
	}

	
	/**
	 * Card class is checked before antibiotics, and the first failure stops validation.
	 */
	public void validate(Collection<String> barCodes, boolean isMove) 
		throws SystemException {
		
		MultipleCardValidator multipleCardValidator = buildMultipleCardValidator(barCodes);
		
		// validation on the card classes
		try {
			multipleCardValidator.checkCardClass();
		}
		catch (MultipleCardException me) {
			// A move gets an UpdateBSException with a move-specific message code. Otherwise a
			// DifferentCardClassesException is thrown.
			if (isMove) {
				throw new UpdateBSException(me.getMessage(), new SystemMessage(RenSystemMessageCode.MOVE_DIFFERENT_CARD_CLASS));
			}
			throw new DifferentCardClassesException(me.getMessage());
		}

		// validation on the antibiotics
		try {
			multipleCardValidator.checkDuplicateAntibiotics();
		}
		catch (MultipleCardException me) {
			if (isMove) {
				throw new UpdateBSException(me.getMessage(), 
						new SystemMessage(RenSystemMessageCode.MOVE_DUPLICATE_ANTIBIOTICS, me.getArgs()));
			}
			
			// Outside a move, duplicate antibiotics still raise UpdateBSException; only the
			// message code differs.
			throw new UpdateBSException(me.getMessage(), 
					new SystemMessage(RenSystemMessageCode.DUPLICATE_ANTIBIOTICS_ERROR, me.getArgs()));
		}
	}
	
	/**
	 * Builds the multiple card validator
	 */
	@SuppressWarnings("unchecked")
	protected MultipleCardValidator buildMultipleCardValidator(
		Collection<String> barCodes) throws SystemException {
		
		// A fresh validator is built for each call from the given barcodes.
		return new MultipleCardValidator(cardDefinitionBS, barCodes);
	}

	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
		this.cardDefinitionBS = cardDefinitionBS;
	}
}
