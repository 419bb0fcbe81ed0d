/*
 * Classifies a host entry as blank, a dotted IPv4 address or a computer name, and returns a Result
 * that pairs a Status with a localized message built from resource templates. validate routes the
 * input with isNumeric: any letter sends it to the computer-name check, and anything else goes to
 * the dotted-quad check. Unexpected exceptions in either check are logged and turned into a Status
 * whose validationError flag is set, so callers can tell a check that could not run from input
 * that was checked and rejected.
 */
package com.melvetor.ren.netconfigwizard.util;

import com.melvetor.ren.netconfigwizard.i18n.Resourcable;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpAddressValidator implements Resourcable {
	/**
	 * Only VALID has valid set, and the two *_VALIDATION_ERROR constants mark a failure of the
	 * check itself rather than bad input.
	 */
	public enum Status {
		VALID(true, false),
		INVALID_BLANK(false, false),
		INVALID_IP_ADDRESS(false, false),
		IP_ADDRESS_VALIDATION_ERROR(false, true),
		INVALID_COMPUTER_NAME(false, false),
		COMPUTER_NAME_VALIDATION_ERROR(false, true);
		
		public final boolean valid;
		public final boolean validationError;
		
		Status(boolean valid, boolean validationError) {
			this.valid = valid;
			this.validationError = validationError;
		}
	}
	
	public static class Result {
		public final Status status;
		public final String message;
		
		public Result(Status status, String message) {
			this.status = status;
			this.message = message;
		}
		
		@Override
		public String toString() {
			return IpAddressValidator.class.getSimpleName() + "." + this.getClass().getSimpleName() + " [status=" + status + ", message=" + message + "]";
		}
	}
	
	// ==================================================
	private static final Logger LOG = LoggerFactory.getLogger(IpAddressValidator.class);
	
	/**
	 * This is a regex for String.split and is escaped because a bare dot matches any character.
	 */
	private static final String SEPARATOR = "\\.";

	// ==================================================	
	public Result validate(final String addr, final String addrLabel) {
		Result ret;
		
		if (isBlank(addr)) {
			ret = getIsBlankErrorResult();
		} else if (isNumeric(addr)) {
			ret = validateAddr(addr, addrLabel); 
		} else {
			ret = validateComputerName(addr, addrLabel);
		}
		
		return ret;
	}
	
	public Result validateAddr(final String addr, final String addrLabel) {  
	    Result ret = null;
	    
		try {
		    if (isBlank(addr)) {
		    	ret = getIsBlankErrorResult();
		    } else {
			    // A part that parseInt cannot read, such as the empty second part of '1..3.4',
			    // throws; the catch then leaves ret null, so the generic
			    // IP_ADDRESS_VALIDATION_ERROR result is returned instead of INVALID_IP_ADDRESS.
			    String[] ipAddrMap = addr.split(SEPARATOR); 
			    if (ipAddrMap.length == 4) {
		            boolean valid = true;
			        
			        for (int i=0; i< ipAddrMap.length; i++) {
			            int entry = Integer.parseInt(ipAddrMap[i]);
			            if (i == 0) {
		                    if (entry < 1 || entry > 255) {
		                        valid = false;
		                        break;
		                    }
			            } else if (entry < 0 || entry > 255) {
			                valid = false;
			                break;
			            }
			        }
			        
			        if (valid) {
		        		ret = new Result(Status.VALID, MessageFormat.format(getResource("ipAddress.validFormat"), addrLabel, addr));
			        } else {
		        		ret = new Result(Status.INVALID_IP_ADDRESS, MessageFormat.format(getResource("error.ipAddress.numberOutOfRange"), addrLabel, addr));
			        }
			    } else {
	        		ret = new Result(Status.INVALID_IP_ADDRESS, MessageFormat.format(getResource("error.ipAddress.wrongNumberOfPeriods"), addrLabel, addr));
			    }
		    }
		} catch (Exception ex) {
			//NOTE: We purposely do not do anything here because we will have a generic ret set below instead.
			LOG.error("Error during address validation of " + addrLabel + " (" + addr + ").", ex);
		}
		
		// ret is still null here only when an exception escaped the checks above.
		if (ret == null) {
    		ret = new Result(Status.IP_ADDRESS_VALIDATION_ERROR, MessageFormat.format(getResource("error.ipAddress.unableToVerify"), addrLabel, addr));
		}
		
	    return ret;
	} 
	
	public Result validateComputerName(final String addr, final String addrLabel) {
		//Letters, digits, dots, hyphens and underscores are allowed.
		
	    Result ret = null;
	    
		try {
		    if (isBlank(addr)) {
		    	ret = getIsBlankErrorResult();
		    } else {
		    	char[] chars = addr.toCharArray();
		    	// Character.isLetter and isDigit accept Unicode letters and digits, not just
		    	// ASCII, so a name with accented letters passes.
		    	for (char c : chars) {
		    		if (Character.isLetter(c) || Character.isDigit(c) || c=='.' || c=='-' || c=='_') {
		    			//Character is valid.
		    		} else {
		        		ret = new Result(Status.INVALID_COMPUTER_NAME, MessageFormat.format(getResource("error.computerName.invalidChar"), addrLabel, addr));
		    			break;
		    		}
		    	}
		    }
		    
		    // No rejected character was found, so VALID is returned directly from inside the try.
		    if (ret == null) {
		    	return new Result(Status.VALID, MessageFormat.format(getResource("computerName.validFormat"), addrLabel, addr));
		    }
		} catch (Exception ex) {
			//NOTE: We purposely do not do anything here because we will have a generic ret set below instead.
			LOG.error("Error during computer name validation of " + addrLabel + " (" + addr + ").", ex);
		}
		
		if (ret == null) {
    		ret = new Result(Status.COMPUTER_NAME_VALIDATION_ERROR, MessageFormat.format(getResource("error.computerName.unableToVerify"), addrLabel, addr));
		}
		
	    return ret;
	}
	
	/**
	 * Returns true when the string contains no letter at all, so digits, dots, minus signs, spaces
	 * and other symbols all count as numeric, and so does the empty string. A null name throws
	 * from toCharArray, which validate avoids by checking isBlank first.
	 */
	public boolean isNumeric(final String name) {
	    char[] chars = name.toCharArray();
	    for (char c : chars) {
	    	if (Character.isLetter(c)) {
	    		return false;
	    	}
	    }
	    return true;
	}
	

	// ==================================================
	private Result getIsBlankErrorResult() {
		return new Result(Status.INVALID_BLANK, this.getResource("error.value.blank"));
	}
	
	/**
	 * Only null and the empty string are blank; whitespace-only input is not blank and goes on to
	 * the other checks.
	 */
	private boolean isBlank(final String addr) {
	    return (addr == null || addr.isEmpty());
	}
}
