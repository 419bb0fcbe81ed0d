package com.melvetor.ren.bs.endofday;

import com.melvetor.common.exception.BSException;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;

/**
 * The <CODE>EndOfDayMaintenanceProcess</CODE> interface.
 */
public interface EndOfDayMaintenanceProcess
{

	/**
	 * Perform the End of Day tasks.
	 * 
	 * @param dataWorkspace
	 *            The Data workspace to perform the End of day on.
	 * @throws BSException
	 */
	public abstract void endOfDayProcessing(DataWorkspaceEnum dataWorkspace)
		throws BSException;

}
