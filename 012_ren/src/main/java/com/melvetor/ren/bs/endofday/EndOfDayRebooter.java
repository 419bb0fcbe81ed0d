/*
 * Reboots the machine through the RebootAgent instance. Both obtaining the agent and rebooting sit
 * inside the try, so a PropertyNotFoundException or JNILayerException from either call becomes an
 * UpdateBSException with the original as cause.
 */
package com.melvetor.ren.bs.endofday;

import com.melvetor.common.exception.JNILayerException;
import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.osutils.RebootAgent;

public class EndOfDayRebooter
{
	private static final CommonLogger logger = new CommonLogger(EndOfDayRebooter.class);

	/**
	 * Reboot the instrument
	 * @throws UpdateBSException
	 */
	protected void rebootMachine()
		throws UpdateBSException
	{
		try
		{
			RebootAgent rebootAgent = RebootAgent.instance();
			logger.info("rebootMachine", "rebooting the machine...");
			rebootAgent.reboot();
		}
		catch (PropertyNotFoundException ex)
		{
			throw new UpdateBSException(ex);
		}
		catch (JNILayerException ex)
		{
			throw new UpdateBSException(ex);
		}
	}
}
