package com.melvetor.ren.bs.astmaintenance;

import com.melvetor.ren.common.exceptions.InvalidBarcodeException;
import com.melvetor.ren.common.util.Base37Util;
import com.melvetor.ren.common.value.astmaintenance.ASTBarcode;

/**
 * This is a second unit barcode in a reagent package, which contains the following data
 * <ul>
 * <li>Card Name.
 * <li>SuperFlex Barcode Count: indicates the number supplement barcode pairs that must be scanned.
 * <li>Test/Transfer Card Flag: Indicates whether the card is a supplementary test card or 
 *     transfer card.
 * </ul>
 */
public class Entry2Barcode extends ASTBarcode
{
    /** The name of this rankcard */
    private String cardName;
    
    /** Number of Super Flex barcode strips */
    private int numSuperFlexBarCodes;
    
    /** Test/Transfer flag */
    private int testTransferFlag;
    
    /**
     * Constructor taking the raw barcode string read from the cassette.  Parses out the
     * individual pieces of the barcode.
     * 
     * @param barcode
     *            The barcode.
     * @throws InvalidBarcodeException
     */
    public Entry2Barcode(String barcode) throws InvalidBarcodeException {
        super(barcode);
        
        // The second barcode must start with 'B'. Unlike Entry1Barcode, a wrong prefix throws a
        // plain InvalidBarcodeException.
        if (barcode.charAt(0) != 'B') {
            throw new InvalidBarcodeException(
                "Invalid first character.  Should be 'B' for second barcode: " + barcode);
        }
   
        // Indexes 1 to 8 are the card name, taken verbatim with any padding kept.
        cardName = barcode.substring(1,9);
                
        // A single base-37 character, so the count is 0 to 36.
        numSuperFlexBarCodes = (int)Base37Util.base10(barcode.charAt(9));

        // The flag is the single base-37 character at index 10.
        testTransferFlag = (int)Base37Util.base10(barcode.charAt(10));
    }

    /**
     * Constructor.
     * 
     * @param cardName
     *            the name of this card
     * @param numSuperFlexPairs
     *            number of superflex barcode pairs in this reagent package
     * @param testTransferFlag
     *            the test transfer flag for this reagent package
     * @throws InvalidBarcodeException
     *             if there is a card checksum problem.
     */
    public Entry2Barcode(String cardName, int numSuperFlexPairs, int testTransferFlag) 
                                     throws InvalidBarcodeException
    {
        // The superclass gets the text, and the name, count and flag fields are set here as the
        // parsing constructor sets them.
        super(toBarcode(cardName, numSuperFlexPairs, testTransferFlag));
        this.cardName = cardName;
        this.numSuperFlexBarCodes = numSuperFlexPairs;
        this.testTransferFlag = testTransferFlag;
    }

    /**
     * Creates the String form of this barcode.
     * 
     * @param cardName
     *            the name of this card.
     * @param numSuperFlexPairs
     *            number of superflex barcode pairs in this reagent package
     * @param testTransferFlag
     *            the test transfer flag for this reagent package
     * @return The string form.
     */
    public static String toBarcode(String cardName, int numSuperFlexPairs, int testTransferFlag) {
        StringBuilder b = new StringBuilder();
        b.append('B');
        // cardName must be exactly eight characters so that the count and flag land at indexes 9
        // and 10 for the parser.
        b.append(cardName);
        // The count must be below 37 to stay one character. The same holds for the flag on the
        // next line.
        b.append(Base37Util.base37(numSuperFlexPairs));
        b.append(Base37Util.base37(testTransferFlag));
        try {
            // The checksum covers the preceding eleven characters.
            b.append(Base37Util.base37(calculateChecksum(b.toString())));
        }
        catch (InvalidBarcodeException e) {
            throw new IllegalArgumentException(e);
        }

        return b.toString();
    }

    /**
     * Returns a string representation of this object.
     * 
     * @return a string representation of this object.
     */
    @Override
    public String toString() {
        return "Entry1Barcode=" + getBarcode() + " (CardName: " + cardName + 
               ", numSuperFlexPairs: " + numSuperFlexBarCodes + ", testTransferFlag: " +
               testTransferFlag + ")";
    }

    /**
     * Returns a value of property cardName
     * 
     * @return a value of property cardName
     */
    public String getCardName() {
        return cardName;
    }

    /**
     * Returns a value of property testTransferFlag
     * 
     * @return a value of property testTransferFlag
     */
    public int getTestTransferFlag() {
        return testTransferFlag;
    }
    
    /**
     * Returns a value of property numSuperFlexBarCodes
     * 
     * @return a value of property numSuperFlexBarCodes
     */
    public int getNumSuperFlexBarCodes() {
        return numSuperFlexBarCodes;
    }
}
