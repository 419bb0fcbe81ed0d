package com.melvetor.ren.bs.endofday;

import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.exception.UnableToAddBSException;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * The <CODE>EndOfDayBS</CODE> interface.
 */
public interface EndOfDayBS extends BS
{

	/**
	 * The maintenance task
	 * 
	 * @throws ReadBSException
	 * @throws DeleteBSException
	 * @throws UpdateBSException
	 * @throws UnableToAddBSException
	 */
	public void doEndOfDayProcessing()
		throws ReadBSException, DeleteBSException, UpdateBSException, UnableToAddBSException;

}
