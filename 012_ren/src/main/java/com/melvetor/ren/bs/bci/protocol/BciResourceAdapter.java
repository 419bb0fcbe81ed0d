/*
 * Runs the BCI serial and BCI Net links. start() builds connection factories, gives the work
 * manager two queue-management tasks and a task that sets up the admin connection, then clears the
 * stopped flag. When connectionEstablished delivers the admin connection, the adapter keeps it,
 * registers as its listener, asks the retry utility to refresh connections and starts a monitor
 * task; connectionLost undoes this and starts a new setup task. A refresh matches serial managed
 * connections to the admin link list, replaces a stale BCI Net connection, synchronizes link
 * configuration and marks pending work on the queue tasks' lock objects. While stopped, error and
 * change callbacks are ignored.
 */
package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.BciConfigBSRetryUtil;
import com.melvetor.ren.bs.bci.BciConfigLock;
import com.melvetor.ren.bs.bci.BciConfigurationSynchronizer;
import com.melvetor.ren.bs.bci.queue.QueueManagementTask;
import com.melvetor.ren.bs.bci.resource.spi.BootstrapContext;
import com.melvetor.ren.bs.bci.resource.spi.ResourceAdapter;
import com.melvetor.ren.bs.bci.resource.spi.ResourceAdapterInternalException;
import com.melvetor.ren.bs.bci.resource.work.WorkException;
import com.melvetor.ren.bs.bci.resource.work.WorkManager;
import com.melvetor.ren.bs.bci.rest.BciChangeListener;
import com.melvetor.ren.bs.bci.rest.BciLinkAdminManagedConnection;
import com.melvetor.ren.bs.bci.rest.BciLinkAdminManagedConnectionFactory;
import com.melvetor.ren.bs.bci.rest.BciNetStatus;
import com.melvetor.ren.bs.bci.rest.BciRs232ManagedConnection;
import com.melvetor.ren.bs.bci.rest.BciRs232ManagedConnectionFactory;
import com.melvetor.ren.bs.bci.rest.DefaultBciRs232ManagedConnectionFactory;
import com.melvetor.ren.bs.bci.rest.LinkStateEnum;
import com.melvetor.ren.bs.bci.rest.LinkSummary;
import com.melvetor.ren.bs.bci.rest.bcinet.BciNetManagedConnection;
import com.melvetor.ren.bs.bci.rest.bcinet.BciNetManagedConnectionFactory;
import com.melvetor.ren.bs.bci.rest.bcinet.BciNetStatusConnection;
import com.melvetor.ren.bs.bci.rest.bcinet.DefaultBciNetManagedConnectionFactory;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;
import com.melvetor.ren.common.exceptions.bci.comm.LinkBindingNotFoundException;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;
import com.melvetor.ren.common.exceptions.bci.comm.SessionClosedException;
import com.melvetor.ren.common.value.bci.BciLinkAlarm;
import com.melvetor.ren.common.value.bci.FtpAccountInfo;
import com.melvetor.ren.domain.bci.BciNetConfiguration;

import fr.melvetor.bcinet.rest.commons.BciRestAlarm;
import fr.melvetor.bcinet.rest.commons.BciRestFtpAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of the resource adapter for BCI.
 * 
 *  
 */

