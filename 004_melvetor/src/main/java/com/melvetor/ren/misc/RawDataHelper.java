package com.melvetor.ren.misc;

import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.domain.isolate.IsolateDAImpl;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class RawDataHelper
{
	protected static final String ID = "ID";
	protected static final String AST = "AST";
	protected static final String ALL = "ALL";
	
	private static IsolateDA isolateDA = new IsolateDAImpl();

    /**
     * This method retrieves all isolates found in the
     * database.
     * 
     * @return Isolate[] 
     */
	public static Isolate[] getAllIsolates() 
	{
		List<Isolate> isolates = isolateDA.getAll();
		return isolates.toArray(new Isolate[0]);
	}

	/**
	 * This method obtains the drug's formulation
	 * for  the specified drug type.  It loops through the drug list
	 * and returns the formulation it finds for the specifed drug 
	 * mnemonic.
	 * 
	 * @param ASTAssay astAssay
	 * @param String drugCode 
	 * @return String
	 */
	public static String getDrugFormulation (ASTAssay astAssay, String drugCode) {
		// Returned unchanged when no drug mnemonic matches.
		String formulation = "";
		RenASTCardDefinition astCardDef = (RenASTCardDefinition) astAssay.getCardDefinition ();
		List<RenASTFlex> flexArray = astCardDef.getFlexList ();		
		Iterator<RenASTFlex> iter = flexArray.iterator();
		while (iter.hasNext()) {
			RenASTFlex flex = iter.next();
			// Case-sensitive comparison. The first matching flex wins.
			if (flex.getAstDrug().getMnemo ().equals (drugCode)) {
				formulation = flex.getAstDrug ().getFormulation ();
				break;
			}
		}
		return formulation;
	}
	
	/**
	 * This method calculates the number of '0' or ' '
	 * spaces that will have to be padded onto the original
	 * sting to get the desired length string per the 
	 * specifications of the output file. This value is 
	 * then passed onto the padData method to generate the string
	 * 
	 * @param String origString
	 * @param int specifiedLength
	 * @return int 
	 */
	public static int calculatePadSpaces (String origString, int specifiedLength) throws IllegalStateException {
		int length = origString.length();
		// Example: "123" with length 5 gives 2. A string longer than the target throws rather than
		// being cut.
		if (length > specifiedLength) {
			throw new IllegalStateException (origString + " : the length of this string is greater than specified length :" + specifiedLength);
		}
		return specifiedLength - length;
	}

	/**
	 * This method takes the specified string and 
	 * pads a string of '0' or ' ' of the specified 
	 * count characters in a string of the specified 
	 * length.
	 * 
	 * @param String origString
	 * @param String padChar
	 * @param int count
	 * @return String 
	 */
	public static String padData (String origString, String padChar, int count) {
		
		String newStr = "";
		for (int data_idx = 0; data_idx < count; data_idx++) {
			newStr = newStr + padChar;
		}
		// A space pad is appended and any other pad is prepended. padData("7","0",3) gives "0007";
		// padData("405"," ",1) gives "405 ".
		if (padChar.equals (" ")) {
			newStr = origString + newStr;
		} else {
			newStr = newStr + origString;
		}
		return newStr;
	}
	
	/**
	 * This method selects the isolates created within the
	 * specified date range and writes the raw data output
	 * files of their cards matching the card ejection
	 * status supplied by the command line arguments.
	 * 
	 * @param String fileType
	 * @param String outputDir
	 * @param Date startDate
	 * @param Date endDate
	 * @param String status
	 * @return void 
	 */
    public static void writeRawData(String fileType, String outputDir, Date startDate, Date endDate, String status)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        
        String myStatus = status;
        Isolate[] isolates = getAllIsolates();
        
        for (int isol_idx = 0; isol_idx < isolates.length; isol_idx++) {

        	Isolate currentIsolate = isolates[isol_idx];
        	Date isolateCreateDate = currentIsolate.getCreationDate();
        	// Formatting and reparsing through dd-MMM-yyyy drops the time of day. Isolates are
        	// therefore compared by calendar day, and one created late on the end date still falls
        	// inside the range.
        	DateFormat dFormat = new SimpleDateFormat ("dd-MMM-yyyy");
        	Calendar c = Calendar.getInstance();
        	c.setTime(isolateCreateDate);

        	Date isolateCompareDate = null;
        	try {
                isolateCompareDate = dFormat.parse(dFormat.format(c.getTime()));
            } catch (ParseException p) {
                // An isolate whose date cannot be reparsed is skipped and the rest still run.
                System.out.println("Card has badly formed Isolate creation date, ignoring.");
                continue;
            }
        	
            // Both ends of the range are inclusive.
            if (!isolateCompareDate.before(startDate) && !isolateCompareDate.after(endDate)) {
            	if (fileType.equals(ID)) {
                    writeIDResult(currentIsolate, outputDir, myStatus);
                } else if (fileType.equals(AST)) {
                    writeASTResult(currentIsolate, outputDir, myStatus);
                } else {
                    // Any type other than ID or AST, namely ALL, writes both kinds.
                    writeIDResult(currentIsolate, outputDir, myStatus);
                    writeASTResult(currentIsolate, outputDir, myStatus);
                }
            }
        }
    }
    
    /**
     * This method is called to write an ID card result.
     * 
     * @param Isolate currentIsolate
     * @param String outputDir
     * @param String aStatus
     * @return void
     */
	public static void writeIDResult(Isolate currentIsolate, String outputDir, String aStatus)
	{
		AbstractWriter writer = null;
		// assumes that there is not more than one id assay
		Assay bo = currentIsolate.getIdAssay();
		// Isolates with no ID assay write nothing.
		if (bo != null) {

        	CardStatusEnum cardStatus = bo.getCardStatus();
        
        	// With no status only EJECTED cards are written. Any non-empty status also adds
        	// EJECT_PENDING; its value is not inspected here.
        	if (aStatus == null || aStatus.length() == 0) {
        		// Default the search to EJECTED cards
        		if (cardStatus.equals(CardStatusEnum.EJECTED)) {
        			writer = RawDataFactory.getInstance().createWriter(ID);
        			writer.generateRawOutput(bo, outputDir);
        		}
        	} else {
        		if (cardStatus.equals(CardStatusEnum.EJECTED) || cardStatus.equals(CardStatusEnum.EJECT_PENDING)) {
        			writer = RawDataFactory.getInstance().createWriter(ID);
        			writer.generateRawOutput(bo, outputDir);
        		}
        	}
        }
    }
    
    /**
     * This method is called to write an AST card result.
     * 
     * @param Isolate currentIsolate
     * @param String outputDir
     * @param String aStatus
     * @return void
     */
    public static void writeASTResult(Isolate currentIsolate, String outputDir, String aStatus)
    {
    	AbstractWriter writer = null;
    	List<ASTAssay> astBOs = currentIsolate.getASTAssayList();
    	CardStatusEnum cardStatus = null;
    	// Each AST assay is filtered and written on its own. An empty list writes nothing.
    	if (astBOs.size() != 0) {
    		for (int assay_idx = 0; assay_idx < astBOs.size(); assay_idx++) {
    			cardStatus = astBOs.get(assay_idx).getCardStatus();
    			if (aStatus == null || aStatus.length() == 0) {
        			// Default the search to EJECTED cards
        			if (cardStatus.equals(CardStatusEnum.EJECTED)) {
						writer = RawDataFactory.getInstance().createWriter(AST);
						writer.generateRawOutput(astBOs.get(assay_idx), outputDir);					}
        		} else {
        			if (cardStatus.equals(CardStatusEnum.EJECTED) || cardStatus.equals(CardStatusEnum.EJECT_PENDING)) {
        				writer = RawDataFactory.getInstance().createWriter(AST);
        				writer.generateRawOutput(astBOs.get(assay_idx), outputDir);
        			}
        		}
    		}
        }
    }
}
