package com.melvetor.ren.bs.astmaintenance;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.common.enums.ASTCardClassEnum;
import com.melvetor.ren.common.exceptions.BarcodeNotFirstException;
import com.melvetor.ren.common.exceptions.InvalidBarcodeException;
import com.melvetor.ren.common.util.Base37Util;
import com.melvetor.ren.common.value.astmaintenance.ASTBarcode;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;

/**
 * This is a promary barcode, which contains the following data
 * <ul>
 * <li>Encoding Version: identifies the version of digital encoding used to create the barcode.
 * <li>Card Type Code (ASTCardClassEnum)
 * <li>Card Code: identifies the specific type of antibiotic card within the given ASTCardClassEnum type.
 * <li>Number of Drugs: identifies the number of drugs used on the ASTCardClassEnum card.
 * </ul>
 * 
 */
public class Entry1Barcode extends ASTBarcode
{
    /** Logger */
    private static CommonLogger logger = new CommonLogger(Entry1Barcode.class);
    
    /** Encoding version */
    private int encodingVersion;

    /** Flex card type code */
    private int flexCardTypeCode;
    
    /** Flex card type */
    private ASTCardClassEnum flexCardType;
    
    /** Universal card code */
    private int intCardCode;
    
    /** Universal card code */
    private String cardCode;
    
    /** Number of drugs on this flexcard */
    private int numDrugs;

    /** Number of additional barcodes to scan for drugs */
    private int numDrugBarcodes;

    /** True if this card is a Vet Card */
    private boolean vetCard;
    
    /** The physical card */
    private WellMapSizeEnum cardPhysical;
    
    /**
     * Card classes in type code order.  Since 0 is invalid starts with 1.
     */
    private static final ASTCardClassEnum[] cardTypes = 
        new ASTCardClassEnum[] { ASTCardClassEnum.GNS,
                                 ASTCardClassEnum.GPS,
                                 ASTCardClassEnum.YSS,
                                 ASTCardClassEnum.STS };
    
    /** The index of the type checksum character */
    private static final int TYPE_CHECKSUM_INDEX = 10;
    
    /**
     * toBarcode always writes this character at TYPE_CHECKSUM_INDEX, so a barcode built by this
     * class reads as having no type checksum.
     */
    static private final char MISSING_CHECKSUM_CHAR = '-'; 

	/**
     * Constructor taking the raw barcode string read from the cassette.  Parses out the
     * individual pieces of the barcode.
     * @param barcode barcode data
     * @throws InvalidBarcodeException invalid barcode data when reading
     * @throws BarcodeNotFirstException the given barcode is not first barcode of reagent information
     */
    public Entry1Barcode(String barcode) throws InvalidBarcodeException , 
                                                BarcodeNotFirstException {
        super(barcode);
        
        // The first barcode of a set must start with 'A'. A wrong prefix throws
        // BarcodeNotFirstException rather than InvalidBarcodeException, so callers can tell a
        // barcode scanned out of order from a malformed one.
        if (barcode.charAt(0) != 'A') {
            throw new BarcodeNotFirstException(
                "Invalid first character.  Should be 'A' for first barcode: " + barcode);
        }

        // The encoding version is the single base-37 character at index 1.
        encodingVersion = (int) Base37Util.base10(barcode.charAt(1));

        flexCardTypeCode = (int) Base37Util.base10(barcode.charAt(2));
        
        // Type codes run from 1 to cardTypes.length. Code 0 is reserved as invalid, so it is
        // rejected along with anything past the end of the table.
        if (flexCardTypeCode > cardTypes.length || flexCardTypeCode == 0) {
            throw new InvalidBarcodeException(
                "Card type code out of range (should be 1-" + cardTypes.length + ") : " + flexCardTypeCode);
        }
        
        // Type codes are 1-based: code 1 gives GNS and code 4 gives STS.
        flexCardType = cardTypes[flexCardTypeCode-1];
        
        // Indexes 3 to 5 hold the card code as three base-37 digits. The largest value is 37^3 - 1
        // = 50652, which has five decimal digits.
        String substring = barcode.substring(3, 6);

        // Pad out to length 4
        this.intCardCode = (int) Base37Util.base10(substring);
        // Left-pads the decimal value to at least four digits, e.g. 42 becomes "0042". Values of
        // five digits are kept unchanged.
        String s = "" + this.intCardCode;
        if (s.length() == 1) {
            this.cardCode = "000" + s;
        }
        else if (s.length() == 2) {
            this.cardCode = "00" + s;
        }
        else if (s.length() == 3) {
            this.cardCode = "0" + s;
        }
        else {
            this.cardCode = s;
        }

        // Indexes 6 and 7 hold the drug count as two base-37 digits, so it ranges from 0 to 1368.
        substring = barcode.substring(6, 8);
        numDrugs = (int) Base37Util.base10(substring);

        // Check for Vet Card Type in Barcode
        String vetCardString = "";
        if(barcode.length() >= 9)
        	vetCardString = barcode.substring(8, 9);
        
        // Only 'V' or 'v' at index 8 marks a vet card. toBarcode writes 'V' there for a vet card
        // and '-' otherwise.
        vetCard = vetCardString.equalsIgnoreCase("V");

        // Check for Physical Card Type in Barcode
        String cardPhysicalStr = barcode.substring(9,10);
        // A null lookup result means an unrecognised physical code. It is rejected with a message
        // that carries the offending character.
        cardPhysical = WellMapSizeEnum.getCardByPhysical(cardPhysicalStr);
        if(cardPhysical == null)
        	throw new InvalidBarcodeException("Wrong cardPhycical code " + cardPhysicalStr + " for barcode" , 
        		new SystemMessage(RenSystemMessageCode.UNRECOGNIZED_CARD_PHYSICAL,
        			new Serializable[]{cardPhysicalStr}));
        // 1 barcode per 5 drugs with the last barcode containing all the drugs in numDrugs % 5
        numDrugBarcodes = (numDrugs % 5 > 0 ? numDrugs/5 + 1 : numDrugs/5);
    
        // toString needs flexCardType to be set, so it must run after parsing.
        logger.debug("Entry1Barcode()", "Entry1Barcode created: " + toString());
    }