public class BciResourceAdapter implements ResourceAdapter, BciChangeListener,
		BciNetStatus, MonitorAdminConnectionTask.Callback,
		EstablishAdminConnectionTask.Callback {

	private static final CommonLogger logger = new CommonLogger(
			BciResourceAdapter.class);

	/**
	 * The no-argument refresh overload passes this value, so a BCI Net connection is then removed
	 * only if its ComManager is disconnected or BCI Net is disabled.
	 */
	private static boolean ANALYSIS_SYSTEM_NAME_NOT_CHANGED = false;

	// Object used to refresh BCI connections and BciConfigBS
	private final BciConfigBSRetryUtil bciConfigBSRetryUtil = new BciConfigBSRetryUtil();

	/**
	 * Optional; while null, synchronizeBciLinkConfigurations does nothing.
	 */
	private BciConfigurationSynchronizer configSynchronizer;

	// BCI Connection Factories
	private BciLinkAdminManagedConnectionFactory bciSerialAdminFactory;

	/**
	 * The setters can replace this factory and the next one; the refresh paths read the field on
	 * every call.
	 */
	private BciRs232ManagedConnectionFactory bciSerialManagedConnectionFactory;

	private BciNetManagedConnectionFactory bciNetManagedConnectionFactory;

	// BCI Status Connection
	private BciNetStatusConnection bciNetStatusConnection;

	// BCI Polling Runnable Pieces
	private AbstractPeriodicWakeupTask bciSerialAdminTask;

	// BCI Polling Threads
	private QueueManagementTask bciSerialQueueTask;

	// BCI Net polling task
	private QueueManagementTask bciNetQueueTask;

	// BCI Monitor Admin connection (watches for stop/restart of BCI)
	private BciLinkAdminManagedConnection adminConnection;

	// Context utility for thread creation in J2EE container
	private WorkManager workManager;

	// Handles error, transaction alarms, and the configuration data
	private BciConfigBS bciConfigBS;

	/**
	 * Only used in start(), to get the work manager.
	 */
	private BootstrapContext bootstrapContext;

	/**
	 * Flag set during stop to quell processing of errors from in-flight
	 * requests.
	 */
	private boolean stopped = true;

	/**
	 * Constructor
	 * 
	 * @param bciSerialAdminFactory
	 * @param bciSerialManagedConnectionFactory
	 * @param bciNetFactory
	 * @param bciNetStatusConnection
	 * @param bciConfigBS
	 * @param bootstrapContext
	 */
	public BciResourceAdapter(
			BciLinkAdminManagedConnectionFactory bciSerialAdminFactory,
			BciRs232ManagedConnectionFactory bciSerialManagedConnectionFactory,
			BciNetManagedConnectionFactory bciNetFactory,
			BciNetStatusConnection bciNetStatusConnection,
			BciConfigBS bciConfigBS, BootstrapContext bootstrapContext) {

		// Nothing is started here; the work manager is fetched only in start(), so the start
		// helpers and connectionLost depend on start() having run.
		this.bciSerialAdminFactory = bciSerialAdminFactory;
		this.bciSerialManagedConnectionFactory = bciSerialManagedConnectionFactory;
		this.bciNetManagedConnectionFactory = bciNetFactory;
		this.bciNetStatusConnection = bciNetStatusConnection;
		this.bciConfigBS = bciConfigBS;
		this.bootstrapContext = bootstrapContext;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.resource.spi.ResourceAdapter#start()
	 */
	public void start() throws ResourceAdapterInternalException {

		// Set before any task is submitted, because each start helper passes its task to this work
		// manager.
		this.workManager = bootstrapContext.getWorkManager();

		// The admin task connects asynchronously, so the queue tasks may start before
		// adminConnection exists. Until then, serial initialization is skipped.
		startBciSerialAdminConnection();

		startBciSerialManagedConnection();

		startBciNetManagedConnection();

		// Cleared only after all three tasks are submitted. If a helper throws, stopped stays true
		// and callbacks are still ignored.
		stopped = false;
	}

	/**
	 * Starts a BCI Net managed connection
	 */
	private void startBciNetManagedConnection()
			throws ResourceAdapterInternalException {

		BciConnectionFactory bciNetConnectionFactory = null;
		try {
			bciNetConnectionFactory = bciNetManagedConnectionFactory
					.createConnectionFactory();
		} catch (ResourceException e) {
			throw new ResourceAdapterInternalException(
					"Failed to create BCI Net Connection Factory",
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
		}

		// Shares the BciConfigLock singleton and the config object with the serial queue task.
		bciNetQueueTask = new QueueManagementTask(bciNetConnectionFactory,
				BciConfigLock.getInstance(), bciConfigBS);

		try {
			workManager.startWork(bciNetQueueTask);
		} catch (WorkException e) {
			throw new ResourceAdapterInternalException(
					"Failed to start QueueManagementTask for bciNetConnectionFactory",
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
		}
	}

	/**
	 * Starts a BCI serial managed connection
	 * 
	 */
	private void startBciSerialManagedConnection()
	throws ResourceAdapterInternalException {

		BciConnectionFactory bciSerialConnectionFactory = null;

		try {
			bciSerialConnectionFactory = bciSerialManagedConnectionFactory
			.createConnectionFactory();
		}
		catch (ResourceException e) {
			// Unlike the other start failures, this wraps the cause without a message.
			throw new ResourceAdapterInternalException(e);
		}

		bciSerialQueueTask = new QueueManagementTask(
				bciSerialConnectionFactory, BciConfigLock.getInstance(),
				bciConfigBS);

		try {
			workManager.startWork(bciSerialQueueTask);
		} catch (WorkException e) {
			throw new ResourceAdapterInternalException(
					"Failed to start QueueManagementTask for bciSerialConnectionFactory",
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
		}
	}

	/**
	 * Starts a BCI serial Admin connection
	 * 
	 */
	private void startBciSerialAdminConnection()
			throws ResourceAdapterInternalException {

		try {
			// Starts a thread to establish the BCI serial Admin connection
			bciSerialAdminTask = new EstablishAdminConnectionTask(
					bciSerialAdminFactory, this);
			workManager.startWork(bciSerialAdminTask);
		} catch (WorkException e) {
			throw new ResourceAdapterInternalException(
					"Failed to start MonitorBciSerialAdminConnectionTask",
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
		}
	}

	/**
	 * Synchronize external config and BCI link configurations
	 * 
	 * @throws ResourceAdapterInternalException
	 */
	private void synchronizeBciLinkConfigurations()
			throws ResourceAdapterInternalException {
		// With no synchronizer set, link configuration is not synchronized and no error is raised.
		if (configSynchronizer != null) {
			try {
				configSynchronizer.synchronize(adminConnection);
			} catch (BciIOException e) {
				throw new ResourceAdapterInternalException(
						"Synchronization of external config with BCI link config failed",
						RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
			}
		}
	}

	/**
	 * Initialize a BCI Net Connection
	 * 
	 * @param analysisSystemNameHasChanged
	 * @throws ResourceAdapterInternalException
	 */
	private void initializeBciNetConnection(
			boolean analysisSystemNameHasChanged)
			throws ResourceAdapterInternalException {
		try {
			// Runs first, so the creation check below sees the connection list after any stale
			// connection has been destroyed.
			removeDeadBciNetConnection(analysisSystemNameHasChanged);

			// If BCI Net is enabled and we do not have a connection to
			// BCI Net, create a connection
			if (bciConfigBS.getBciNetConfiguration().isBciNetEnabled()
					&& bciNetManagedConnectionFactory
							.getCurrentConnections().length == 0) {

				logger.debug("initializeConnections()",
						"Creating BCI Net managed connection [lis]");
				// At most one BCI Net connection is kept, always bound to the link name "lis".
				BciConnectionSpec connSpec = new BciConnectionSpec("lis");
				bciNetManagedConnectionFactory
						.createManagedConnection(connSpec);
			}
		} catch (LinkBindingNotFoundException lbnfe) {
			// A missing binding is only logged, so the caller still synchronizes and wakes the BCI
			// Net task. Other ResourceExceptions are rethrown wrapped.
			logger
					.warning("initializeBciNetConnection()",
							"BCI Net Link [lis] could not be found - Is BCI Net started within the BCI Net GUI?");
		} catch (ResourceException e) {
			logger
					.warning("initializeBciNetConnection()",
							"BCI Net Link [lis] could not be established - bciNetServer Windows Service may have been stopped ",
							e);
			throw new ResourceAdapterInternalException(e);
		}
	}

	/**
	 * Remove a dead BCI Net managed connection
	 * 
	 * 
	 * @param analysisSystemNameHasChanged
	 * @throws ResourceException
	 */
	private void removeDeadBciNetConnection(
			boolean analysisSystemNameHasChanged) throws ResourceException {

		// Get the current connection from the BCI Net ConnectionFactory
		BciNetManagedConnection[] bciNetConnections = bciNetManagedConnectionFactory.getCurrentConnections();

		// Only the first connection is checked. For example, a healthy, enabled connection is
		// destroyed when analysisSystemNameHasChanged is true.
		if (bciNetConnections.length > 0) {

			// If stale, analysis system name changed, or disabled - remove
			// connection
			// - will recreate appropriate configuration on next cycle
			if ((bciNetConnections[0].isComManagerDisconnected())
					|| analysisSystemNameHasChanged
					|| !bciConfigBS.getBciNetConfiguration()
							.isBciNetEnabled()) {
				logger
						.info("removeDeadBciNetConnection()",
								"BCI Net ComManager is stale and needs to be re-initialized.");
				bciNetConnections[0].destroy();
			}
		}
	}

	/**
	 * Set the BCI serial Connection Factory
	 * 
	 * @param managedConnectionFactory
	 */
	public void setBciSerialConnectionFactory(
			DefaultBciRs232ManagedConnectionFactory managedConnectionFactory) {
		// Accepts only the default implementation type, though the field holds the interface.
		this.bciSerialManagedConnectionFactory = managedConnectionFactory;
	}

	/**
	 * Set the BCI Net Connection Factory
	 * 
	 * @param bciNetManagedConnectionFactory
	 */
	public void setBciNetConnectionFactory(
			DefaultBciNetManagedConnectionFactory bciNetManagedConnectionFactory) {
		this.bciNetManagedConnectionFactory = bciNetManagedConnectionFactory;
	}

	public void stop() {
		// Set first, so callbacks that arrive while the tasks are released return early.
		stopped = true;
		if (bciSerialQueueTask != null) {
			// Each task may be null if start() failed before creating it.
			bciSerialQueueTask.release();
		}
		if (bciNetQueueTask != null) {
			bciNetQueueTask.release();
		}
		if (bciSerialAdminTask != null) {
			bciSerialAdminTask.release();
		}
	}

	/**
	 * Initialize the BCI serial connections, synchronize link configurations
	 * and wake up the serial polling task
	 */
	private void synchronizeBciSerialConnnections() {
		// Connections are matched before configs are synchronized, and the task is woken last, so
		// it sees the updated connections. bciSerialQueueTask must already exist.
		try {
			initializeBciSerialConnections();
			synchronizeBciLinkConfigurations();
			TaskLockObject lockObject = bciSerialQueueTask.getLockObject();
			// Pending work is marked while holding the monitor of the lock object the queue task
			// exposes.
			synchronized (lockObject) {
				lockObject.setWorkPending();
			}
		} catch (ResourceAdapterInternalException e) {
			// Failures are logged and not rethrown, so the BCI Net synchronization in refresh
			// still runs after a serial failure.
			logger
					.fatal(
							"synchronizeBciSerialConnnections()",
							"Failed to initialize BCI connections upon config change notice",
							e);
		}
	}

	/**
	 * Initialize the BCI net connection, synchronize link configurations and
	 * wake up the BCI net polling task
	 */
	private void synchronizeBciNetConnnection(
			boolean analysisSystemNameHasChanged) {
		try {
			initializeBciNetConnection(analysisSystemNameHasChanged);
			synchronizeBciLinkConfigurations();
			// bciNetQueueTask must already have been created by start().
			TaskLockObject lockObject = bciNetQueueTask.getLockObject();
			synchronized (lockObject) {
				lockObject.setWorkPending();
			}

		} catch (ResourceAdapterInternalException e) {
			logger
					.fatal(
							"synchronizeBciNetConnnection()",
							"Failed to initialize BCI connections upon config change notice",
							e);

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melvetor.ren.bs.bci.rest.BciChangeListener#onError(java.lang
	 * .String)
	 */
	public void onError(String errorString) {
		// Ignored before start() completes and after stop().
		if (stopped) {
			return;
		}

		try {
			// The error text is not passed on; it appears only in the warning log.
			bciConfigBS.handleBciLinkAlarmsAndErrors();
		} catch (UnableToAddBSException e) {
			logger.warning("onError",
					"handleBciLinkAlarmsAndErrors failed for error: "
							+ errorString, e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melvetor.ren.bs.bci.rest.BciChangeListener#onError(fr.melvetor
	 * .bcinet.rest.commons.BciRestAlarm)
	 */
	public void onError(BciRestAlarm alarm) {
		if (stopped) {
			return;
		}

		try {
			bciConfigBS.handleBciLinkAlarmsAndErrors(alarm);
		} catch (UnableToAddBSException e) {
			logger.warning("onError",
					"handleBciLinkAlarmsAndErrors failed for alarm: " + alarm,
					e);
		}
	}

	/**
	 * Refresh the BCI Connections and BciConfigBS upon a Config Change Callback
	 * from the BCI
	 * 
	 */
	public void onConfigChange() {
		if (stopped) {
			return;
		}

		// Takes the same refresh path as onStatusChange.
		bciConfigBSRetryUtil.refreshBciConnections(bciConfigBS);
	}

	/**
	 * Refresh the BCI Connections and BciConfigBS upon a Status Change Callback
	 * from the BCI
	 * 
	 */
	public void onStatusChange() {
		if (stopped) {
			return;
		}

		bciConfigBSRetryUtil.refreshBciConnections(bciConfigBS);
	}

	public void refreshBciConnectionsAndWakeUpBciPollingTasks() {
		refreshBciConnectionsAndWakeUpBciPollingTasks(ANALYSIS_SYSTEM_NAME_NOT_CHANGED);
	}

	public void refreshBciConnectionsAndWakeUpBciPollingTasks(
			boolean analysisSystemNameHasChanged) {
		// Wakes whichever admin task is current, the setup task or the monitor task. A null task
		// is skipped.
		if (bciSerialAdminTask != null) {
			TaskLockObject adminMonitorLockObject = bciSerialAdminTask
					.getLockObject();
			adminMonitorLockObject.setWorkPending();
		}

		synchronizeBciSerialConnnections();
		BciNetConfiguration bciNetConfiguration = bciConfigBS.getBciNetConfiguration();
		// A null or disabled BCI Net configuration skips BCI Net. The serial side is always
		// synchronized.
		if (bciNetConfiguration != null && bciNetConfiguration.isBciNetEnabled()) {
			synchronizeBciNetConnnection(analysisSystemNameHasChanged);
		}
	}

	/**
	 * @return the list of bci net ftp accounts
	 */
	public List<FtpAccountInfo> getBciNetFtpAccounts() {
		List<FtpAccountInfo> accounts = new ArrayList<FtpAccountInfo>();
		// Throws RuntimeSystemException if the status connection is not alive.
		BciRestFtpAccount[] ftpAccounts = getBciNetStatusConnection().getFtpAccounts();
		for (BciRestFtpAccount account : ftpAccounts) {
			logger.debug("getBciNetFtpAccounts()", "FTP Account: " + account);
			accounts.add(new FtpAccountInfo(account.getAccountName(), account
					.getLoginName(), account.isActive()));
		}
		// Sorted by FtpAccountInfo's natural ordering.
		Collections.sort(accounts);
		return accounts;
	}

	public Collection<BciLinkAlarm> getBciLinkAlarms() {
		Collection<BciLinkAlarm> bciNetAlarms = new ArrayList<BciLinkAlarm>();
		// Operational alarms come before transactional ones; both calls require a live status
		// connection.
		bciNetAlarms.addAll(getBciNetOperationalAlarms());
		bciNetAlarms.addAll(getBciNetTransactionalAlarms());
		return bciNetAlarms;
	}

	public boolean isAlive() {
		// Unlike the alarm and account getters, this reports liveness and never throws for a dead
		// connection.
		return bciNetStatusConnection.isAlive();
	}

	private Collection<BciLinkAlarm> getBciNetTransactionalAlarms() {
		Collection<BciLinkAlarm> bciNetAlarms = new ArrayList<BciLinkAlarm>();
		BciRestAlarm[] alarms = getBciNetStatusConnection()
				.getTransactionAlarms();
		for (BciRestAlarm alarm : alarms) {
			bciNetAlarms.add(new BciLinkAlarm(alarm.getText(), alarm
					.getDateTime(), alarm.isError(),
					BciLinkAlarm.BciLinkAlarmType.TRANSACTIONAL));
		}
		return bciNetAlarms;
	}

	private Collection<BciLinkAlarm> getBciNetOperationalAlarms() {
		Collection<BciLinkAlarm> bciNetAlarms = new ArrayList<BciLinkAlarm>();
		BciRestAlarm[] alarms = getBciNetStatusConnection()
				.getOperationAlarms();
		for (BciRestAlarm alarm : alarms) {
			bciNetAlarms.add(new BciLinkAlarm(alarm.getText(), alarm
					.getDateTime(), alarm.isError(),
					BciLinkAlarm.BciLinkAlarmType.OPERATIONAL));
		}
		return bciNetAlarms;
	}

	/**
	 * Guards every status query, turning a dead connection into an unchecked exception.
	 */
	private BciNetStatusConnection getBciNetStatusConnection() {
		if (bciNetStatusConnection.isAlive()) {
			return bciNetStatusConnection;
		} else {
			throw new RuntimeSystemException(
					"The BCI Net Status Connection failed to start.  Verify VisibrokerNameService and BciNetServer are running",
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
		}
	}

	public void setConfigSynchronizer(
			BciConfigurationSynchronizer configSynchronizer) {
		this.configSynchronizer = configSynchronizer;
	}

	public void connectionLost() {
		logger.info("connectionLost()", "Connection lost to BCI.");
		try {
			// adminConnection must be non-null here. A destroy failure is only logged, and
			// detaching and reconnecting still go ahead.
			adminConnection.destroy();
		} catch (ResourceException e) {
			logger.fatal("connectionLost()",
					"Failed to destroy admin connection", e);
		}

		adminConnection.setAdminListener(null);
		// Cleared so initializeBciSerialConnections skips its work until a new connection is
		// established.
		adminConnection = null;

		try {
			// Replaces the monitor task reference with a new setup task, which calls
			// connectionEstablished again on success.
			bciSerialAdminTask = new EstablishAdminConnectionTask(
					bciSerialAdminFactory, this);
			workManager.startWork(bciSerialAdminTask);
		} catch (WorkException e) {
			logger.fatal("connectionLost()",
					"Failed to start EstablishAdminConnectionTask", e);
		}
	}

	public void connectionEstablished(
			BciLinkAdminManagedConnection adminConnection) {
		logger.info("connectionEstablished()",
				"Connection established to BCI RS-232 server.");

		// Stored before the refresh, so serial initialization no longer skips.
		this.adminConnection = adminConnection;
		adminConnection.setAdminListener(this);
		// The refresh runs before the monitor task starts. A failure to start the monitor is only
		// logged.
		bciConfigBSRetryUtil.refreshBciConnections(this.bciConfigBS);
		try {
			bciSerialAdminTask = new MonitorAdminConnectionTask(
					adminConnection, this);
			workManager.startWork(bciSerialAdminTask);
		} catch (WorkException e) {
			logger.fatal("connectionEstablished()",
					"Failed to start MonitorAdminConnectionTask", e);
		}
	}

	/**
	 * Initializes connections. Checks for existing stopped or dead connections
	 * and destroys them, then creates connections for started links.
	 * 
	 * @throws ResourceAdapterInternalException
	 *             any unexpected failure
	 */
	private void initializeBciSerialConnections()
			throws ResourceAdapterInternalException {

		// Returns without error when the admin connection is not up yet, for example right after
		// start() or after connectionLost.
		if (adminConnection == null) {
			logger
					.warning("SKIPPING initializeBciSerialConnections because adminConnection is not running yet");
			return;
		}
		// Check for dead or stopped links
		BciRs232ManagedConnection[] currentBciSerialConnections = bciSerialManagedConnectionFactory
				.getCurrentConnections();

		LinkSummary[] listOfLinks = null;
		try {
			// A closed session gives an empty list, so every existing connection below is
			// destroyed as dead and none is created.
			listOfLinks = adminConnection.getListOfLinks();
		} catch (SessionClosedException e1) {
			listOfLinks = new LinkSummary[0];
			logger.info(
					"initializeBciSerialConnections()",
					"Got "
							+ e1.getClass().getName()
							+ ", treating it the same as an empty link list so existing connections are destroyed.");
		} catch (BciIOException e) {
			throw new ResourceAdapterInternalException(e);
		}
		// Example: existing connections A and B, with links A STOPPED and C STARTED. A is
		// destroyed as stopped, B as dead because it has no matching link, and C is created.
		// Destroy failures are logged and the loop continues.
		for (BciRs232ManagedConnection existingConnection : currentBciSerialConnections) {
			int j = 0;
			for (; j < listOfLinks.length; j++) {
				LinkSummary configuredLink = listOfLinks[j];
				if (existingConnection.getLinkName().equals(
						configuredLink.getName())) {
					if (configuredLink.getLinkState().equals(
							LinkStateEnum.STOPPED)) {
						try {
							logger
									.info(
											"initializeConnections()",
											"Destroying Stopped managed connection "
													+ existingConnection
															.getLinkName());
							existingConnection.destroy();
						} catch (ResourceException e) {
							logger
									.fatal(
											"initializeConnections()",
											"Failed to destroy Stopped connection for link "
													+ existingConnection
															.getLinkName(), e);
						}
					}
					break;
				}
			}
			// j reaching the end means no configured link has this connection's name.
			if (j == listOfLinks.length) {
				try {
					logger.info("initializeConnections()",
							"Destroying Dead managed connection "
									+ existingConnection.getLinkName());
					existingConnection.destroy();
				} catch (ResourceException e) {
					logger.fatal("initializeConnections()",
							"Failed to destroy Dead connection for link "
									+ existingConnection.getLinkName(), e);
				}
			}
		}

		// Create new connections for those STARTED links without a connection
		for (LinkSummary link : listOfLinks) {
			// The snapshot taken before the destroys is still valid here. A connection was
			// destroyed only if its link was STOPPED or absent, so none of them matches a STARTED
			// link.
			if (link.getLinkState().equals(LinkStateEnum.STARTED)) {
				int j = 0;
				for (; j < currentBciSerialConnections.length; j++) {
					BciRs232ManagedConnection currentConnection = currentBciSerialConnections[j];
					if (currentConnection.getLinkName()
							.equals(link.getName())) {
						break;
					}
				}
				if (j == currentBciSerialConnections.length) {
					try {
						logger.info("initializeConnections()",
								"Creating new managed connection "
										+ link.getName());
						BciConnectionSpec connSpec = new BciConnectionSpec(link
								.getName());
						bciSerialManagedConnectionFactory
								.createManagedConnection(connSpec);
					} catch (ResourceException e) {
						logger
								.warning("start()", "Link " + link.getName()
										+ " could not be established - it may be stopped", e);
						// The first failed creation ends this pass, and later STARTED links are
						// not tried until the next refresh.
						throw new ResourceAdapterInternalException(e);
					}
				}
			}
		}
	}
}
