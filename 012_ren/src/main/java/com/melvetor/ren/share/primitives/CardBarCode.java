/*
 * Parses and checks a card barcode once, in the constructor, keeping the whole string, the first
 * three digits, the first ten digits and the parsed expiration day as immutable fields. Every
 * rejection is built as a ValidationException carrying a REJECTED_CARD_BARCODE system message and
 * is rethrown as InvalidCardBarcodeException. isExpired compares the expiration day with the
 * current clock at each call.
 */
package com.melvetor.ren.share.primitives;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.melvetor.common.exception.ValidationException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.share.message.RenSystemMessageCode;

/**
 * The barcode of a test card, split into its parts. The layout read here is a string of digits:
 * <pre>
 *   positions  0..2   card code (type of card)
 *   positions  3..12  lot digits
 *   positions 13..18  expiration date, yyMMdd (the card can be used through that day)
 *   positions 19..    sequence number of the card in its lot (at least 4 digits)
 * </pre>
 * The lot number is the first 10 digits (the card code, then the first 7 lot digits): at most 10
 * characters as the raw-data file writes it, the number a QC shipment of the lot is stored under,
 * and a lot made from it alone knows its card code.
 */
public class CardBarCode {

    public static final int CARD_CODE_END = 3;
    public static final int LOT_DIGITS_END = 13;
    public static final int LOT_NUMBER_LENGTH = 10;
    public static final int EXPIRATION_END = 19;
    static final int MIN_SEQUENCE_LENGTH = 4;
    public static final String EXPIRATION_FORMAT = "yyMMdd";

    private final String barCode;
    private final String cardCode;
    private final String lotNumber;
    private final Date expirationDate;

    /**
     * @throws InvalidCardBarcodeException when the barcode is null, too short, not all digits or
     *             holds no valid expiration date
     */
    public CardBarCode(String barCode) throws InvalidCardBarcodeException {
        try {
            // Needs at least the 19 fixed positions plus 4 sequence digits, so 23 characters;
            // there is no upper limit.
            if (barCode == null || barCode.length() < EXPIRATION_END + MIN_SEQUENCE_LENGTH) {
                throw invalid(barCode, "too short");
            }
            for (int i = 0; i < barCode.length(); i++) {
                // Character.isDigit accepts the decimal digits of any Unicode script, not only
                // ASCII 0 to 9.
                if (!Character.isDigit(barCode.charAt(i))) {
                    throw invalid(barCode, "not all digits");
                }
            }
            this.barCode = barCode;
            this.cardCode = barCode.substring(0, CARD_CODE_END);
            // Example: for a barcode starting 123456789012 the card code is 123 and the lot number
            // is 1234567890, which includes the card code.
            this.lotNumber = barCode.substring(0, LOT_NUMBER_LENGTH);
            // A new formatter per barcode, as SimpleDateFormat keeps mutable state. It is
            // non-lenient, so a month 13 or a day 32 is rejected instead of rolled over.
            SimpleDateFormat format = new SimpleDateFormat(EXPIRATION_FORMAT);
            format.setLenient(false);
            try {
                this.expirationDate = format.parse(barCode.substring(LOT_DIGITS_END, EXPIRATION_END));
            } catch (ParseException e) {
                throw invalid(barCode, "bad expiration date");
            }
        } catch (ValidationException e) {
            throw new InvalidCardBarcodeException(e);
        }
    }

    private static ValidationException invalid(String barCode, String why) {
        return new ValidationException("Invalid card barcode [" + barCode + "]: " + why,
                new SystemMessage(RenSystemMessageCode.REJECTED_CARD_BARCODE, barCode));
    }

    public String getBarCode() {
        return barCode;
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    /** True once the expiration day is over. */
    public boolean isExpired() {
        // The expiration date parses to the start of its day in the default time zone, and one day
        // is added. The card is therefore expired from the start of the next day, and usable
        // through 23:59 on the printed day.
        Calendar end = Calendar.getInstance();
        end.setTime(expirationDate);
        end.add(Calendar.DAY_OF_MONTH, 1);
        return !new Date().before(end.getTime());
    }

    @Override
    public String toString() {
        return barCode;
    }
}
