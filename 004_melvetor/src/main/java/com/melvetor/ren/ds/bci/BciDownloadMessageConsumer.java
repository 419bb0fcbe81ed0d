package com.melvetor.ren.ds.bci;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.status.ServerStatusEnum;
import com.melvetor.common.util.status.ServerStatusMessage;
import com.melvetor.ren.bci.common.message.BciSystemMessageCode;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.bci.protocol.AbstractPeriodicWakeupTask;
import com.melvetor.ren.bs.bci.util.DownloadMessageUtil;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.value.bci.BciLinkSummary;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;
import com.melvetor.ren.domain.bci.BciMessage;

import java.io.Serializable;
import java.util.List;

/**
 * This class processes BCI messages.
 * 
 */
public class BciDownloadMessageConsumer extends AbstractPeriodicWakeupTask {
	
	private static final CommonLogger LOG = new CommonLogger(BciDownloadMessageConsumer.class);
	
	private IBciMessageTransform messageTransform;
	private IBciMessageHelper bciMessageHelper;
	private DataDownloadUpdateHelper dataDownloadUpdateHelper;
	private BciConfigDS bciConfigDS;
	/**
	 * Passed unchanged to updateIsolate for every message; this class keeps no retry count of its
	 * own.
	 */
	private int maxTries;
	
	/**
	 * Inject needed objects.
	 *  @param messageTransform The message transformer for converting bci messages to vitek format.
	 *  @param bciMessageHelper Object for persisting and refreshing bci messages.
	 *  @param dataDownloadUpdateHelper Object for updating the vitek database with the bci data to download.
	 *  @param bciConfigDS Access to the bci object configuration.
	 *  @param maxTries The maximum number of retries for processing isolate download messages.
	 */
	public BciDownloadMessageConsumer(IBciMessageTransform messageTransform, IBciMessageHelper bciMessageHelper, 
			DataDownloadUpdateHelper dataDownloadUpdateHelper, BciConfigDS bciConfigDS, int maxTries) {
		this.messageTransform = messageTransform;
		this.bciMessageHelper = bciMessageHelper;
		this.dataDownloadUpdateHelper = dataDownloadUpdateHelper;
		this.bciConfigDS = bciConfigDS;
		this.maxTries = maxTries;
	}
		
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doTask() {
		
		// Set before any work so that changes made during this run carry the "Download" user name.
		setThreadUser();
		
		// A failed refresh is only logged; messages are still processed on this run.
		refreshBciConnections();
		
		List<BciMessage> downloadMessages = bciMessageHelper.getDownloadMessages();
		LOG.info("doTask", "Number of BCI Download messages to process: " + downloadMessages.size());

		// A message is deleted once consume returns, including when consume has already reported a
		// failure for it. Only an optimistic-lock conflict leaves the message in place for the
		// next run.
		for(BciMessage bciMessage : downloadMessages) {	
			
			// Abort the processing of all remaining messages if the server is no longer ready for connections.
			ServerStatusMessage serverStatus = BSLookupUtil.getSessionBS().getServerStatus(null);
			if(!ServerStatusEnum.READY_FOR_CONNECTIONS.equals(serverStatus.getStatusMessage())) {
				// Messages not yet reached are left undeleted and are fetched again on a later
				// run.
				break;
			}
			
			try {
				consume(bciMessage);
				bciMessageHelper.delete(bciMessage);
			} catch (IsolateOptimisticLockException e) {
				LOG.info("doTask", "One or more of the isolates affected by message " + bciMessage.getId() +
						" was updated by another user.  The message will be retried on the next run.", e);
			}
		}
		
	}
	
