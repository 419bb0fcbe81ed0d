package com.melvetor.ren.bs.astmaintenance;

import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.common.exceptions.InvalidBarcodeException;
import com.melvetor.ren.common.util.Base37Util;
import com.melvetor.ren.common.value.astmaintenance.ASTBarcode;

import java.util.ArrayList;
import java.util.List;

/**
 * This is an optional barcode, which contains a list of drug codes, which can be placed anywhere
 * in the barcode sequence.
 * 
 */
public class EntryDrugBarcode extends ASTBarcode
{
    /** Maximum number of drugs per barcode */
    public static final int DRUGS_PER_BARCODE = 5;

    /** The list of drug codes */
    private List<Long> drugList = new ArrayList<Long>(DRUGS_PER_BARCODE);
    
    /**
     * Constructor taking the raw barcode string read from the drug barcode.  Parses out the
     * individual pieces of the barcode.
     * @param barcode barcode data
     * @throws InvalidBarcodeException invalid barcode data in parameter
     */
    public EntryDrugBarcode(String barcode) throws InvalidBarcodeException {
        super(barcode);
        
        // The first character is the sequence number. Any value other than 'A' or 'B' is accepted.
        if (barcode.charAt(0) == 'A' || barcode.charAt(0) == 'B') {
            throw new InvalidBarcodeException(
                "Invalid first character.  Should not be 'A' or 'B' for drug barcode: " + barcode);
        }
        
        // Five two-character slots start at i = 1, 3, 5, 7 and 9, covering indexes 1 to 10.
        for (int i=1; i<10; i +=2) {
            long drugNum = 0;
            String substring = barcode.substring(i, i+2);
            try {
            	drugNum = Base37Util.base10(substring);
            }
            catch (NumberFormatException e) {
                // The unchecked parse error is converted to the checked exception the constructor
                // declares.
                throw new InvalidBarcodeException("Invalid Base37 number: " + substring);
            }
            // 0 marks an unused drug slot
            if (drugNum != 0) {
                // Zero slots are skipped, so the list can hold fewer than five codes. Non-zero
                // codes keep their slot order.
                drugList.add(new Long(drugNum));
            }
        }
    }

    /**
     * Constructor.
     * 
     * @param sequenceNumber the sequence number of this barcode.
     * @param drugIds the drug identifiers encoded in this barcode.
     * @throws InvalidBarcodeException if the barcode can't be created.
     */
    public EntryDrugBarcode(char sequenceNumber, List<Long> drugIds) throws InvalidBarcodeException {
        super(toBarcode(sequenceNumber, drugIds));
        drugList.addAll(drugIds);
    }

    /**
     * This is the string representation of this barcode.
     * 
     * @param sequenceNumber the sequence number in the template.
     * @param drugIds the drug identifiers, at most DRUGS_PER_BARCODE.
     * @return The string form of the barcode.
     */
    public static String toBarcode(char sequenceNumber, List<Long> drugIds) {
        // One barcode carries between 1 and DRUGS_PER_BARCODE ids. An empty list is rejected
        // because it would encode only unused slots.
        if (drugIds.size() == 0 || drugIds.size() > DRUGS_PER_BARCODE) {
            throw new IllegalArgumentException(
                        "invalide id count for one barcode: " + drugIds.size());
        }
        StringBuilder result = new StringBuilder();
        result.append(sequenceNumber);
        
        for (Long id : drugIds) 
        {
            // Each id becomes two base-37 digits, so ids must be below 1369 to keep slots aligned.
            result.append(StringUtil.padL(Base37Util.base37(id), '0', 2));
        }
        // encode unused drug slots with 0s
        while (result.length() < 1 + 2*DRUGS_PER_BARCODE) {
            // Pads to 11 characters (1 + 2*5). Each unused slot becomes "00", which the parser
            // reads as 0 and drops.
            result.append("0");
        }
        
        try {
            // The checksum becomes the final character, after the ten slot characters.
            result.append(Base37Util.base37(ASTBarcode.calculateChecksum(result.toString())));
        }
        catch (InvalidBarcodeException e) {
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
        StringBuffer buf = new StringBuffer("EntryDrugBarcode=" + getBarcode() + " (");
        for (Long aLong : drugList) {
            buf.append("Drug: " + aLong + ", ");
        }
        buf.append(" )");
        return buf.toString();
    }

    /**
     * Returns a value of property drugCodeList
     * 
     * @return a value of property drugCodeList
     */
    public Long[] getDrugCodeList() {
        // Returns a new array, so changes to it do not affect drugList.
        return drugList.toArray(new Long[0]);
    }
}
