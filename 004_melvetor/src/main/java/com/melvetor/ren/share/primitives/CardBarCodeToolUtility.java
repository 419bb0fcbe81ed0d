/*
 * Assembles a card code, ten zeros, a date one year from now and an eight-digit sequence number
 * into one barcode string.
 */
package com.melvetor.ren.share.primitives;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes barcodes for cards that no instrument read (cards made up by tools): a valid barcode of
 * the layout {@link CardBarCode} reads, for the given card code, a lot of zeros, an expiration
 * date one year ahead and a sequence number counting up.
 */
public final class CardBarCodeToolUtility {

    /**
     * Seeded from the clock modulo 10^8, so separate runs start at different numbers.
     * incrementAndGet gives each call its own value, even across threads, and the modulus applied
     * at use wraps 99999999 + 1 to 00000000.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() % 100000000L);

    private CardBarCodeToolUtility() {
    }

    /**
     * @param cardCode the card code, at most 3 digits (left-padded with zeros)
     */
    public static String generateValidBarCode(String cardCode) {
        StringBuilder code = new StringBuilder(cardCode == null ? "" : cardCode.trim());
        // Null counts as empty, and the padding plus the substring fix the width, so with three
        // digits "7" gives "007" and "1234" gives "123".
        while (code.length() < CardBarCode.CARD_CODE_END) {
            code.insert(0, '0');
        }
        Calendar expiration = Calendar.getInstance();
        expiration.add(Calendar.YEAR, 1);
        return code.substring(0, CardBarCode.CARD_CODE_END) + "0000000000"
                + new SimpleDateFormat(CardBarCode.EXPIRATION_FORMAT).format(expiration.getTime())
                + String.format("%08d", SEQUENCE.incrementAndGet() % 100000000L);
    }
}
