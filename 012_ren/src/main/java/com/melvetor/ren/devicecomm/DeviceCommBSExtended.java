package com.melvetor.ren.devicecomm;

import com.melvetor.rest.admin.RejectedDueToServerShutdown;
import com.melvetor.rest.admin.UnknownServerNameException;

/**
 * Device communication that also registers with the shutdown monitor of the workstation.
 */
public interface DeviceCommBSExtended extends DeviceCommBS {

	/**
	 * Registers the device communication with the shutdown monitor.
	 * 
	 * @throws RejectedDueToServerShutdown if the application is shutting down
	 * @throws UnknownServerNameException if the monitor does not know the service
	 */
	void registerWithShutdownMonitor() throws RejectedDueToServerShutdown, UnknownServerNameException;
}
