package com.melvetor.ren.misc;

import com.melvetor.common.share.logging.CommonLogger;

/**
 * Chooses the writer for a card type.
 */
public class RawDataFactory {

    static final String ID = "ID";
	static final String AST = "AST";
    private static CommonLogger logger = new CommonLogger(RawDataFactory.class.getName());

    private static RawDataFactory factoryInstance = null;

    /**
     * This method creates and returns an instance 
     * of an AbstractWriter subclass based on the 
     * specified file type argument
     *
     * @param String fileType
     * @return AbstractWriter
     */
	public AbstractWriter createWriter (String fileType) {
		// Matching is exact and case-sensitive. "ALL" is not accepted here and throws like any
		// other unknown type, so callers split it into ID and AST.
		if (fileType != null) {
			if (fileType.equals(ID)) {
				return new IDRawDataWriter();
			} else if (fileType.equals(AST)) {
                return new ASTRawDataWriter();
            } else {
                throw new IllegalStateException ("illegal file Type");
            }
		} else {
			throw new IllegalStateException ("please specify file Type ID/AST");
		}
	}
	
	/**
	 * This mehtod is used to obtain an instance of 
	 * this class.
	 * 
	 * @return RawDataFactory 
	 */
    public static RawDataFactory getInstance() {
        // Created on first call and reused afterwards.
        if (factoryInstance == null) {
            factoryInstance = new RawDataFactory();
        }
        return factoryInstance;
    }
}
