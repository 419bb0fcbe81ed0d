/*
 * Translates a REST return code into the matching BciIOException subtype; the managed connection
 * uses it whenever starting a session or sending does not return success. Every result carries a
 * COMMUNICATION_ERROR system message whose arguments are the link name and an "<unknown>" detail,
 * and its text is built from code.toString().
 */
package com.melvetor.ren.bs.bci.rest;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bci.common.message.BciSystemMessageCode;
import com.melvetor.ren.common.exceptions.bci.comm.BciFailureException;
import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;
import com.melvetor.ren.common.exceptions.bci.comm.InternalErrorException;
import com.melvetor.ren.common.exceptions.bci.comm.InvalidLinkIdException;
import com.melvetor.ren.common.exceptions.bci.comm.LinkDisabledException;
import com.melvetor.ren.common.exceptions.bci.comm.SessionNotOpenedException;
import com.melvetor.ren.common.exceptions.bci.comm.SessionRefusedException;
import com.melvetor.ren.common.exceptions.bci.comm.UnknownLinkException;

import fr.melvetor.bcinet.rest.commons.BciRestRetCode;

import java.io.Serializable;

/**
 * BCI Net REST code converter
 * 
 */
public class RetcodeConverterUtil 
{	
	
	/**
	 * Maps a REST retcode to a specific {@link BciIOException}
	 * 
	 * @param code REST Retcode retrieved from the REST connector
	 * @param link Link responding
	 * 
	 * @return a specific {@link BciIOException} thx to the retcode
	 */
	public static BciIOException mapCodeToException(final BciRestRetCode code, final String link)
	{
		// Every branch, including default, assigns this, so the method never returns null.
		BciIOException ex = null;
		// Switching on a null enum throws NullPointerException, so the code must be non-null.
		switch(code)
		{
			case I_FAILURE:
			{
				ex = new BciFailureException("Failed with retcode " + code.toString(), new SystemMessage(
                            BciSystemMessageCode.COMMUNICATION_ERROR, new Serializable[]{link, "<unknown>"}));
				break;
			}
			case I_INT_ERROR:
			{
				ex = new InternalErrorException("Failed with retcode " + code.toString(),new SystemMessage(
                            BciSystemMessageCode.COMMUNICATION_ERROR, new Serializable[]{link, "<unknown>"}));
				break;
			}
			case I_INVALID_ID:
			{
				ex = new InvalidLinkIdException("Failed with retcode " + code.toString(),new SystemMessage(
							BciSystemMessageCode.COMMUNICATION_ERROR, new Serializable[]{link, "<unknown>"}));
				break;
			}
			case I_LINK_DISABLE:
			{
				ex = new LinkDisabledException("Failed with retcode " + code.toString(),new SystemMessage(
						BciSystemMessageCode.COMMUNICATION_ERROR, new Serializable[]{link, "<unknown>"}));
				break;
			}
			// Also reached for the transport failures that the managed connection folds into this
			// code; for example, an IOException during session start ends here as a
			// SessionNotOpenedException.
			case I_SESSION_NOT_OPENED:
			{
				ex = new SessionNotOpenedException("Failed with retcode " + code.toString(),new SystemMessage(
						BciSystemMessageCode.COMMUNICATION_ERROR, new Serializable[]{link, "<unknown>"}));
				break;
			}
			case I_SESSION_REFUSED:
			{
				ex = new SessionRefusedException("Failed with retcode " + code.toString(),new SystemMessage(
						BciSystemMessageCode.COMMUNICATION_ERROR, new Serializable[]{link, "<unknown>"}));
				break;
			}
			case I_UNKNOWN_LINK:
			{
				ex = new UnknownLinkException("Failed with retcode " + code.toString(),new SystemMessage(
						BciSystemMessageCode.COMMUNICATION_ERROR, new Serializable[]{link, "<unknown>"}));
				break;
			}

			// Covers any code not listed above, including I_SUCCESS, and yields a plain
			// BciIOException; the callers in this document only pass non-success codes.
			default:
			{
				ex = new BciIOException("Failed with retcode " + code.toString(), new SystemMessage(
                            BciSystemMessageCode.COMMUNICATION_ERROR, new Serializable[]{link, "<unknown>"}));
				break;
			}

		}
		return ex;		
	}

}
