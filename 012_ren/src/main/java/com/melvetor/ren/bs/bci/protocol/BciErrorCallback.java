package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.common.message.SystemMessage;

/**
 * Interface to be implemented by objects dealing with errors thrown
 * by the BciOut protocol.
 */
public interface BciErrorCallback
{
	/**
	 * Method to be called when error throw within the protocol.
	 * @param msg a SystemMessage object containing the error.
	 */
	public void onError( SystemMessage msg );
}