    /**
     * Constructor for use when a builder is generating a new barcode pair.
     * 
     * @param encodingVersion The encoding version of this barcode pair.
     * @param cardCode the card code for this barcode pair.
     * @param drugCount count of drugs for this barcode pair.
     * @param cardClass the device card class for this barcode pair.
     * @throws InvalidBarcodeException thrown if invalid barcode value is calculated or assigned
     */
    public Entry1Barcode(int encodingVersion, int cardCode, int drugCount, 
                                 ASTCardClassEnum cardClass) throws InvalidBarcodeException {
        // The superclass receives the generated text and the fields of this class are set from
        // the supplied values.
        super(toBarcode(encodingVersion, cardCode, drugCount, cardClass));
        this.encodingVersion = encodingVersion;
        for (int i = 0; i < cardTypes.length; i++) {
            if (cardTypes[i].equals(cardClass)) {
                this.flexCardTypeCode = i + 1;
            }
        }
        this.flexCardType = cardClass;
        this.intCardCode = cardCode;
        this.cardCode = StringUtil.padL("" + cardCode, '0', 4);
        this.numDrugs = drugCount;
        this.numDrugBarcodes = (drugCount % 5 > 0 ? drugCount/5 + 1 : drugCount/5);
        this.vetCard = false;
        this.cardPhysical = WellMapSizeEnum.getCardByPhysical("-");
    }

    /**
     * Return the string representation of this barcode pair, given the various fields.
     * 
     * @param encodingVersion
     *            The encoding version.
     * @param cardCode
     *            The card code.
     * @param drugCount the count of drugs on this barcode pair.
     * @param cardClass the card class for this barcode pair.  
     * @return The string that represents the supplied values.
     */
    public static String toBarcode(int encodingVersion, int cardCode, int drugCount, 
                                   ASTCardClassEnum cardClass) {
    	return toBarcode(encodingVersion, cardCode, drugCount, cardClass, false);
    }

    /**
     * Return the string representation of this barcode pair, given the various fields.
     * 
     * @param encodingVersion
     *            The encoding version.
     * @param cardCode
     *            The card code.
     * @param drugCount the count of drugs on this barcode pair.
     * @param cardClass the card class for this barcode pair. 
     * @param isVetCard Identifies Vet Cards 
     * @return The string that represents the supplied values.
     */
    public static String toBarcode(int encodingVersion, int cardCode, int drugCount, 
                                   ASTCardClassEnum cardClass, boolean isVetCard) {
    	// The default physical character is '-'.
    	return toBarcode(encodingVersion, cardCode, drugCount, cardClass, isVetCard, "-");
    }
    
