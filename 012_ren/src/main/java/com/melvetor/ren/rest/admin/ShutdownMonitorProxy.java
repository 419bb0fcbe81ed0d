/*
 * Holds one process-wide shutdown monitor and records every registered service by name, so that a
 * monitor set later can be brought up to date. register forwards to the current monitor, if there
 * is one, and always records. setShutdownMonitor stores the monitor and replays every recorded
 * service to it. All methods lock the class, so a registration never falls between storing a
 * monitor and replaying the records.
 */
package com.melvetor.ren.rest.admin;

import com.melvetor.rest.admin.RejectedDueToServerShutdown;
import com.melvetor.rest.admin.ServerState;
import com.melvetor.rest.admin.UnknownServerNameException;
import com.melvetor.rest.common.SDService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Access to the shutdown monitor (the service monitor of the workstation that watches the servers
 * of the application, shuts them down and reboots). The monitor is the one set here; with none set
 * no monitor is running, and the services registered meanwhile are registered with the monitor
 * when one is set.
 */
public final class ShutdownMonitorProxy {

	/**
	 * What the application asks of the shutdown monitor.
	 */
	public interface ShutdownMonitor {

		/** Registers a service under its name. */
		void register(String name, SDService service) throws RejectedDueToServerShutdown, UnknownServerNameException;

		/**
		 * @param name the name of a service
		 * @param ping whether to ping the service as well
		 * @return true when the service is running
		 */
		boolean isRunning(String name, boolean ping);

		/**
		 * Shuts all the services down.
		 * 
		 * @param reason why
		 * @param reboot whether to reboot the workstation afterwards
		 */
		void shutdownAll(ServerState reason, boolean reboot);

		/** Shuts the services down and reboots the workstation. */
		void reboot();
	}

	private static ShutdownMonitor shutdownMonitor;

	/**
	 * Keeps the order of first registration, which is the order of replay; registering a name
	 * again replaces its service but keeps its place.
	 */
	private static final Map<String, SDService> registeredServices = new LinkedHashMap<String, SDService>();

	private ShutdownMonitorProxy() {
	}

	/**
	 * @return the shutdown monitor, null when none is running
	 */
	public static synchronized ShutdownMonitor getShutdownMonitor() {
		return shutdownMonitor;
	}

	/**
	 * Sets the shutdown monitor (null when it stopped) and registers with it the services
	 * registered so far.
	 * 
	 * @param monitor the monitor
	 * @throws IllegalStateException if the monitor refuses a registered service
	 */
	public static synchronized void setShutdownMonitor(ShutdownMonitor monitor) {
		// Setting null keeps the records, so the next monitor set still receives every service.
		shutdownMonitor = monitor;
		if (monitor != null) {
			for (Map.Entry<String, SDService> entry : registeredServices.entrySet()) {
				try {
					monitor.register(entry.getKey(), entry.getValue());
				} catch (RejectedDueToServerShutdown | UnknownServerNameException e) {
					// The replay stops at the first refusal; the monitor stays set, and the
					// services after the refused one are not registered with it.
					throw new IllegalStateException("The shutdown monitor refuses " + entry.getKey(), e);
				}
			}
		}
	}

	/**
	 * @return true when a shutdown monitor is running
	 */
	public static synchronized boolean isShutdownMonitorRunning() {
		return shutdownMonitor != null;
	}

	/**
	 * Registers a service with the shutdown monitor (now if one is running, else when one is set).
	 * 
	 * @param name the name of the service
	 * @param service the service
	 * @throws RejectedDueToServerShutdown if the application is shutting down
	 * @throws UnknownServerNameException if the monitor does not know the name
	 */
	public static synchronized void register(String name, SDService service) throws RejectedDueToServerShutdown,
			UnknownServerNameException {
		if (shutdownMonitor != null) {
			// If the monitor refuses, the exception leaves before the put, so a refused service is
			// not recorded and is never replayed.
			shutdownMonitor.register(name, service);
		}
		registeredServices.put(name, service);
	}
}
