package com.melvetor.ren.bs.astmaintenance;

import com.melvetor.ren.common.exceptions.InvalidBarcodeException;
import com.melvetor.ren.common.util.Base37Util;
import com.melvetor.ren.common.value.astmaintenance.ASTBarcode;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * This is an optional barcode, which contains the ranking flag, the super flex card tag and
 * the code of the paired card.
 * 
 */
public class EntrySuperFlexBarcode extends ASTBarcode
{
	public static final String SUPERFLEX_TAG_PREFIX = "AS";
	
    /** True if this is a ranking card */
    private boolean isRankingCard;

    /** The code of the paired card */
    private String pairedCardCode;
    
    /** The prefix "AS" plus the 6-character string of super flex card numbers. */
    private String superFlexCardTag;

	/**
     * Constructor taking the raw barcode string read from the second drug barcode.
     * Parses out the individual pieces of the barcode.
     * @param barcode barcode data
     * @throws InvalidBarcodeException thrown to indicate that the barcode is invalid
     */
    public EntrySuperFlexBarcode(String barcode) throws InvalidBarcodeException {
        super(barcode);
        
        // The first character must not be 'A' or 'B', which are reserved for the first and second
        // barcodes.
        if (barcode.charAt(0) == 'A' || barcode.charAt(0) == 'B') {
            throw new InvalidBarcodeException(
                "Invalid first character.  Should not be 'A' or 'B' for superflex pair barcode: "
                + barcode);
        }
        char rankingChar = barcode.charAt(1);
        // Only '0' at index 1 marks a ranking card; any other character means it is not one.
        isRankingCard = (rankingChar == '0');
        
        // The six characters at indexes 2 to 7 are taken verbatim behind the "AS" prefix.
        superFlexCardTag = SUPERFLEX_TAG_PREFIX + barcode.substring(2,8);
        
        String pairedCardCodeString = barcode.substring(8,11);
        // Indexes 8 to 10 hold the paired card code as three base-37 digits.
        long pairedCode = Base37Util.base10(pairedCardCodeString);
        // The cast assumes the default locale returns a DecimalFormat.
        DecimalFormat nf = (DecimalFormat)NumberFormat.getIntegerInstance();
        // The "####" pattern drops grouping separators.
        nf.applyPattern("####");
        // The minimum of four digits pads values, e.g. 42 becomes "0042". Values up to 50652 can
        // produce five digits.
        nf.setMinimumIntegerDigits(4);
        pairedCardCode = nf.format(pairedCode);
    }

    /**
     * Returns a string representation of this object.
     * 
     * @return a string representation of this object.
     */
    @Override
    public String toString() {
        return "EntrySuperFlexBarcode=" + getBarcode() + " (index: " + getSequenceNumber() + ")";
    }

    /**
     * Returns a value of property isRankingCard
     * 
     * @return a value of property isRankingCard
     */
    public boolean isRankingCard() {
        return isRankingCard;
    }
    
    /**
     * Returns a value of property pairedCardCode
     * 
     * @return a value of property pairedCardCode
     */
    public String getPairedCardCode() {
        return pairedCardCode;
    }
    
    /**
     * Returns the tag used for the supeflex cards.
     * @return The tag.
     */
    
    public String getSuperFlexCardTag() {
		return superFlexCardTag;
	}
}