	/**
	 * Refresh the connections with the BCI nodes.
	 */
	private void refreshBciConnections() {
		try {
			bciConfigDS.refreshBciConnections();
		} catch(DSInternalException e) {
			LOG.warning("refreshBciConnections", "Failed to refresh the BCI CORBA connection for download message processing.", e);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected long getDefaultTaskSleepTime() {
		// 60 * 1000 = 60 000 ms between runs; the leading factors of 1 do not change the value.
		return 1 * 1 * 1 * 1 * 1 * 60 * 1000; // 1 min
	}

	/**
	 * Process an incoming BCI message. 
	 * @param bciMessage A bci or vitek bci message to process
	 * @throws IsolateOptimisticLockException If one or more of the isolates affected by 
	 * updating the vitek database with information from this message has been updated
	 * by another user since it was loaded for the update.  The update is rejected
	 * because updating in this case may overwrite the other user's changes.  The message
	 * will not be deleted and will be handled on a subsequent attempt.  
	 */
	protected void consume (BciMessage bciMessage) throws IsolateOptimisticLockException{
		// Declared outside the try so the failure handlers can read them.
		BciLinkSummary bciLinkSummary =null;
		BciLinkTypeEnum bciLinkType =null;
		try {
			bciLinkSummary = bciConfigDS.getBciLinkSummaryByLinkName(bciMessage.getBciLinkName());
			bciLinkType = bciLinkSummary.getBciLinkType();
			// Raw text is kept before transforming so it can be passed on with the isolate update.
			String message = bciMessage.getMessage();
			
			DataManagementDownloadInfo info = this.messageTransform.transform(bciMessage);
			// The patient update runs first. A marshalling failure there is reported inside
			// updatePatient and does not stop the isolate update.
			updatePatient(info, bciLinkSummary, bciMessage);
			// Guards against missing isolate info and an empty organism list; only the first
			// organism is marked as coming from BCI.
			if (info.getDownloadIsolateInfo() != null && info.getDownloadIsolateInfo().getOrganismInfos().size() > 0) {
				((OrganismInfo) info.getDownloadIsolateInfo().getOrganismInfos().get(0)).setOrganismOrigin(OrganismSourceEnum.BCI);
			}
			this.dataDownloadUpdateHelper.updateIsolate(info.getDownloadIsolateInfo(), 
					bciLinkSummary.isDownloadIsolateEnabled(), this.maxTries, bciMessage.getBciLinkName(), 
					BciAlarmSourceEnum.getAlarmSource(bciLinkType), message);
		} catch (IsolateOptimisticLockException e) {
			// Rethrown so doTask keeps the message for retry; every other failure is reported and
			// swallowed here.
			throw e;
		} catch (SystemException ex) {
			LOG.info("consume", "Some exception", ex);
			this.dataDownloadUpdateHelper.reportDownloadFailure(ex,BciAlarmSourceEnum.getAlarmSource(bciLinkType));
		} catch (Throwable t) {
			LOG.fatal("consume", "Error processing BCI download message: " + bciMessage + "\n", t);
			String message = bciLinkSummary != null ? getMessageIdentifiers(bciMessage, bciLinkSummary) : bciMessage.getMessage();
			this.dataDownloadUpdateHelper.reportDownloadFailure(
					new BciMarshallingException("Error processing BCI download message: " + bciMessage + "\n",
							 new SystemMessage(BciSystemMessageCode.DOWNLOAD_HANDLING_ERROR, 
									new Serializable[] {"", bciMessage.getBciLinkName(), message }), t));
		}
	}
	
	
	private void updatePatient(DataManagementDownloadInfo info, BciLinkSummary bciLinkSummary, BciMessage bciMessage)
			throws SystemException {
		BciAlarmSourceEnum alarmSource = BciAlarmSourceEnum.getAlarmSource(bciLinkSummary.getBciLinkType());
		try {
			this.dataDownloadUpdateHelper.updatePatient(info, alarmSource);
		} catch (BciMarshallingException e) {
			String message = getMessageIdentifiers(bciMessage, bciLinkSummary);
			e.setBciAlarmSource(alarmSource.getCode());
			e.setLinkName(bciLinkSummary.getLinkName());
			e.setUnencodedMessage(message);
			this.dataDownloadUpdateHelper.reportDownloadFailure(e);
		}
	}
	
	/**
	 * For BCI_NET links only the message identifiers are returned; other link types get the raw
	 * message text.
	 */
	private String getMessageIdentifiers(BciMessage bciMessage, BciLinkSummary bciLinkSummary) {
		String message = bciMessage.getMessage();
		if( BciLinkTypeEnum.BCI_NET.equals(bciLinkSummary.getBciLinkType() ) ) {
			message = DownloadMessageUtil.getBciNetMessageIdentifiers( bciMessage.getMessage() );
		}
		return message;
	}
	
	/**
	 * Sets the security user to Download.
	 */
	private void setThreadUser() {
		RequestSourceIdentifier requestSourceIdentifier = RequestSourceIdentifier.instance();
		requestSourceIdentifier.setUsername( "Download" );
	}
}