    /**
     * Return the string representation of this barcode pair, given the various fields.
     * 
     * @param encodingVersion
     *            The encoding version.
     * @param cardCode
     *            The card code.
     * @param drugCount the count of drugs on this barcode pair.
     * @param cardClass the card class for this barcode pair.  
     * @param isVetCard Identifies Vet Cards 
     * @param cardPhysical identifies the CardPhysical 
     * @return The string that represents the supplied values.
     */
    public static String toBarcode(int encodingVersion, int cardCode, int drugCount, 
                                   ASTCardClassEnum cardClass, boolean isVetCard, String cardPhysical) {
        // The layout is 'A', version, type, three card-code digits, two drug digits, vet marker, physical
        // character, '-', then the checksum. Positions line up with the parser only if the version
        // is a single digit and cardPhysical is a single character.
        StringBuilder result = new StringBuilder();
        result.append('A');
        // Encoding Version
        result.append(encodingVersion);
        // card type
        boolean cardTypeFound = false;
        for (int i=0; i<cardTypes.length; i++) {
	        if (cardTypes[i].equals(cardClass)) {
	            // This writes the 1-based position, which is the inverse of
	            // cardTypes[flexCardTypeCode-1] in the parser.
	            result.append(i+1);
	            cardTypeFound = true;
	            break;
	        }
        }
        // An unknown card class throws an unchecked exception, because the method declares no
        // checked one.
        if (!cardTypeFound) {
            throw new IllegalArgumentException("Unknown card class: " + cardClass);
        }
        // card code (three base 37 numbers.)
        result.append(StringUtil.padL(Base37Util.base37(cardCode), '0', 3));
        // drug count, two base 37 digits.
        result.append(StringUtil.padL(Base37Util.base37(drugCount), '0', 2));
        // Vet card character
        result.append(isVetCard ? "V" : "-");
        // Appended as given. It must be exactly one character to keep the final '-' at
        // TYPE_CHECKSUM_INDEX (10).
        result.append(cardPhysical);
        // checksum char
        result.append("-");

        try {
            // The checksum covers every character appended so far and goes on last.
            result.append(Base37Util.base37(calculateChecksum(result.toString())));
        }
        catch (InvalidBarcodeException e) {
            // Wrapped as unchecked so that this static builder needs no throws clause.
            throw new IllegalArgumentException(e);
        }

        return result.toString();
    }

    /**
     * Returns a string representation of this object.
     * 
     * @return a string representation of this object.
     */
    @Override
    public String toString() {
        return "Entry1Barcode=" + getBarcode() + 
               " (Version: " + encodingVersion + ", cardType: " + flexCardType.getCode() + 
               ", cardCode: " + cardCode + ", numDrugs: " + numDrugs + ")";
    }

    /**
     * Returns a value of property encodingVersion
     * 
     * @return a value of property encodingVersion
     */
    public int getEncodingVersion() {
        return this.encodingVersion;
    }
    
    /**
     * Returns a value of property flexCardTypeCode
     * 
     * @return a value of property flexCardTypeCode
     */
    public int getFlexCardTypeCode() {
        return flexCardTypeCode;
    }
    
    /**
     * Returns a value of property flexCardType
     * 
     * @return a value of property flexCardType
     */
    public ASTCardClassEnum getFlexCardType() {
        return flexCardType;
    }

    /**
     * Returns the Universal Card Code.
     * 
     * @return The universal Card Code.
     */
    public int getIntCardCode() {
        return this.intCardCode;
    }
    
    /**
     * Returns the Universal Card Code.
     * 
     * @return The universal Card Code.
     */
    public String getCardCode() {
        return this.cardCode;
    }

    /**
     * Returns the number of Drugs.
     * 
     * @return The number of Drugs.
     */
    public int getNumDrugs() {
        return numDrugs;
    }

    /**
     * Returns the number of barcodes to scan for drugs.
     * 
     * @return The number of drug barcodes.
     */
    public int getNumDrugBarcodes() {
        return numDrugBarcodes;
    }
    
    /**
     * Returns True if this card is a Vet Card.
     * 
     * @return True if Vet Card.
     */
    public boolean isVetCard() {
        return vetCard;
    }
    
    /**
     * Test if this candidate barcode is a vet card identifier.
     * @param candidateBarCode
     * @return True if the candiate barcode is a vet card barcode.
     */
    static public boolean isVetCard(String candidateBarCode)
    {
    	boolean isVetCard = false;
    	try {
			// Any exception, including runtime ones from short or malformed input, makes this
			// return false instead of propagating.
			Entry1Barcode ebc = new Entry1Barcode(candidateBarCode);
			isVetCard = ebc.isVetCard();			
		} catch (Exception e) {
			// Not a barcode, so ignore the exception.
		}
		return isVetCard;    	
    }
    
    /**
     * Returns the Physical Card Code
     *  
     * @return The Physical Card Code
     */
    public WellMapSizeEnum getCardPhysical() {
        return cardPhysical;
    }
    
    /**
     * Returns the Type Checksum of the Barcode.  This method makes no assumption on the validity of the type checksum.  
     * @return The type checksum character. 
     */
    public char getTypeChecksum(){
    	// Reads index 10 with no check, so the barcode must be at least 11 characters long.
    	return this.getBarcode().charAt(TYPE_CHECKSUM_INDEX);
    }
    
    /**
     * Returns True if this barcode supports the type checksum.  
     * @return True if the type checksum is supported.   
     */
    public boolean isSupportsTypeChecksum(){
    	char typeChecksum = this.getTypeChecksum();
    	// Only '-' counts as missing; any other character is taken as a type checksum without
    	// validating it.
    	return typeChecksum != MISSING_CHECKSUM_CHAR;
    }
}
