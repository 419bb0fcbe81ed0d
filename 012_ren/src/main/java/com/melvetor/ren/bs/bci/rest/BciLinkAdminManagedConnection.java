/*
 * Admin-side ManagedConnection that lists the RS232 links known to the BCI REST server through the
 * shared REST connector. Building an instance takes the shared connector from
 * BciRestASConnectorFactory and opens the BCI session at once, throwing if the server does not
 * report success. getListOfLinks then requests link ids 0 to 3 in turn, turns each usable link
 * into a LinkSummary and refills the id-to-summary map. setAdminListener registers a
 * BciChangeListener on the connector. destroy unregisters that listener and fires a closed event,
 * which BciLinkAdminManagedConnectionFactory listens for so it can drop its cached instance.
 */
package com.melvetor.ren.bs.bci.rest;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bci.common.message.BciSystemMessageCode;
import com.melvetor.ren.bs.bci.protocol.BciConnection;
import com.melvetor.ren.bs.bci.protocol.ConnectionEventSupport;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEvent;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEventListener;
import com.melvetor.ren.bs.bci.resource.spi.ManagedConnection;
import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;
import com.melvetor.ren.common.exceptions.bci.comm.InvalidLinkIdException;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import fr.melvetor.bcinet.rest.commons.BciRestRetCode;
import fr.melvetor.bcinet.rest.commons.BciRestRs232Link;
import fr.melvetor.bcinet.rest.commons.RestInternalException;
import fr.melvetor.bcinet.rest.commons.SessionClosedException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Admin managed connection to the BCI REST server.
 * <p>
 * It uses the shared REST connector, so all admin connections share a single
 * session with the BCI Server.
 * </p>
 */
public class BciLinkAdminManagedConnection implements ManagedConnection {

	/**
	 * Common Logger instance
	 */
	private static final CommonLogger LOGGER = new CommonLogger(
			BciLinkAdminManagedConnection.class);

	public static final String STANDARD_BCI_SERVER_LOCATION = "melveTor/bci/statusServer";
	/**
	 * Inclusive range of link ids scanned by getListOfLinks, ids 0 to 3, so a listing holds at
	 * most four summaries.
	 */
	private static final int MIN_LINK_ID = 0;
	private static final int MAX_LINK_ID = 3;

	/**
	 * Shared connector instance, so its session and registered listeners are common to every user
	 * of that connector.
	 */
	private BciRestASConnectorImpl comManager;

	/**
	 * Kept so destroy can unregister the same listener; it is null until setAdminListener is
	 * called.
	 */
	private BciChangeListener adminListener;

	/**
	 * Rebuilt by each successful getListOfLinks call and not read anywhere else in this class.
	 */
	private Map<Integer, LinkSummary> linkIdToSummaryMap = new ConcurrentHashMap<Integer, LinkSummary>();

	private ConnectionEventSupport eventSupport = new ConnectionEventSupport();

	/**
	 * Because the session is opened here, a failed start surfaces as a BciIOException and no
	 * instance is returned.
	 */
	public BciLinkAdminManagedConnection() throws BciIOException {
		comManager = BciRestASConnectorFactory.instance()
				.getBciRestSharedASConnector();
		startSession();
	}

	private void startSession() throws BciIOException {
		BciRestRetCode retCode;
		// The three transport failures are logged and folded into I_SESSION_NOT_OPENED, so every
		// failure reaches the same conversion below.
		try {
			retCode = comManager.startBCIConnection();
		} catch (RestInternalException e) {
			LOGGER.warning("createSession()",
					"Session not started with BCI REST server.", e);
			retCode = BciRestRetCode.I_SESSION_NOT_OPENED;
		} catch (SessionClosedException e) {
			LOGGER.warning(
					"createSession()",
					"Session not started with BCI REST server. "
							+ e.getClass().getSimpleName() + ": "
							+ e.getMessage());
			retCode = BciRestRetCode.I_SESSION_NOT_OPENED;
		} catch (IOException e) {
			LOGGER.warning("createSession()",
					"Session not started with BCI REST server.", e);
			retCode = BciRestRetCode.I_SESSION_NOT_OPENED;
		}
		// Any code other than I_SUCCESS, including a folded transport failure, is turned into an
		// exception by RetcodeConverterUtil and thrown.
		if (retCode != BciRestRetCode.I_SUCCESS) {
			throw RetcodeConverterUtil.mapCodeToException(retCode,
					"BCI Administration");
		} else {
			LOGGER.info("createSession()", "Session started with BCI REST server.");
		}
	}

	/**
	 * Builds the summary for one id by fetching the whole RS232 link list and taking the entry at
	 * position linkid - MIN_LINK_ID; for example, id 2 reads index 2. It throws
	 * InvalidLinkIdException when the position is past the end of the list or when the link is
	 * named UNUSED_LINK_NAME.
	 */
	private LinkSummary getLinkSummary(int linkid) throws BciIOException {
		// What is the position of the link in the list from the BCI connector ?
		int linkidPositionInLinkList = linkid - MIN_LINK_ID;

		List<BciRestRs232Link> rs232Links;
		try {
			// The list is fetched again on every call, so a full listing makes one server request
			// per id.
			rs232Links = comManager.getRs232Links();
		} catch (SessionClosedException e1) {
			LOGGER.warning("getLinkSummary()", "Bci REST Session is closed", e1);
			// A closed session is reported with the project's own SessionClosedException type, and
			// the REST library's exception is kept as the cause.
			throw new com.melvetor.ren.common.exceptions.bci.comm.SessionClosedException(
					"Bci REST Session is closed",
					new SystemMessage(
							BciSystemMessageCode.COMMUNICATION_ERROR,
							new Serializable[] { "BCI Administration",
									"<unknown>" }), e1);
		} catch (RestInternalException e1) {
			LOGGER.warning("getLinkSummary()", "Bci REST INternal Error", e1);
			throw new BciIOException("Bci REST INternal Error",
					new SystemMessage(
							BciSystemMessageCode.COMMUNICATION_ERROR,
							new Serializable[] { "BCI Administration",
									"<unknown>" }), e1);
		}

		// Example: when the server returns three links, id 3 maps to position 3, which is not
		// below 3, so it is rejected as invalid.
		if (linkidPositionInLinkList >= rs232Links.size()) {
			LOGGER.finer("LinkId PositionInLinkList='" + linkidPositionInLinkList +
					"' is higher than the number of rs232 links ("+rs232Links.size()+")");
			throw new InvalidLinkIdException(
					"Link id position in Link List "
							+ linkidPositionInLinkList
							+ " is not a valid value",
					new SystemMessage(RenSystemMessageCode.INTERNAL_ERROR));
		}
		BciRestRs232Link link = null;
		// Only a negative position can reach this catch, because the size has already been checked
		// above.
		try {
			link = rs232Links.get(linkidPositionInLinkList);
		} catch (IndexOutOfBoundsException e) {
			throw new InvalidLinkIdException(
					"Link id position in Link List "
							+ linkidPositionInLinkList
							+ " is not a valid value",
					new SystemMessage(RenSystemMessageCode.INTERNAL_ERROR), e);
		}
		// Any link that does not report itself as started is summarised as STOPPED.
		LinkStateEnum linkStateEnum = LinkStateEnum.STARTED;
		if (!link.isStarted())
			linkStateEnum = LinkStateEnum.STOPPED;
		String linkName = link.getLinkName();
		// Placeholder-named links are rejected the same way as missing ids, so getListOfLinks
		// skips them.
		if(UNUSED_LINK_NAME.equals(linkName)) {
			throw new InvalidLinkIdException(
					"Link id position in Link List"
							+ linkidPositionInLinkList
							+ " is named '" + UNUSED_LINK_NAME + "' and is assumed unused.",
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE);	
		}
		String serialPort = link.getCommPort();
		LinkSummary linkSummary = new LinkSummary(linkid, linkName, serialPort,
				linkStateEnum);
		return linkSummary;
	}

	/**
	 * Returns the summaries of the valid links known by the BCI server.
	 * 
	 * @return the link summaries
	 * @throws com.melvetor.ren.common.exceptions.bci.comm.SessionClosedException
	 *             if the REST session is closed
	 * @throws BciIOException
	 *             if the BCI server reports an internal error
	 */
	public LinkSummary[] getListOfLinks() throws BciIOException {

		// Sized for the four ids in the scanned range.
		List<LinkSummary> list = new ArrayList<LinkSummary>(MAX_LINK_ID
				- MIN_LINK_ID + 1);
		// A closed session or an internal error of the server aborts the whole listing. An invalid
		// or unused id only skips that id.
		for (int i = MIN_LINK_ID; i <= MAX_LINK_ID; i++) {
			try {
				list.add(getLinkSummary(i));
			} catch (com.melvetor.ren.common.exceptions.bci.comm.SessionClosedException sce) {
				throw sce;
			} catch (InvalidLinkIdException e) {
				LOGGER.debug("getListOfLinks()", "Found invalid BCI link index i = ["+i+"]");
			}
		}
		// The map is cleared only after the scan completes, so a scan that throws leaves the
		// previous contents in place.
		linkIdToSummaryMap.clear();
		LinkSummary[] linkSummaries = list.toArray(new LinkSummary[list.size()]);
		for (int i = 0; i < linkSummaries.length; i++) {
			LinkSummary linkSummary = linkSummaries[i];
			LOGGER.debug("getListOfLinks()", "BCI server returned linkSummary = "+linkSummary);
			// Keyed by the summary's id, which getLinkSummary sets to the link id that was
			// requested.
			this.linkIdToSummaryMap.put(new Integer(linkSummary.getId()),
					linkSummary);
		}
		return linkSummaries;
	}

	/**
	 * The listener receives BCI server events from the shared connector and is also stored so
	 * destroy can remove it.
	 */
	public void setAdminListener(BciChangeListener adminListener) {
		this.adminListener = adminListener;
		comManager.addBciChangeListener(adminListener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void destroy() throws ResourceException {
		// Unregistering comes first, and any exception it throws is ignored, so the closed event
		// below is still fired.
		try {
			comManager.removeBciChangeListener(adminListener);
		} catch (Exception e) {
		}
		// 1: connection closed event
		eventSupport.connectionClosed(new ConnectionEvent(this, 1));

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addConnectionEventListener(
			ConnectionEventListener connectionEventListener) {
		// Listeners registered here are held by eventSupport, and destroy notifies them.
		eventSupport.addConnectionEventListener(connectionEventListener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeConnectionEventListener(
			ConnectionEventListener connectionEventListener) {
		eventSupport.removeConnectionEventListener(connectionEventListener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BciConnection getConnection() throws ResourceException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void cleanup() throws ResourceException {
	}

	/**
	 * Delegates to the shared connector, so the result reflects the shared session, which may have
	 * closed after construction succeeded.
	 */
	public boolean isSessionOpened() {
		return comManager.isSessionOpened();
	}

	/**
	 * Link name that marks a slot as unused; getLinkSummary rejects any link that carries it.
	 */
	public static final String UNUSED_LINK_NAME="Unused";

}
